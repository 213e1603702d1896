/*
 * Base RecyclerView adapter that inflates the same layout for every row, wraps it in a
 * ViewHolderRv, and asks the subclass's convert to fill the holder with the item at that position.
 * The list is the caller's, so changes to it show after the usual notify calls.
 */
package me.zalverel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter with one row layout: subclasses only bind an item in convert.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolderRv> {

    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;

    public CommonRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public ViewHolderRv onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false uses the parent's layout params without attaching the row;
        // RecyclerView attaches it itself.
        return new ViewHolderRv(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderRv holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(ViewHolderRv holder, T item);
}
