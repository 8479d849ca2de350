/*
 * A user's video rows: ids, an amount string and the VideoBean video.
 */
package com.example.laidianapp.bean;

import java.util.List;

public class UserVideoBean {
    public List<ListBean> list;

    public static class ListBean {
        public int id;
        public int video_id;
        public String amount;
        public VideoBean.Video video;
    }
}
