package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.example.laidianapp.R;

/**
 * Built by the app's DataBinderMapperImpl for a root tagged "layout/item_called_record_0"; the
 * fields are the root's own views, found by id.
 */
public class ItemCalledRecordBindingImpl extends ItemCalledRecordBinding {
  public ItemCalledRecordBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root,
        (ImageView) root.findViewById(R.id.ivVideo),
        (TextView) root.findViewById(R.id.tvName),
        (TextView) root.findViewById(R.id.tvPhone),
        (TextView) root.findViewById(R.id.tvAddress),
        (TextView) root.findViewById(R.id.tvPrice),
        (TextView) root.findViewById(R.id.tvTime),
        (TextView) root.findViewById(R.id.isCode),
        (ImageView) root.findViewById(R.id.ivCall));
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }
}
