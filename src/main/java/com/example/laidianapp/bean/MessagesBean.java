package com.example.laidianapp.bean;

/**
 * One row of message/list; no field is read.
 */
public class MessagesBean {
}
