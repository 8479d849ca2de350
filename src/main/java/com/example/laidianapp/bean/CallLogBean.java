/*
 * Call record list. Each row carries cover, title, phone, address, price and time strings, a
 * coupon id and a nested coupon with its code.
 */
package com.example.laidianapp.bean;

import java.io.Serializable;
import java.util.List;

public class CallLogBean {
    public List<ListBean> list;

    public static class ListBean {
        public String cover;
        public String title;
        public String mobile;
        public String address;
        public String price;
        public String created_at;
        public int coupon_id;
        public CouponBean coupon;

        /**
         * Serializable: handed to GifDialog and Code1Dialog as the "bean" argument.
         */
        public static class CouponBean implements Serializable {
            public String code;
            /**
             * Reuses the Serializable video coupon type from CouponBean, so this coupon can be
             * serialized as a whole.
             */
            public com.example.laidianapp.bean.CouponBean.VideoCouponBean video_coupon;
        }
    }
}
