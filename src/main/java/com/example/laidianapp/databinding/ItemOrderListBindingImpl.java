package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.example.laidianapp.R;

/**
 * Built by the app's DataBinderMapperImpl for a root tagged "layout/item_order_list_0"; the
 * fields are the root's own views, found by id.
 */
public class ItemOrderListBindingImpl extends ItemOrderListBinding {
  public ItemOrderListBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root,
        (TextView) root.findViewById(R.id.tvOrderNo),
        (TextView) root.findViewById(R.id.tvOrderStatus),
        (RecyclerView) root.findViewById(R.id.recyclerView),
        (RelativeLayout) root.findViewById(R.id.rlWaybill),
        (TextView) root.findViewById(R.id.btnExt),
        (TextView) root.findViewById(R.id.btnFinish));
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }
}
