/*
 * Holds the views of one order card: the order number and status text, a RecyclerView, the
 * rlWaybill container, and the btnExt and btnFinish text views. ItemOrderListBindingImpl finds
 * each by id on the root and passes them by position to this constructor.
 */
package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of R.layout.item_order_list: one public field per view id the screens read.
 */
public abstract class ItemOrderListBinding extends ViewDataBinding {
  public final TextView tvOrderNo;
  public final TextView tvOrderStatus;
  public final RecyclerView recyclerView;
  public final RelativeLayout rlWaybill;
  public final TextView btnExt;
  public final TextView btnFinish;

  /**
   * btnExt and btnFinish are both TextView, so swapping them in the Impl's call compiles but binds
   * each field to the other view.
   */
  protected ItemOrderListBinding(DataBindingComponent _bindingComponent, View _root, TextView tvOrderNo, TextView tvOrderStatus, RecyclerView recyclerView, RelativeLayout rlWaybill, TextView btnExt, TextView btnFinish) {
    super(_bindingComponent, _root);
    this.tvOrderNo = tvOrderNo;
    this.tvOrderStatus = tvOrderStatus;
    this.recyclerView = recyclerView;
    this.rlWaybill = rlWaybill;
    this.btnExt = btnExt;
    this.btnFinish = btnFinish;
  }
}
