package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.DataBindingComponent;

import com.example.laidianapp.R;

/**
 * Built by the app's DataBinderMapperImpl for a root tagged "layout/item_recharge_0"; the
 * fields are the root's own views, found by id.
 */
public class ItemRechargeBindingImpl extends ItemRechargeBinding {
  public ItemRechargeBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root,
        (CheckBox) root.findViewById(R.id.checkbox));
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }
}
