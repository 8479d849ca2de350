package com.example.laidianapp.bean;

/**
 * Data of api/user/location; no field is read.
 */
public class LocationResult {
}
