package com.example.laidianapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_evaluate_image: one public field per view id the screens read.
 */
public abstract class ItemEvaluateImageBinding extends ViewDataBinding {
  protected ItemEvaluateImageBinding(DataBindingComponent _bindingComponent, View _root) {
    super(_bindingComponent, _root);
  }
}
