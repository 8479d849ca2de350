/*
 * A RecyclerView adapter that inflates one layout through data binding and hands each bound view
 * to an OnBindViewHolder callback with its position. Item taps go to an OnItemClickListener with
 * the adapter position. The item count can be capped by fixed, and item ids are the positions
 * themselves.
 */
package com.zm.basejava;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 如果多类型，可以自己增加集合
 * ArrayList<Object>
 */
public class BaseAdapter<D extends ViewDataBinding, B> extends RecyclerView.Adapter {
    private ArrayList<B> list;
    private OnItemClickListener onItemClickListener;
    private OnBindViewHolder onBindViewHolder;
    private int layoutId;
    // 最多显示的数量，0 表示不限制
    private int fixed;

    /**
     * Passing null or 0 for fixed means no cap.
     */
    public BaseAdapter(int layout, Integer fixed) {
        layoutId = layout;
        list = new ArrayList<>();
        if (fixed == null) {
            this.fixed = 0;
        } else {
            this.fixed = fixed;
        }
        // Stable ids come from getItemId, which returns the position.
        setHasStableIds(true);
    }

    public void addList(List<B> news) {
        // Appends to the existing items and redraws everything; a null list throws from addAll.
        list.addAll(news);
        notifyDataSetChanged();
    }

    public ArrayList<B> getList() {
        return list;
    }

    public void setOnBindViewHolder(OnBindViewHolder onBindViewHolder) {
        this.onBindViewHolder = onBindViewHolder;
    }

    public OnBindViewHolder getOnBindViewHolder() {
        return onBindViewHolder;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public BaseAdapter<D, B>.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating through DataBindingUtil is what lets the bind step fetch the binding again
        // with getBinding.
        ViewDataBinding dataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new Holder(dataBinding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // For example, with fixed 3 a list of 5 shows 3 items, and a list of 2 shows 2.
        return fixed == 0 ? list.size() : Math.min(fixed, list.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Partial updates that carry payloads are ignored; only full rebinds reach the callback.
        if (payloads.isEmpty()) {
            ViewDataBinding binding = DataBindingUtil.getBinding(holder.itemView);
            if (onBindViewHolder != null) {
                onBindViewHolder.onBindViewHolder(binding, position);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
            // The listener is read when the holder is created, so setting it after holders exist
            // leaves those holders without click handling.
            if (onItemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is -1 (NO_POSITION) while the item is being removed;
                        // such a tap is dropped.
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            onItemClickListener.onItemClickListener(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    public interface OnBindViewHolder {
        void onBindViewHolder(ViewDataBinding binding, int pos);
    }


    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }
}
