/*
 * Shows the patch records in a list and offers buttons to refresh or reset patches. If
 * ReparoManager is not initialized, onCreate shows one view and hides the list container.
 * Otherwise it copies the PatchRecordStore records into infos, binds them through
 * ReparoInfoAdapter and subscribes for changes; onDestroy unsubscribes under the same check.
 * Change notifications are reposted to the handler, which reloads infos and refreshes the adapter.
 * Button clicks pass through an interception check before acting, and onStop runs the superclass
 * stop before forcing a pre-draw pass.
 */
package com.bytedance.reparo;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.SystemApiHooks;
import com.brisabex.hippo.R;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.edu.tutor.control.TouchInterceptor;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.reparo.core.patch.PatchInfo;
import com.bytedance.reparo.core.record.PatchRecord;
import com.bytedance.reparo.core.PatchRecordObservable;
import com.bytedance.reparo.core.PatchRecordStore;
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer;
import com.ss.android.agilelogger.ALog;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.ele.lancet.base.Scope;
import me.ele.lancet.base.annotations.Insert;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * 补丁信息显示页面
 */
public class ReparoInfoActivity extends Activity implements PatchRecordObservable.Listener {

    /**
     * Backing list for the adapter, rebuilt with clear plus addAll from the store on create and on
     * every change notification.
     */
    public ArrayList<PatchRecord> infos;
    public ReparoInfoAdapter adapter;
    /**
     * A no-argument Handler binds to the constructing thread's Looper; onPatchRecordsChanged posts
     * to it.
     */
    private Handler handler;

