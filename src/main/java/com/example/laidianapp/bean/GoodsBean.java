/*
 * Goods list. Each row has an id, a cover and a title, plus discount_price and price strings.
 */
package com.example.laidianapp.bean;

import java.util.List;

public class GoodsBean {
    public List<ListBean> list;

    public static class ListBean {
        public int id;
        public String cover;
        public String title;
        public String discount_price;
        public String price;
    }
}
