/*
 * Holds the ivHead image and three text views of one write-off row. ItemWriteOffBindingImpl finds
 * each by id and passes them by position; the three TextView arguments can be swapped without a
 * compile error, so their order must match.
 */
package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_write_off: one public field per view id the screens read.
 */
public abstract class ItemWriteOffBinding extends ViewDataBinding {
  public final ImageView ivHead;
  public final TextView tvName;
  public final TextView tvTime;
  public final TextView tvStatus;

  protected ItemWriteOffBinding(DataBindingComponent _bindingComponent, View _root, ImageView ivHead, TextView tvName, TextView tvTime, TextView tvStatus) {
    super(_bindingComponent, _root);
    this.ivHead = ivHead;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvStatus = tvStatus;
  }
}
