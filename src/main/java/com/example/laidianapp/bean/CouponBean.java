/*
 * Coupon list in which each row has a status, a code and its video coupon.
 */
package com.example.laidianapp.bean;

import java.io.Serializable;
import java.util.List;

public class CouponBean {
    public List<ListBean> list;

    /**
     * Serializable: handed to CodeDialog as the "bean" argument.
     */
    public static class ListBean implements Serializable {
        public int status;
        public String code;
        public VideoCouponBean video_coupon;
    }

    /**
     * Also used by CallLogBean and WriteOffCouponsBean. It must stay Serializable, because
     * Serializable rows hold it.
     */
    public static class VideoCouponBean implements Serializable {
        public String business_info;
        public String price;
        public String min_price;
        public String title;
        public String end_at;
    }
}
