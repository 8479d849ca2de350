package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_juli: one public field per view id the screens read.
 */
public abstract class ItemJuliBinding extends ViewDataBinding {
  public final TextView tvJuli;

  protected ItemJuliBinding(DataBindingComponent _bindingComponent, View _root, TextView tvJuli) {
    super(_bindingComponent, _root);
    this.tvJuli = tvJuli;
  }
}
