package com.example.laidianapp.bean;

import java.io.Serializable;

/**
 * Serializable: passed to VideoListActivity as the "bean" extra.
 */
public class VideoCategoryBean implements Serializable {
    public int id;
    public String name;
}
