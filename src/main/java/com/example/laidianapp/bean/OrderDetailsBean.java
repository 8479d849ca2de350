/*
 * A single order: number, time, total, pay and order status, pay way and goods lines. Each line
 * nests its own slimmer goods record, separate from GoodsBean.
 */
package com.example.laidianapp.bean;

import java.util.List;

public class OrderDetailsBean {
    public String order_no;
    public String created_at;
    public String total_price;
    public int pay_status;
    public int order_status;
    public int pay_way;
    public List<GoodsListBean> goods_list;

    public static class GoodsListBean {
        public GoodsBean goods;
        public String attr;

        public static class GoodsBean {
            public String cover;
            public String short_title;
            public String discount_price;
            public List<AttributesBean> attributes;

            public static class AttributesBean {
                /**
                 * Reuses the option type from GoodsDetailsBean, so option entries have the same
                 * shape as on the goods detail.
                 */
                public List<GoodsDetailsBean.AttributesBean.ChildBean> child;
            }
        }
    }
}
