package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_recharge: one public field per view id the screens read.
 */
public abstract class ItemRechargeBinding extends ViewDataBinding {
  public final CheckBox checkbox;

  protected ItemRechargeBinding(DataBindingComponent _bindingComponent, View _root, CheckBox checkbox) {
    super(_bindingComponent, _root);
    this.checkbox = checkbox;
  }
}
