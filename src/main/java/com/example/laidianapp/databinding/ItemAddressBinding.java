/*
 * Base binding for the address row. It holds the name, phone and address text views and the edit
 * icon as final fields, each set once by the constructor. ItemAddressBindingImpl supplies every
 * view by id lookup, so a missing id leaves that field null.
 */
package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_address: one public field per view id the screens read.
 */
public abstract class ItemAddressBinding extends ViewDataBinding {
  public final TextView tvName;
  public final TextView tvPhone;
  public final TextView tvAddress;
  public final ImageView ivEditAddress;

  protected ItemAddressBinding(DataBindingComponent _bindingComponent, View _root, TextView tvName, TextView tvPhone, TextView tvAddress, ImageView ivEditAddress) {
    super(_bindingComponent, _root);
    this.tvName = tvName;
    this.tvPhone = tvPhone;
    this.tvAddress = tvAddress;
    this.ivEditAddress = ivEditAddress;
  }
}
