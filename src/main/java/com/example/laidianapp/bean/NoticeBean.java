/*
 * Holds one notice's content string in a single field.
 */
package com.example.laidianapp.bean;

public class NoticeBean {
    public String content;
}
