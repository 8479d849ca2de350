package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.example.laidianapp.R;

/**
 * Built by the app's DataBinderMapperImpl for a root tagged "layout/item_address_0"; the
 * fields are the root's own views, found by id.
 */
public class ItemAddressBindingImpl extends ItemAddressBinding {
  public ItemAddressBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root,
        (TextView) root.findViewById(R.id.tvName),
        (TextView) root.findViewById(R.id.tvPhone),
        (TextView) root.findViewById(R.id.tvAddress),
        (ImageView) root.findViewById(R.id.ivEditAddress));
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }
}
