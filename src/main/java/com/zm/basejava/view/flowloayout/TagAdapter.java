/*
 * Supplies the tag views for TagFlowLayout and holds the positions to select at first. The layout
 * registers itself as the single listener, and notifyDataChanged makes it rebuild every child.
 */
package com.zm.basejava.view.flowloayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的适配器，持有传入的列表本身（外部改了列表后调 notifyDataChanged）
 */
public abstract class TagAdapter<T> {
    private final List<T> datas;
    private final Set<Integer> selectedList = new HashSet<>();
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        // A null list counts as empty, so no item is requested.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    /**
     * 预先选中的位置，在设置给 TagFlowLayout 时生效
     */
    public void setSelectedList(int... positions) {
        // Replaces the earlier preselection rather than adding to it, and with no arguments it
        // clears it. Before a layout is attached the positions are only stored.
        selectedList.clear();
        for (int position : positions) {
            selectedList.add(position);
        }
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        return selectedList;
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
