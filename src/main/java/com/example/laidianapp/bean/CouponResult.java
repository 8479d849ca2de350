package com.example.laidianapp.bean;

/**
 * Data of api/user/coupon/use; no field is read.
 */
public class CouponResult {
}
