/*
 * Holds the cover image and three text views of one goods card, looked up by id in
 * ItemGoodsBindingImpl and fixed here for the binding's life; any id absent from the root yields a
 * null field.
 */
package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_goods: one public field per view id the screens read.
 */
public abstract class ItemGoodsBinding extends ViewDataBinding {
  public final ImageView ivGoodsCover;
  public final TextView tvName;
  public final TextView tvDisPrice;
  public final TextView tvPrice;

  /**
   * tvDisPrice and tvPrice are both TextView, so a swapped argument compiles silently.
   */
  protected ItemGoodsBinding(DataBindingComponent _bindingComponent, View _root, ImageView ivGoodsCover, TextView tvName, TextView tvDisPrice, TextView tvPrice) {
    super(_bindingComponent, _root);
    this.ivGoodsCover = ivGoodsCover;
    this.tvName = tvName;
    this.tvDisPrice = tvDisPrice;
    this.tvPrice = tvPrice;
  }
}
