package com.example.laidianapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Built by the app's DataBinderMapperImpl for a root tagged "layout/item_msg_notice_0"; the
 * fields are the root's own views, found by id.
 */
public class ItemMsgNoticeBindingImpl extends ItemMsgNoticeBinding {
  public ItemMsgNoticeBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }
}
