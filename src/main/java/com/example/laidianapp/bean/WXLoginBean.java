package com.example.laidianapp.bean;

/**
 * Result of the WeChat login; an empty mobile means the phone still has to be bound.
 */
public class WXLoginBean {
    public String mobile;
    public String access_token;
}
