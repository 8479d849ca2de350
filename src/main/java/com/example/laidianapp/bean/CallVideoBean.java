package com.example.laidianapp.bean;

/**
 * Data of api/video/get; no field is read.
 */
public class CallVideoBean {
}
