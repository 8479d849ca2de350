/*
 * Holds the image and three text views of one order detail line, found by id in
 * ItemOrderDetailsBindingImpl and set once here. A view id the root lacks leaves its field null,
 * so readers cannot count on each field being present.
 */
package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_order_details: one public field per view id the screens read.
 */
public abstract class ItemOrderDetailsBinding extends ViewDataBinding {
  public final ImageView ivHead;
  public final TextView tvGoodsName;
  public final TextView tvAttr;
  public final TextView tvPrice;

  protected ItemOrderDetailsBinding(DataBindingComponent _bindingComponent, View _root, ImageView ivHead, TextView tvGoodsName, TextView tvAttr, TextView tvPrice) {
    super(_bindingComponent, _root);
    this.ivHead = ivHead;
    this.tvGoodsName = tvGoodsName;
    this.tvAttr = tvAttr;
    this.tvPrice = tvPrice;
  }
}
