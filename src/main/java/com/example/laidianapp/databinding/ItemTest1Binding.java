package com.example.laidianapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_test_1: one public field per view id the screens read.
 */
public abstract class ItemTest1Binding extends ViewDataBinding {
  protected ItemTest1Binding(DataBindingComponent _bindingComponent, View _root) {
    super(_bindingComponent, _root);
  }
}
