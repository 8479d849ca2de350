package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.example.laidianapp.R;

/**
 * Built by the app's DataBinderMapperImpl for a root tagged "layout/item_shopping_cart_0"; the
 * fields are the root's own views, found by id.
 */
public class ItemShoppingCartBindingImpl extends ItemShoppingCartBinding {
  public ItemShoppingCartBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root,
        (RelativeLayout) root.findViewById(R.id.rlBg),
        (CheckBox) root.findViewById(R.id.checkbox),
        (ImageView) root.findViewById(R.id.ivHead),
        (TextView) root.findViewById(R.id.tvGoodsName),
        (TextView) root.findViewById(R.id.tvAttr),
        (TextView) root.findViewById(R.id.tvPrice),
        (TextView) root.findViewById(R.id.tvCount));
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }
}
