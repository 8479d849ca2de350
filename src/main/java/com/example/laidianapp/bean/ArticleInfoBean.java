/*
 * Holds one article's content string in a single public field.
 */
package com.example.laidianapp.bean;

public class ArticleInfoBean {
    public String content;
}
