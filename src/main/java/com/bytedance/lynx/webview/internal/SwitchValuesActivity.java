/*
 * Shows the switch settings returned by Setting.getSwitchValues() as a sorted, colour-coded HTML
 * list in a scrollable TextView, with a case-insensitive filter on the key names. onCreate wires
 * the views, takes one snapshot of the JSON object and renders it. Every later redraw goes through
 * updateDisplay, which reads the shared keyword field and that snapshot. The search button copies
 * the trimmed input into keyword and redraws, clear empties both, and close finishes the activity.
 * Each button first asks TouchInterceptor.shouldIntercept whether to drop the click.
 */
package com.bytedance.lynx.webview.internal;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brisabex.hippo.R;
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer;
import com.ss.android.agilelogger.ALog;

import hook.touch.TouchInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ui.WindowViews;

public class SwitchValuesActivity extends Activity {
    private TextView resultView;
    private Button searchButton;
    private Button clearButton;
    private Button closeButton;
    public EditText searchEditText;
    /**
     * Snapshot taken once in onCreate and never reloaded, so changes made after the screen opens
     * are not shown.
     */
    private JSONObject switchValues;
    /**
     * Trimmed filter text, where empty means show every key; written by the text watcher, onSearch
     * and the clear button.
     */
    public String keyword = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131624761);
        setTitle("开关配置详情");
        // initViews must run before updateDisplay, which writes to resultView, and
        // loadSwitchValues must also come first so the snapshot is in place.
        initViews();
        loadSwitchValues();
        updateDisplay();
    }

    private void initViews() {
        searchEditText = findViewById(R.id.search_input);
        searchButton = findViewById(R.id.search_button);
        clearButton = findViewById(R.id.clear_button);
        resultView = findViewById(R.id.result_text);
        closeButton = findViewById(R.id.close_button);
        
        // 设置TextView可滚动
        resultView.setMovementMethod(new android.text.method.ScrollingMovementMethod());
        
        // 设置按钮点击事件
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击拦截检查
                try {
                    ALog.i("TouchInterceptor", "hit onClick");
                    // A true result drops the click; an exception from the check is only logged
                    // and the click still proceeds.
                    if (TouchInterceptor.shouldIntercept(v)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                onSearch();
            }
        });
        
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击拦截检查
                try {
                    ALog.i("TouchInterceptor", "hit onClick");
                    if (TouchInterceptor.shouldIntercept(v)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                // setText("") fires the text watcher, which already empties keyword and redraws;
                // the next two lines then do the same again.
                searchEditText.setText("");
                keyword = "";
                updateDisplay();
            }
        });
        
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击拦截检查
                try {
                    ALog.i("TouchInterceptor", "hit onClick");
                    if (TouchInterceptor.shouldIntercept(v)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                finish();
            }
        });
        
        // 搜索框文本变化监听
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit updates keyword, but the list is redrawn here only when the box
                // becomes empty. A filter therefore takes effect only through the search button,
                // while deleting all the text brings the full list back at once.
                keyword = s.toString().trim();
                if (keyword.isEmpty()) {
                    updateDisplay();
                }
            }
        });
    }

    private void loadSwitchValues() {
        Setting settingManager = Setting.getInstance();
        this.switchValues = settingManager.getSwitchValues();
    }

    public void onSearch() {
        keyword = searchEditText.getText().toString().trim();
        updateDisplay();
    }

    public void updateDisplay() {
        // Both null and an empty object show the placeholder and skip the counters.
        if (switchValues == null || switchValues.length() == 0) {
            resultView.setText("暂无开关配置数据");
            return;
        }

        StringBuilder sb = new StringBuilder();
        List<String> keys = new ArrayList<>();
        Iterator<String> keysIterator = switchValues.keys();
        while (keysIterator.hasNext()) {
            keys.add(keysIterator.next());
        }
        // JSONObject.keys() has no fixed order, so the keys are copied and sorted by String
        // natural order, which is case-sensitive: "Zeta" sorts before "alpha".
        Collections.sort(keys);

        int displayCount = 0;
        int totalCount = 0;
        
        for (String key : keys) {
            totalCount++;
            
            // 如果有搜索关键词，只显示匹配的key
            if (!keyword.isEmpty() && !key.toLowerCase().contains(keyword.toLowerCase())) {
                continue;
            }
            
            displayCount++;
            try {
                Object value = switchValues.get(key);
                String formattedValue = formatValue(value);
                // Keys longer than 50 characters are cut to 47 plus "...", which is exactly 50.
                sb.append(String.format("• <b>%s</b>: %s<br/>", 
                    key.length() > 50 ? key.substring(0, 47) + "..." : key,
                    formattedValue));
            } catch (JSONException e) {
                // A key whose value cannot be read still counts toward displayCount.
                sb.append(String.format("• <b>%s</b>: <font color='#F44336'>错误</font><br/>", key));
            }
        }

        // 添加统计信息
        if (!keyword.isEmpty()) {
            sb.append(String.format("<br/><font color='#FF9800'>搜索结果: %d / %d 个开关</font>", 
                displayCount, totalCount));
        } else {
            sb.append(String.format("<br/><font color='#FF9800'>总计: %d 个开关</font>", totalCount));
        }

        resultView.setText(Html.fromHtml(sb.toString()));
    }

    private String formatValue(Object value) {
        if (value == null) {
            return "<font color='#9E9E9E'>null</font>";
        }
        
        String str = value.toString();
        // 限制显示长度
        if (str.length() > 100) {
            // The cap is 100 characters: 97 are kept, followed by "...".
            str = str.substring(0, 97) + "...";
        }
        
        // 根据值类型使用不同颜色
        if (value instanceof Boolean) {
            // Booleans are formatted from boolValue directly, so the truncated str is not used on
            // this path.
            boolean boolValue = (Boolean) value;
            return String.format("<font color='%s'>%b</font>", 
                boolValue ? "#4CAF50" : "#F44336", boolValue);
        } else if (value instanceof Number) {
            return String.format("<font color='#2196F3'>%s</font>", str);
        } else if (value instanceof String) {
            String strValue = (String) value;
            // URL格式使用特殊颜色
            if (strValue.startsWith("http") || strValue.startsWith("https")) {
                return String.format("<font color='#3F51B5'>%s</font>", str);
            }
            // 文件路径使用特殊颜色
            else if (strValue.contains("/") || strValue.contains("\\")) {
                return String.format("<font color='#795548'>%s</font>", str);
            } else {
                return String.format("<font color='#388E3C'>\"%s\"</font>", str);
            }
        } else {
            // Any other value, such as a nested JSONObject, a JSONArray or JSONObject.NULL, is
            // shown in grey using its toString text.
            return String.format("<font color='#757575'>%s</font>", str);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This runs only when EnterTransitionCrashOptimizer.getContext() is non-null. Any
        // Throwable from getting the decor view or dispatching pre-draw is swallowed, so onStop
        // always completes.
        if (EnterTransitionCrashOptimizer.getContext() != null) {
            try {
                WindowViews.getDecorView(getWindow()).getViewTreeObserver().dispatchOnPreDraw();
            } catch (Throwable unused) {
            }
        }
    }
}
