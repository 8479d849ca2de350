package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.example.laidianapp.R;

/**
 * Built by the app's DataBinderMapperImpl for a root tagged "layout/item_juli_0"; the
 * fields are the root's own views, found by id.
 */
public class ItemJuliBindingImpl extends ItemJuliBinding {
  public ItemJuliBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root,
        (TextView) root.findViewById(R.id.tvJuli));
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }
}
