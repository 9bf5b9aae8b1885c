/*
 * Hosts a paged debug screen whose tabs and fragments come from ExperimentPanelDataManager, with
 * one page for each (title, fragment) pair, linked to a TabLayout. A text field filters every
 * attached ExperimentFragment after a one-second pause. It does this through a main-thread Handler
 * that onDestroy empties, so no delayed filter runs after teardown. Buttons close the screen,
 * clear experiment overrides and refresh every RecyclerView under the pager, or wipe app data and
 * restart the process. onStop routes through a static hook that runs the framework onStop first
 * and then forces a pre-draw pass when the transition optimizer reports a context.
 */
package com.bytedance.dataplatform.panel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.WindowHelper;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.dataplatform.ExperimentPanelDataManager;
import com.bytedance.edu.tutor.control.TouchInterceptor;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer;
import com.google.android.material.tabs.TabLayout;
import com.ss.android.agilelogger.ALog;

import java.util.List;

import me.ele.lancet.base.Scope;
import me.ele.lancet.base.annotations.Insert;
import me.ele.lancet.base.annotations.TargetClass;

public class ExperimentActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Bound to the main looper so debounced filter runnables run on the UI thread. The text
     * watcher and onDestroy share it, and both clear every pending callback and message.
     */
    public Handler handler;

    public ExperimentActivity() {
        MethodCollector.i(16203);
        handler = new Handler(Looper.getMainLooper());
        MethodCollector.o(16203);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MethodCollector.i(16245);
        ActivityAgent.onTrace("com.bytedance.dataplatform.panel.ExperimentActivity", "onCreate", true);
        // Must come before super.onCreate and setContentView, because window features can't be
        // requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debugpanel_panel_experiment);
        initViews();
        ActivityAgent.onTrace("com.bytedance.dataplatform.panel.ExperimentActivity", "onCreate", false);
        MethodCollector.o(16245);
    }


    private void initViews() {
        MethodCollector.i(16294);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickAgent.onClick(v);
                // The click is dropped when the interceptor consumes it
                try {
                    if (TouchInterceptor.INSTANCE.shouldIntercept(v)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                finish();
            }
        });
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickAgent.onClick(v);
                // Same guard as the back button. An interceptor failure is only logged, and the
                // click then proceeds as normal.
                try {
                    if (TouchInterceptor.INSTANCE.shouldIntercept(v)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                // Clearing changes the data the lists show, so each RecyclerView currently in the
                // pager's view hierarchy is told to redraw.
                ExperimentPanelDataManager.getInstance().clearExperiment();
                notifyAdapters(viewPager);
            }
        });
        // Read once here; the adapter below indexes this same list by position for count,
        // fragments and titles. An empty list gives a pager with no pages and no tabs.
        List<Pair<String, Fragment>> pages = ExperimentPanelDataManager.getInstance().getExperimentsFragment();
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Fragment getItem(int i) {
                return pages.get(i).second;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages.get(position).first;
            }
        });
        // Builds one tab per adapter page, using getPageTitle, which is each pair's first element.
        tabLayout.setupWithViewPager(viewPager);

        ((EditText) findViewById(R.id.filterType)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Apply the filter only once typing has paused for a second
                handler.removeCallbacksAndMessages(null);
                // Captured now so the delayed runnable filters with the text as it stood when
                // typing stopped. For example, typing "ab" and then "abc" within a second leaves
                // only the "abc" runnable queued.
                final String t = s.toString();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only fragments currently held by this activity's fragment manager are
                        // reached, and any that are not ExperimentFragment are skipped.
                        List<Fragment> fragments = getSupportFragmentManager().getFragments();
                        for (Fragment f : fragments) {
                            if (f instanceof ExperimentFragment) {
                                ((ExperimentFragment) f).filterExperiments(t);
                            }
                        }
                    }
                }, 1000);
            }
        });
        findViewById(R.id.clearCurrent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickAgent.onClick(v);
                try {
                    if (TouchInterceptor.INSTANCE.shouldIntercept(v)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                showClearDialog(v);
            }

            private void showClearDialog(View v) {
                new AlertDialog.Builder(ExperimentActivity.this)
                        .setMessage("清理app数据，并且重启,会保留实验信息")
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The order matters: data is cleared, the launcher intent is
                                // started in a new task, and only then is this process killed, so
                                // the app comes back in a fresh process.
                                ExperimentPanelDataManager.getInstance().clearAppData();
                                Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                Process.killProcess(Process.myPid());
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
            }
        });
        MethodCollector.o(16294);
    }

    @Override
    protected void onDestroy() {
        MethodCollector.i(16373);
        // Drops a pending filter runnable so it cannot touch the fragment manager after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        MethodCollector.o(16373);
    }

    /**
     * Depth-first walk of v's descendants. Each RecyclerView gets notifyDataSetChanged and is not
     * descended into, any other ViewGroup is recursed into, and plain views are ignored.
     */
    public void notifyAdapters(ViewGroup v) {
        MethodCollector.i(16391);
        for (int i = 0; i < v.getChildCount(); i++) {
            View leaf = v.getChildAt(i);
            if (leaf instanceof RecyclerView) {
                ((RecyclerView) leaf).getAdapter().notifyDataSetChanged();
            } else if (leaf instanceof ViewGroup) {
                notifyAdapters((ViewGroup) leaf);
            }
        }
        MethodCollector.o(16391);
    }
    @Override protected void onStop() {
        MethodCollector.i(16542);
        // Delegates to the static hook, which calls superOnStop itself, so the framework onStop
        // still runs exactly once.
        onStopHook(this);
        MethodCollector.o(16542);
    }
    // Runs the real onStop, then dispatches a pre-draw on the decor view while the transition optimizer is active
    @Insert(value = "onStop", mayCreateSuper = true)
    @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
    public static void onStopHook(ExperimentActivity context) {
        MethodCollector.i(16462);
        context.superOnStop();
        // A null context from the optimizer skips the pre-draw entirely, and so does an API level
        // below 21. Any throwable from the decor-view lookup or the dispatch is swallowed, so
        // onStop cannot fail at this step.
        if (EnterTransitionCrashOptimizer.getContext() != null) {
            Activity a = (Activity) context;
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    Window window = a.getWindow();
                    View decorView = WindowHelper.getDecorView(window);
                    ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
                    viewTreeObserver.dispatchOnPreDraw();
                } catch (Throwable th) {
                }
            }
        }
        MethodCollector.o(16462);
    }

    /**
     * Gives the static hook a route to AppCompatActivity.onStop, which a static method cannot
     * reach through super.
     */
    public void superOnStop() {
        MethodCollector.i(16648);
        super.onStop();
        MethodCollector.o(16648);
    }

    @Override
    public void onResume() {
        MethodCollector.i(16808);
        // The true and false trace calls bracket the framework call; onStart below follows the
        // same pattern.
        ActivityAgent.onTrace("com.bytedance.dataplatform.panel.ExperimentActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.dataplatform.panel.ExperimentActivity", "onResume", false);
        MethodCollector.o(16808);
    }

    @Override
    public void onStart() {
        MethodCollector.i(16723);
        ActivityAgent.onTrace("com.bytedance.dataplatform.panel.ExperimentActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.dataplatform.panel.ExperimentActivity", "onStart", false);
        MethodCollector.o(16723);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        MethodCollector.i(16898);
        ActivityAgent.onTrace("com.bytedance.dataplatform.panel.ExperimentActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
        MethodCollector.o(16898);
    }
}
