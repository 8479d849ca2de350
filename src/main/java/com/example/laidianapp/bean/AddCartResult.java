package com.example.laidianapp.bean;

/**
 * Data of the cart and address write calls; no field is read.
 */
public class AddCartResult {
}
