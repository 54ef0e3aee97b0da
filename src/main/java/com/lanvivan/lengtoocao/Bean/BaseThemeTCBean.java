/*
 * Serializable data holder for a themed group: image url and id, tag, total count and time.
 */
package com.lanvivan.lengtoocao.Bean;

import java.io.Serializable;

public class BaseThemeTCBean implements Serializable{

    public void BaseThemeTCBean(){}

    public String tc_img_url;

    public String tc_img_id;

    public String tc_tag;

    public int tc_total_num;

    public String tc_time;
}
