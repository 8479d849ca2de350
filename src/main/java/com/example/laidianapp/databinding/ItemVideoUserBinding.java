/*
 * Holds the cover image and two text views of one user video item, found by id in
 * ItemVideoUserBindingImpl; tvAmount and tvType are both TextView, so the compiler does not check
 * their order.
 */
package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_video_user: one public field per view id the screens read.
 */
public abstract class ItemVideoUserBinding extends ViewDataBinding {
  public final ImageView ivCover;
  public final TextView tvAmount;
  public final TextView tvType;

  protected ItemVideoUserBinding(DataBindingComponent _bindingComponent, View _root, ImageView ivCover, TextView tvAmount, TextView tvType) {
    super(_bindingComponent, _root);
    this.ivCover = ivCover;
    this.tvAmount = tvAmount;
    this.tvType = tvType;
  }
}