    public ReparoInfoActivity() {
        MethodCollector.i(29975);
        infos = new ArrayList<>();
        handler = new Handler();
        MethodCollector.o(29975);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MethodCollector.i(29997);
        ActivityAgent.onTrace("com.bytedance.reparo.ReparoInfoActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(2131624582);

        // In this branch no listener is registered and no adapter is created, so adapter stays
        // null.
        if (!ReparoManager.getInstance().isInitialized()) {
            findViewById(R.id.al2).setVisibility(View.VISIBLE);
            findViewById(R.id.al4).setVisibility(View.GONE);
        } else {
            Map<PatchInfo, PatchRecord> infoMap = PatchRecordStore.getInstance().getPatchRecords();
            // Paired with removeListener in onDestroy, which checks the same isInitialized
            // condition.
            PatchRecordStore.getInstance().addListener(this);

            infos.clear();
            // Row order follows the iteration order of the map's values.
            infos.addAll(infoMap.values());
            ListView listView = findViewById(R.id.al5);
            adapter = new ReparoInfoAdapter();
            listView.setAdapter(adapter);


            findViewById(R.id.al3).setOnClickListener(new View.OnClickListener() {
                public void handleClick(View v) {
                    // The list is not touched here; it changes only when the store notifies
                    // onPatchRecordsChanged.
                    ReparoManager.getInstance().refreshPatches();
                }

                // Lets the touch interceptor swallow the click before it is handled
                @Insert("onClick")
                private void interceptClick(View v) {
                    // If the interceptor throws, the error is logged and the click still goes
                    // through; only a true result drops it.
                    try {
                        ALog.i("TouchInterceptor", "hit onClick");
                        if (TouchInterceptor.INSTANCE.shouldIntercept(v)) {
                            return;
                        }
                    } catch (Exception e) {
                        ALog.e("TouchInterceptor", e);
                    }
                    handleClick(v);
                }

                @Override
                public void onClick(View v) {
                    // The click is reported before interception, so clicks that get swallowed are
                    // still recorded.
                    ClickAgent.onClick(v);
                    interceptClick(v);
                }
            });

            findViewById(R.id.al1).setOnClickListener(new View.OnClickListener() {
                public void handleClick(View v) {
                    ReparoManager.getInstance().resetPatches();
                    // The process ends right after the reset, so no later step of this activity
                    // runs.
                    System.exit(0);
                }

                // Lets the touch interceptor swallow the click before it is handled
                @Insert("onClick")
                private void interceptClick(View v) {
                    try {
                        ALog.i("TouchInterceptor", "hit onClick");
                        if (TouchInterceptor.INSTANCE.shouldIntercept(v)) {
                            return;
                        }
                    } catch (Exception e) {
                        ALog.e("TouchInterceptor", e);
                    }
                    handleClick(v);
                }

                @Override
                public void onClick(View v) {
                    ClickAgent.onClick(v);
                    interceptClick(v);
                }
            });
        }
        ActivityAgent.onTrace("com.bytedance.reparo.ReparoInfoActivity", "onCreate", false);
        MethodCollector.o(29997);
    }

    @Override
    public void onPatchRecordsChanged(final ConcurrentHashMap<PatchInfo, PatchRecord> map) {
        MethodCollector.i(30046);
        // Posting moves the list change and notifyDataSetChanged onto the handler's thread,
        // whatever thread the callback arrives on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Ignores the passed map and reads the current records from the store again.
                Map<PatchInfo, PatchRecord> infoMap = PatchRecordStore.getInstance().getPatchRecords();
                infos.clear();
                infos.addAll(infoMap.values());
                adapter.notifyDataSetChanged();
            }
        });
        MethodCollector.o(30046);
    }

    @Override
    protected void onDestroy() {
        MethodCollector.i(30084);
        super.onDestroy();
        // Same condition as onCreate, so removeListener runs only when a listener was added.
        if (ReparoManager.getInstance().isInitialized()) {
            PatchRecordStore.getInstance().removeListener(this);
        }
        MethodCollector.o(30084);
    }

    // Stops the activity, then forces a pre-draw pass on the decor view to avoid enter transition crashes
    @Insert(mayCreateSuper = true, value = "onStop")
    @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
    public static void stopAndDispatchPreDraw(ReparoInfoActivity activity) {
        MethodCollector.i(30113);
        // A static method cannot call super, so the superclass onStop is reached through the
        // instance helper.
        activity.callSuperOnStop();
        // Pre-draw runs only when the optimizer has a context and the API level is 21 or higher.
        // Any throwable from the decor view lookup or the dispatch is swallowed, so the stop still
        // completes.
        if (EnterTransitionCrashOptimizer.getContext() != null) {
            Activity targetActivity = activity;
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    SystemApiHooks.getDecorView(targetActivity.getWindow()).getViewTreeObserver().dispatchOnPreDraw();
                } catch (Throwable e) {
                }
            }
        }
        MethodCollector.o(30113);
    }

    /**
     * Public wrapper that gives the static stop hook access to Activity.onStop.
     */
    public void callSuperOnStop() {
        MethodCollector.i(30181);
        super.onStop();
        MethodCollector.o(30181);
    }

    @Override
    public void onResume() {
        MethodCollector.i(30295);
        ActivityAgent.onTrace("com.bytedance.reparo.ReparoInfoActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.reparo.ReparoInfoActivity", "onResume", false);
        MethodCollector.o(30295);
    }

    @Override
    public void onStart() {
        MethodCollector.i(30243);
        ActivityAgent.onTrace("com.bytedance.reparo.ReparoInfoActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.reparo.ReparoInfoActivity", "onStart", false);
        MethodCollector.o(30243);
    }

    @Override
    protected void onStop() {
        MethodCollector.i(30156);
        // All of onStop runs through the static hook, including the superclass call.
        stopAndDispatchPreDraw(this);
        MethodCollector.o(30156);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        MethodCollector.i(30354);
        ActivityAgent.onTrace("com.bytedance.reparo.ReparoInfoActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
        MethodCollector.o(30354);
    }

    class ReparoInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the ID, so IDs are not stable when the list is reloaded in a
            // different order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // A new row inflates once and caches its three text views in the tag; a recycled row
            // reuses that holder instead of looking the views up again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(2131624583, parent, false);
                holder = new ItemViewHolder();
                convertView.setTag(holder);
                holder.titleView = convertView.findViewById(R.id.al6);
                holder.subtitleView = convertView.findViewById(R.id.al8);
                holder.detailView = convertView.findViewById(R.id.al7);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // Each row reads the patchInfo of the record at the same index that getCount bounds.
            PatchInfo info = infos.get(position).patchInfo;
            holder.titleView.setText(info.title);
            holder.subtitleView.setText(info.subtitle);
            holder.detailView.setText(info.getDetail());

            return convertView;
        }
    }

    class ItemViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView detailView;
    }
}
