/*
 * Holds the three text views of one money record row, found by id in ItemMoneyRecordBindingImpl.
 * All three are TextView and are passed by position, so the Impl's lookup order must follow this
 * constructor's.
 */
package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_money_record: one public field per view id the screens read.
 */
public abstract class ItemMoneyRecordBinding extends ViewDataBinding {
  public final TextView tvName;
  public final TextView tvTime;
  public final TextView tvCount;

  protected ItemMoneyRecordBinding(DataBindingComponent _bindingComponent, View _root, TextView tvName, TextView tvTime, TextView tvCount) {
    super(_bindingComponent, _root);
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvCount = tvCount;
  }
}
