package com.example.laidianapp.bean;

/**
 * Data of api/user/withdraw; no field is read.
 */
public class WithdrawBean {
}
