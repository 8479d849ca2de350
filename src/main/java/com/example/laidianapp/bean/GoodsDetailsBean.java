/*
 * Full goods record: titles, cover, content, a list of description strings, prices, a collect
 * flag, and attribute groups whose options are ChildBean entries.
 */
package com.example.laidianapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable: handed to GoodsAttributeDialog and carried inside CartBean and order rows.
 */
public class GoodsDetailsBean implements Serializable {
    public int id;
    public String title;
    public String short_title;
    public String cover;
    public String content;
    public List<String> desc_res;
    public String discount_price;
    public String price;
    public int is_collect;
    public List<AttributesBean> attributes;

    public static class AttributesBean implements Serializable {
        public String title;
        public List<ChildBean> child;

        public static class ChildBean implements Serializable {
            public String title;
            public String attribute_key;
            /**
             * The only non-string option field, defaulting to false. The nested classes must stay
             * Serializable, since GoodsDetailsBean holds them.
             */
            public boolean select;
        }
    }
}
