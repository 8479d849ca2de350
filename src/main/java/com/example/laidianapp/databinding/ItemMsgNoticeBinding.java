package com.example.laidianapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_msg_notice: one public field per view id the screens read.
 */
public abstract class ItemMsgNoticeBinding extends ViewDataBinding {
  protected ItemMsgNoticeBinding(DataBindingComponent _bindingComponent, View _root) {
    super(_bindingComponent, _root);
  }
}
