package com.example.laidianapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.example.laidianapp.R;

/**
 * Built by the app's DataBinderMapperImpl for a root tagged "layout/item_team_0"; the
 * fields are the root's own views, found by id.
 */
public class ItemTeamBindingImpl extends ItemTeamBinding {
  public ItemTeamBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root,
        (ImageView) root.findViewById(R.id.ivHead),
        (TextView) root.findViewById(R.id.tvName),
        (TextView) root.findViewById(R.id.tvPhone),
        (TextView) root.findViewById(R.id.tvNum),
        (TextView) root.findViewById(R.id.tvAmount));
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }
}
