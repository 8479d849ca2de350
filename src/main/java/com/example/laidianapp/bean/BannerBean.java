/*
 * One banner row: an image url and a target url, both strings.
 */
package com.example.laidianapp.bean;

public class BannerBean {
    public String url;
    public String target_url;
}
