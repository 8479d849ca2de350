package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.example.laidianapp.R;

/**
 * Built by the app's DataBinderMapperImpl for a root tagged "layout/item_coupon_0"; the
 * fields are the root's own views, found by id.
 */
public class ItemCouponBindingImpl extends ItemCouponBinding {
  public ItemCouponBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root,
        (RelativeLayout) root.findViewById(R.id.rlCoupon),
        (TextView) root.findViewById(R.id.tvBusinessInfo),
        (TextView) root.findViewById(R.id.tvValue),
        (TextView) root.findViewById(R.id.tvMin),
        (TextView) root.findViewById(R.id.tvName),
        (TextView) root.findViewById(R.id.tvTime));
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }
}
