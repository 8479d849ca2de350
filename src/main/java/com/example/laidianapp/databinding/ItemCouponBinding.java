/*
 * Base binding for the coupon row: the RelativeLayout rlCoupon plus text views for business info,
 * value, minimum, name and time. ItemCouponBindingImpl passes them in by id lookup, so a view
 * whose id is absent arrives as null.
 */
package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_coupon: one public field per view id the screens read.
 */
public abstract class ItemCouponBinding extends ViewDataBinding {
  public final RelativeLayout rlCoupon;
  public final TextView tvBusinessInfo;
  public final TextView tvValue;
  public final TextView tvMin;
  public final TextView tvName;
  public final TextView tvTime;

  /**
   * Five of the six parameters are TextViews, so their order must line up with the Impl's
   * arguments or the wrong view ends up in a field.
   */
  protected ItemCouponBinding(DataBindingComponent _bindingComponent, View _root, RelativeLayout rlCoupon, TextView tvBusinessInfo, TextView tvValue, TextView tvMin, TextView tvName, TextView tvTime) {
    super(_bindingComponent, _root);
    this.rlCoupon = rlCoupon;
    this.tvBusinessInfo = tvBusinessInfo;
    this.tvValue = tvValue;
    this.tvMin = tvMin;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }
}
