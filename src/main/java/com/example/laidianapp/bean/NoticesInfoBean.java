package com.example.laidianapp.bean;

/**
 * Data of api/notice/info; no field is read.
 */
public class NoticesInfoBean {
}
