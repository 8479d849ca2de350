/*
 * Holds the icon and label of one goods type entry; ItemGoodsTypeBindingImpl finds both by id on
 * the root and hands them to this constructor, after which they never change.
 */
package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_goods_type: one public field per view id the screens read.
 */
public abstract class ItemGoodsTypeBinding extends ViewDataBinding {
  public final ImageView ivIcon;
  public final TextView tvType;

  protected ItemGoodsTypeBinding(DataBindingComponent _bindingComponent, View _root, ImageView ivIcon, TextView tvType) {
    super(_bindingComponent, _root);
    this.ivIcon = ivIcon;
    this.tvType = tvType;
  }
}
