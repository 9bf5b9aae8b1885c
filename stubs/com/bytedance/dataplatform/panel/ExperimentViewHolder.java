// Stand-in for the maker's experiment panel library (com.bytedance.dataplatform.panel): a list row.
package com.bytedance.dataplatform.panel;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ExperimentViewHolder extends RecyclerView.ViewHolder {
    public ExperimentViewHolder(View itemView) {
        super(itemView);
    }

    public void setText(int id, CharSequence text) {
        View view = itemView.findViewById(id);
        if (view instanceof TextView) ((TextView) view).setText(text);
    }
}
