package com.example.laidianapp.bean;

/**
 * The Alipay order string handed to AlipayUtil.
 */
public class AliPayBean {
    public String content;
}
