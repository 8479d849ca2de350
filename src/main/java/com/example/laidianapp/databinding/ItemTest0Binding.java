package com.example.laidianapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of R.layout.item_test_0: one public field per view id the screens read.
 */
public abstract class ItemTest0Binding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  protected ItemTest0Binding(DataBindingComponent _bindingComponent, View _root, RecyclerView recyclerView) {
    super(_bindingComponent, _root);
    this.recyclerView = recyclerView;
  }
}
