/*
 * Base binding for the call record row: an image view for the video, text views for name, phone,
 * address, price, time and the code label isCode, and a call icon. The constructor only stores the
 * views that ItemCalledRecordBindingImpl finds by id.
 */
package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_called_record: one public field per view id the screens read.
 */
public abstract class ItemCalledRecordBinding extends ViewDataBinding {
  public final ImageView ivVideo;
  public final TextView tvName;
  public final TextView tvPhone;
  public final TextView tvAddress;
  public final TextView tvPrice;
  public final TextView tvTime;
  public final TextView isCode;
  public final ImageView ivCall;

  /**
   * The argument order must match the Impl's findViewById calls. Swapping two TextViews would
   * still compile but bind the wrong views.
   */
  protected ItemCalledRecordBinding(DataBindingComponent _bindingComponent, View _root, ImageView ivVideo, TextView tvName, TextView tvPhone, TextView tvAddress, TextView tvPrice, TextView tvTime, TextView isCode, ImageView ivCall) {
    super(_bindingComponent, _root);
    this.ivVideo = ivVideo;
    this.tvName = tvName;
    this.tvPhone = tvPhone;
    this.tvAddress = tvAddress;
    this.tvPrice = tvPrice;
    this.tvTime = tvTime;
    this.isCode = isCode;
    this.ivCall = ivCall;
  }
}
