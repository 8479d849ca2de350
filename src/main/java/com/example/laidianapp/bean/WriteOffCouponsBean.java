/*
 * Write-off record list. Each row has the user, a creation time and the video coupon.
 */
package com.example.laidianapp.bean;

import java.util.List;

public class WriteOffCouponsBean {
    public List<ListBean> list;

    public static class ListBean {
        public UserInfoBean user;
        public String created_at;
        public CouponBean.VideoCouponBean video_coupon;
    }
}
