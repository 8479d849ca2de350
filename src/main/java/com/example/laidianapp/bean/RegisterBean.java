package com.example.laidianapp.bean;

/**
 * Data of api/user/register; no field is read.
 */
public class RegisterBean {
}
