package com.example.laidianapp.bean;

import java.io.Serializable;

/**
 * A cart row. Serializable: a list of them goes to ConfirmOrderActivity as the "data" extra.
 */
public class CartBean implements Serializable {
    public int id;
    public int goods_id;
    public String attr;
    public int num;
    public String price;
    public GoodsDetailsBean goods;
    public Boolean checked = false;
}
