package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.example.laidianapp.R;

/**
 * Built by the app's DataBinderMapperImpl for a root tagged "layout/item_order_details_0"; the
 * fields are the root's own views, found by id.
 */
public class ItemOrderDetailsBindingImpl extends ItemOrderDetailsBinding {
  public ItemOrderDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root,
        (ImageView) root.findViewById(R.id.ivHead),
        (TextView) root.findViewById(R.id.tvGoodsName),
        (TextView) root.findViewById(R.id.tvAttr),
        (TextView) root.findViewById(R.id.tvPrice));
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }
}
