package com.example.laidianapp.bean;

/**
 * Result of a login; the token is stored by SpUtilExt.saveLogin2Bean.
 */
public class Login2Bean {
    public String access_token;
}
