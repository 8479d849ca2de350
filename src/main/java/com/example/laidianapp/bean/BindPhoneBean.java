/*
 * Holds a single access_token string and no other fields.
 */
package com.example.laidianapp.bean;

public class BindPhoneBean {
    public String access_token;
}
