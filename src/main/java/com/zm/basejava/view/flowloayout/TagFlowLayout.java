/*
 * Renders one child per adapter item and toggles selection on click, keeping the selected
 * positions in a set. Setting the adapter, or any change the adapter reports, rebuilds all
 * children, drops the click selection and reapplies the preselected positions. doSelect applies
 * maxSelectCount, and the click listener is notified after the selection has changed.
 */
package com.zm.basejava.view.flowloayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 可选中的标签流式布局
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter tagAdapter;
    // -1 表示不限制选中个数
    private int maxSelectCount = -1;
    /**
     * The positions are adapter indexes and also child indexes, because children are added in
     * adapter order.
     */
    private final Set<Integer> selectedPositions = new HashSet<>();
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setAdapter(TagAdapter adapter) {
        this.tagAdapter = adapter;
        adapter.setOnDataChangedListener(this);
        selectedPositions.clear();
        changeAdapter();
    }

    @Override
    public void onChanged() {
        // Clearing before the rebuild discards clicked selections; only the adapter's preselected
        // positions come back.
        selectedPositions.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        Set<Integer> preChecked = tagAdapter.getPreCheckedList();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            final View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            final int position = i;
            addView(tagView);
            // Preselection does not check maxSelectCount.
            if (preChecked.contains(i)) {
                setChildChecked(i, tagView);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(tagView, position);
                    if (onTagClickListener != null) {
                        // The value onTagClick returns is ignored.
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void setChildChecked(int position, View view) {
        view.setSelected(true);
        selectedPositions.add(position);
        tagAdapter.onSelected(position, view);
    }

    private void setChildUnChecked(int position, View view) {
        view.setSelected(false);
        selectedPositions.remove(position);
        tagAdapter.unSelected(position, view);
    }

    private void doSelect(View view, int position) {
        if (selectedPositions.contains(position)) {
            setChildUnChecked(position, view);
        } else if (maxSelectCount == 1 && selectedPositions.size() == 1) {
            // 单选：换成新点的这个
            int old = selectedPositions.iterator().next();
            // In single-select mode a click moves the selection: with 2 selected, clicking 5
            // unchecks 2 and checks 5. getChildAt(old) finds the view because child index equals
            // position.
            setChildUnChecked(old, getChildAt(old));
            setChildChecked(position, view);
        } else if (maxSelectCount < 0 || selectedPositions.size() < maxSelectCount) {
            // Any negative limit means no limit. Once the limit is reached, for example 3 of 3, a
            // click on an unselected tag changes nothing.
            setChildChecked(position, view);
        }
    }
}
