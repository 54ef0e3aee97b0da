/*
 * Serializable data holder for one tucao post: its id, text, time, rating, author, attached image
 * fields, favourite flag and total score.
 */
package com.lanvivan.lengtoocao.Bean;

import java.io.Serializable;

public class BaseTCBean implements Serializable {

    public String tucao_id;

    public String tucao_content;

    public String tucao_time;

    public int tucao_rating; // 吐槽打分

    public String tucao_user;

    public String tucao_img_url;

    public String tucao_img_id;

    public String tucao_img_user;

    public boolean is_collected; // 返值true代表收藏

    public int tucao_total_score;

}
