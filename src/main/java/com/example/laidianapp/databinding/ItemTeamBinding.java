/*
 * Holds the ivHead image and four text views of one team row, found by id in ItemTeamBindingImpl
 * and fixed here. tvName, tvPhone, tvNum and tvAmount are all TextView, so their argument order
 * matters yet is not type-checked.
 */
package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_team: one public field per view id the screens read.
 */
public abstract class ItemTeamBinding extends ViewDataBinding {
  public final ImageView ivHead;
  public final TextView tvName;
  public final TextView tvPhone;
  public final TextView tvNum;
  public final TextView tvAmount;

  protected ItemTeamBinding(DataBindingComponent _bindingComponent, View _root, ImageView ivHead, TextView tvName, TextView tvPhone, TextView tvNum, TextView tvAmount) {
    super(_bindingComponent, _root);
    this.ivHead = ivHead;
    this.tvName = tvName;
    this.tvPhone = tvPhone;
    this.tvNum = tvNum;
    this.tvAmount = tvAmount;
  }
}
