/*
 * Row holder for CommonRecyclerAdapter. getView finds a child by id on first use and caches it in
 * a SparseArray, so later binds of the recycled row skip findViewById; setText builds on getView.
 */
package me.zalverel.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of CommonRecyclerAdapter; looks child views up once by id.
 */
public class ViewHolderRv extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolderRv(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // An id not found in the row caches null, and the lookup is done again on the next call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public ViewHolderRv setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        // Returns the holder so that calls can be chained.
        return this;
    }

    /**
     * Click on the whole row.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
