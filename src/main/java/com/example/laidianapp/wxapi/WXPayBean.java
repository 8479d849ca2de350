package com.example.laidianapp.wxapi;

/**
 * The WeChat prepay order returned (unwrapped) by the pay and recharge calls; WXUtil.WXPay copies
 * these into a PayReq.
 */
public class WXPayBean {
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
