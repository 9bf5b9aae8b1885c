/*
 * Shows a set of experiment items as a name-sorted vertical list and lets the user set or clear a
 * local value for a tapped item. newInstance stores the set and its keys, onCreateView creates the
 * RecyclerView, and onViewCreated adds the layout manager, reloads the set from
 * ExperimentPanelDataManager by those keys when it is empty, then calls filterExperiments.
 * filterExperiments builds a new adapter on each call. That adapter's click handler opens either
 * an ExperimentDialog or a single-choice AlertDialog whose pick goes to updateLocal before the row
 * is drawn again. filterExperiments reads recyclerView, so it can only run after onCreateView.
 */
package com.bytedance.dataplatform.panel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.R;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.dataplatform.ExperimentItem;
import com.bytedance.dataplatform.ExperimentPanelDataManager;
import com.bytedance.dataplatform.ResultCallback;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExperimentFragment extends Fragment {

    /**
     * Null until onCreateView builds it; each filterExperiments call replaces its adapter, so that
     * method must follow onCreateView.
     */
    private RecyclerView recyclerView;

    /**
     * Starts empty; newInstance points it at the caller's own set, so later changes to that set
     * are seen by the next filterExperiments call.
     */
    private Set<ExperimentItem> experiments;

    /**
     * The constructor the system uses when it recreates the fragment; leaving the set empty is
     * what makes onViewCreated reload it from the stored keys.
     */
    public ExperimentFragment() {
        MethodCollector.i(16210);
        this.experiments = new HashSet<>();
        MethodCollector.o(16210);
    }

    /**
     * Keeps a direct reference to the given set and also saves each item's key in the arguments
     * under experiment_keys.
     */
    public static Fragment newInstance(Set<ExperimentItem> experimentItems) {
        MethodCollector.i(16261);
        ExperimentFragment fragment = new ExperimentFragment();
        fragment.experiments = experimentItems;
        // The keys go into the arguments, which outlast a recreation of the fragment; the set does not.
        ArrayList<String> keys = new ArrayList<>();
        for (ExperimentItem item : experimentItems) {
            keys.add(item.key);
        }
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("experiment_keys", keys);
        fragment.setArguments(arguments);
        MethodCollector.o(16261);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MethodCollector.i(16316);
        // Built in code with no layout file, filling its parent in both directions.
        this.recyclerView = new RecyclerView(this.getContext());
        this.recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView recyclerView = this.recyclerView;
        MethodCollector.o(16316);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MethodCollector.i(16364);
        // The layout manager is set before filterExperiments attaches the first adapter.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
        // A fragment that the system rebuilt with the no-argument constructor finds its experiments
        // again by the keys in its arguments.
        if (this.experiments.isEmpty() && this.getArguments() != null) {
            List<String> keys = this.getArguments().getStringArrayList("experiment_keys");
            // Only items still listed by the data manager come back; a stored key with no matching
            // item is dropped.
            for (ExperimentItem item : ExperimentPanelDataManager.getInstance().getExperiments()) {
                if (keys.contains(item.key)) {
                    this.experiments.add(item);
                }
            }
        }
        // An empty keyword gives the first listing; the public method can be called again with
        // another keyword to rebuild the list.
        this.filterExperiments("");
        MethodCollector.o(16364);
    }

    // The choices plus a trailing "clear" entry that removes the local override.
    public String[] buildChoiceItems(ExperimentItem item) {
        final String[] choices;
        choices = item.choices;
        // showItemOptions only calls this after checking the same condition, so the null result is
        // not reached from there.
        if (choices == null || choices.length == 0) return null;
        // One extra slot for the clear entry: choices {"a", "b"} become {"a", "b", "clear"}, and
        // clear sits at index choices.length, which is how the click handler tells it apart.
        final String[] items = new String[choices.length + 1];
        int i = 0;
        while (i < choices.length) {
            items[i] = choices[i];
            i++;
        }
        items[choices.length] = "clear";
        return items;
    }

    public void filterExperiments(final String keyword) {
        // Keeps the items the data manager's filter accepts for the keyword; the backing set
        // itself is left untouched.
        List<ExperimentItem> filterExperiments = new ArrayList<>();
        for (ExperimentItem item : this.experiments) {
            if (ExperimentPanelDataManager.filter(item, keyword)) {
                filterExperiments.add(item);
            }
        }
        // String.compareTo compares UTF-16 code units, so names starting with capitals sort before
        // lowercase ones.
        Collections.sort(filterExperiments, new Comparator<ExperimentItem>() {
            @Override
            public int compare(ExperimentItem o1, ExperimentItem o2) {
                return o1.name.compareTo(o2.name);
            }
        });
        // A fresh adapter replaces the old one on each call, so the rows and their click handlers
        // match the latest filter.
        this.recyclerView.setAdapter(new ExperimentAdapter(this.getContext(), filterExperiments) {
            @Override
            public void onItemClick(ExperimentViewHolder holder, Object item, int position) {
                showItemOptions(holder, (ExperimentItem) item, position);
            }

            @Override
            public void onBindItem(ExperimentViewHolder holder, Object item, int position) {
                bindItem(holder, (ExperimentItem) item, position);
            }

            public void bindItem(ExperimentViewHolder holder, ExperimentItem item, int position) {
                holder.setText(R.id.title, item.name);
                // Shows the data manager's description text for the item under its name.
                holder.setText(2131427982, ExperimentPanelDataManager.getInstance().getDescription(item));
            }

            public void showItemOptions(final ExperimentViewHolder holder, final ExperimentItem item, final int position) {
                final String[] choices = item.choices;
                // Items without predefined choices get an ExperimentDialog; its callback hands
                // back a position, which is then redrawn through notifyItemChanged.
                if (choices == null || choices.length <= 0) {
                    ExperimentDialog.newInstance()
                            .setExperiment(item)
                            .setPosition(position)
                            .setCallback(new ResultCallback<Integer>() {
                                @Override
                                public void onResult(Integer arg) {
                                    notifyItemChanged(arg);
                                }
                            })
                            .showDialog(ExperimentFragment.this.getFragmentManager());
                } else {
                    new AlertDialog.Builder(ExperimentFragment.this.getContext())
                            .setTitle(item.name)
                            .setSingleChoiceItems(buildChoiceItems(item), -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only a non-negative index counts as a pick; the dialog is
                                    // dismissed either way.
                                    if (which >= 0) {
                                        // The trailing clear entry: updateLocal gets null for this
                                        // item's name.
                                        if (which == choices.length) {
                                            ExperimentPanelDataManager.getInstance().updateLocal(item.name, null);
                                        } else {
                                            // The stored value is the part before "//" if present,
                                            // otherwise the part before the first ":"; for example
                                            // "v2//fast" and "v2:fast" both store "v2", and plain
                                            // "v2" stores itself.
                                            String[] arr = choices[which].split("//");
                                            if (arr.length > 1) {
                                                ExperimentPanelDataManager.getInstance().updateLocal(item.name, arr[0]);
                                            } else {
                                                ExperimentPanelDataManager.getInstance().updateLocal(item.name, choices[which].split(":")[0]);
                                            }
                                        }
                                        // Redraws the tapped row after the value has changed.
                                        notifyItemChanged(position);
                                    }
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            }

            @Override
            public int getLayoutId(int viewType) {
                // Every row uses the same layout, whatever the view type.
                return 2131623967;
            }
        });
    }
}
