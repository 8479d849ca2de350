package com.example.laidianapp.bean;

/**
 * The order created by api/goods/order.
 */
public class OrderResult {
    public int id;
}
