// Stand-in for the maker's experiment panel library (com.bytedance.dataplatform.panel): a list adapter whose rows the
// subclass lays out, binds and handles clicks on.
package com.bytedance.dataplatform.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Rows follow the items list in order. Each bind calls onBindItem and then sets a click listener.
 * That listener passes the item held at bind time and the row's adapter position at the moment of
 * the click.
 */
public abstract class ExperimentAdapter extends RecyclerView.Adapter<ExperimentViewHolder> {
    private final Context context;
    private final List<?> items;

    public ExperimentAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }

    public abstract void onItemClick(ExperimentViewHolder holder, Object item, int position);

    public abstract void onBindItem(ExperimentViewHolder holder, Object item, int position);

    public abstract int getLayoutId(int viewType);

    @Override
    public ExperimentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExperimentViewHolder(LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(ExperimentViewHolder holder, int position) {
        Object item = items.get(position);
        onBindItem(holder, item, position);
        holder.itemView.setOnClickListener(v -> onItemClick(holder, item, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
