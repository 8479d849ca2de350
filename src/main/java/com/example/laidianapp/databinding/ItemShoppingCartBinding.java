/*
 * Holds the views of one cart row: the rlBg container, a checkbox, the ivHead image and four text
 * views. ItemShoppingCartBindingImpl finds each by id and passes them to this constructor in the
 * same order; the four TextView parameters share a type, so a reordering among them compiles
 * silently.
 */
package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_shopping_cart: one public field per view id the screens read.
 */
public abstract class ItemShoppingCartBinding extends ViewDataBinding {
  public final RelativeLayout rlBg;
  public final CheckBox checkbox;
  public final ImageView ivHead;
  public final TextView tvGoodsName;
  public final TextView tvAttr;
  public final TextView tvPrice;
  public final TextView tvCount;

  protected ItemShoppingCartBinding(DataBindingComponent _bindingComponent, View _root, RelativeLayout rlBg, CheckBox checkbox, ImageView ivHead, TextView tvGoodsName, TextView tvAttr, TextView tvPrice, TextView tvCount) {
    super(_bindingComponent, _root);
    this.rlBg = rlBg;
    this.checkbox = checkbox;
    this.ivHead = ivHead;
    this.tvGoodsName = tvGoodsName;
    this.tvAttr = tvAttr;
    this.tvPrice = tvPrice;
    this.tvCount = tvCount;
  }
}
