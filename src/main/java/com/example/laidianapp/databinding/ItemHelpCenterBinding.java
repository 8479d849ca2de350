package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_help_center: one public field per view id the screens read.
 */
public abstract class ItemHelpCenterBinding extends ViewDataBinding {
  public final TextView tvHelpCenter;

  protected ItemHelpCenterBinding(DataBindingComponent _bindingComponent, View _root, TextView tvHelpCenter) {
    super(_bindingComponent, _root);
    this.tvHelpCenter = tvHelpCenter;
  }
}
