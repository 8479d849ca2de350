/*
 * Order list. Each row has an id, an order number, pay and order status codes, and its goods
 * lines.
 */
package com.example.laidianapp.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean {
    public List<ListBean> list;

    /**
     * Serializable: passed to EvaluateActivity as the "bean" extra.
     */
    public static class ListBean implements Serializable {
        public int id;
        public String order_no;
        public int pay_status;
        public int order_status;
        public List<GoodsListBean> goods_list;

        /**
         * Each goods line holds a full GoodsDetailsBean, the chosen attribute text and a quantity.
         * It is Serializable so it can travel inside the serialized row.
         */
        public static class GoodsListBean implements Serializable {
            public GoodsDetailsBean goods;
            public String attr;
            public int num;
        }
    }
}
