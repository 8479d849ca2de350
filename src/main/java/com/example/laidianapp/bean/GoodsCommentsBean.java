/*
 * Comment list. Each row holds the commenting user, an update time and the content text.
 */
package com.example.laidianapp.bean;

import java.util.List;

public class GoodsCommentsBean {
    public List<ListBean> list;

    public static class ListBean {
        public UserInfoBean user;
        public String updated_at;
        public String content;
    }
}
