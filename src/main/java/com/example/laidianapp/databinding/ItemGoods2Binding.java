/*
 * Holds the image and four text views of one goods row. ItemGoods2BindingImpl finds each by id and
 * passes them in by position, so the order of its lookups must match this constructor's
 * parameters.
 */
package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_goods_2: one public field per view id the screens read.
 */
public abstract class ItemGoods2Binding extends ViewDataBinding {
  public final ImageView ivHead;
  public final TextView tvGoodsName;
  public final TextView tvAttr;
  public final TextView tvPrice;
  public final TextView tvCount;

  /**
   * Four TextView parameters sit in a row, so swapping two of them still compiles but fills the
   * wrong field.
   */
  protected ItemGoods2Binding(DataBindingComponent _bindingComponent, View _root, ImageView ivHead, TextView tvGoodsName, TextView tvAttr, TextView tvPrice, TextView tvCount) {
    super(_bindingComponent, _root);
    this.ivHead = ivHead;
    this.tvGoodsName = tvGoodsName;
    this.tvAttr = tvAttr;
    this.tvPrice = tvPrice;
    this.tvCount = tvCount;
  }
}
