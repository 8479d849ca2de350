/*
 * Video list whose entries hold a cover, a name and a video url.
 */
package com.example.laidianapp.bean;

import java.util.List;

public class VideoBean {
    public List<Video> list;

    public static class Video {
        public String cover;
        public String name;
        public String video_url;
    }
}
