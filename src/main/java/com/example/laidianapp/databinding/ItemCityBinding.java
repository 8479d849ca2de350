package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_city: one public field per view id the screens read.
 */
public abstract class ItemCityBinding extends ViewDataBinding {
  public final TextView tvCity;

  protected ItemCityBinding(DataBindingComponent _bindingComponent, View _root, TextView tvCity) {
    super(_bindingComponent, _root);
    this.tvCity = tvCity;
  }
}
