/*
 * A category row: numeric id, name and icon string.
 */
package com.example.laidianapp.bean;

public class CategorieBean {
    public int id;
    public String name;
    public String icon;
}
