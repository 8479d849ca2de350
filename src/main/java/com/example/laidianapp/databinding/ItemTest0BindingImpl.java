package com.example.laidianapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.example.laidianapp.R;

/**
 * Built by the app's DataBinderMapperImpl for a root tagged "layout/item_test_0_0"; the
 * fields are the root's own views, found by id.
 */
public class ItemTest0BindingImpl extends ItemTest0Binding {
  public ItemTest0BindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root,
        (RecyclerView) root.findViewById(R.id.recyclerView));
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }
}
