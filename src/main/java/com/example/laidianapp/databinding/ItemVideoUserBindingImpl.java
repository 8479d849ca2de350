package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.example.laidianapp.R;

/**
 * Built by the app's DataBinderMapperImpl for a root tagged "layout/item_video_user_0"; the
 * fields are the root's own views, found by id.
 */
public class ItemVideoUserBindingImpl extends ItemVideoUserBinding {
  public ItemVideoUserBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root,
        (ImageView) root.findViewById(R.id.ivCover),
        (TextView) root.findViewById(R.id.tvAmount),
        (TextView) root.findViewById(R.id.tvType));
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }
}
