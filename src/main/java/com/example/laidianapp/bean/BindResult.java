package com.example.laidianapp.bean;

/**
 * Data of api/video/bind; no field is read.
 */
public class BindResult {
}
