/*
 * Holds the cover image and name text of one video item; ItemVideoBindingImpl finds both by id on
 * the inflated root and passes them here, where they stay fixed.
 */
package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_video: one public field per view id the screens read.
 */
public abstract class ItemVideoBinding extends ViewDataBinding {
  public final ImageView ivCover;
  public final TextView tvName;

  protected ItemVideoBinding(DataBindingComponent _bindingComponent, View _root, ImageView ivCover, TextView tvName) {
    super(_bindingComponent, _root);
    this.ivCover = ivCover;
    this.tvName = tvName;
  }
}
