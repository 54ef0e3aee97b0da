/*
 * Plain holder for one comment: author id and name, text, target tc_id, rating and floor count.
 */
package com.lanvivan.lengtoocao.Bean;

public class Comment {

    public String comment_user; // 登陆用户的Id

    public String username; // 评论用户的name

    public String comment_content;

    public String tc_id;

    public int comment_rating;

    public int norcmt_count; // 楼层计数
}
