/*
 * Base binding for the collect row: a head image plus name and price text views. They are assigned
 * once in the constructor from the views that ItemCollectBindingImpl looks up by id.
 */
package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_collect: one public field per view id the screens read.
 */
public abstract class ItemCollectBinding extends ViewDataBinding {
  public final ImageView ivHead;
  public final TextView tvName;
  public final TextView tvPrice;

  /**
   * The two TextViews share a type, so swapping them in the Impl's call would compile and bind
   * them wrongly.
   */
  protected ItemCollectBinding(DataBindingComponent _bindingComponent, View _root, ImageView ivHead, TextView tvName, TextView tvPrice) {
    super(_bindingComponent, _root);
    this.ivHead = ivHead;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
  }
}
