/*
 * Collection list whose rows pair a source_id with a GoodsBean goods row.
 */
package com.example.laidianapp.bean;

import java.util.List;

public class CollectBean {
    public List<ListBean> list;

    public static class ListBean {
        public int source_id;
        public GoodsBean.ListBean source;
    }
}
