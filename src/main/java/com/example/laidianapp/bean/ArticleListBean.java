/*
 * One article list row: a numeric id and its title.
 */
package com.example.laidianapp.bean;

public class ArticleListBean {
    public int id;
    public String title;
}
