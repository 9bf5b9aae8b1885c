/*
 * Edits one experiment's local value in a dialog by building a form from the value's type through
 * reflection and reading it back the same way. Callers set the experiment, list position and
 * callback through the chained setters before calling showDialog; onCreateView dismisses at once
 * when no experiment was set. buildField walks the type tree, adding tagged editor rows for simple
 * types and collapsible tagged groups for other classes. readValue follows the same tags through
 * findChildByTag to rebuild an object, which updateLocal stores as JSON, or as raw text for
 * String. Both save paths then report the position to the callback and dismiss.
 */
package com.bytedance.dataplatform.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.dataplatform.ExperimentPanelDataManager;
import com.bytedance.dataplatform.ResultCallback;
import com.bytedance.dataplatform.ExperimentItem;
import com.bytedance.edu.tutor.control.TouchInterceptor;
import com.ss.android.agilelogger.ALog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

public class ExperimentDialog extends DialogFragment {
    /**
     * Receives the position after a clear or a set so the caller can refresh that row. It must be
     * set before either button is pressed.
     */
    public ResultCallback<Integer> callback;
    public LinearLayout contentLayout;
    public ExperimentItem experiment;
    /**
     * Not used by the dialog itself; it is only handed back through callback.onResult.
     */
    public int position;

    public static ExperimentDialog newInstance() {
        return new ExperimentDialog();
    }

    public ExperimentDialog setExperiment(ExperimentItem experiment) {
        this.experiment = experiment;
        return this;
    }

    public ExperimentDialog setPosition(int position) {
        this.position = position;
        return this;
    }

    public ExperimentDialog setCallback(ResultCallback<Integer> callback) {
        this.callback = callback;
        return this;
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Shown on the given manager under the fixed tag "AbtestDialog".
        show(fragmentManager, "AbtestDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no experiment there is nothing to build, so the dialog closes without saving state
        // and no view is returned.
        if (this.experiment == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View root = LayoutInflater.from(getContext()).inflate(R.layout.debugpanel_dialog_experiment, null, false);
        // Container that buildField fills with the top-level row or group, and that the set button
        // searches by key on save.
        this.contentLayout = (LinearLayout) root.findViewById(androidx.constraintlayout.widget.R.id.content);
        root.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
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
                // Stores an empty string as the local value for this key, then tells the caller
                // which position changed.
                ExperimentPanelDataManager.getInstance().updateLocal(ExperimentDialog.this.experiment.key, "");
                ExperimentDialog.this.callback.onResult(ExperimentDialog.this.position);
                ExperimentDialog.this.dismiss();
            }
        });
        root.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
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
                try {
                    // The top-level row or group carries the tag experiment.key, so looking it up
                    // in contentLayout and reading it with experiment.type mirrors the buildField
                    // call below. Any exception leaves the dialog open with nothing saved.
                    Object value = ExperimentDialog.this.readValue(ExperimentDialog.this.experiment.type, ExperimentDialog.this.findChildByTag(ExperimentDialog.this.contentLayout, ExperimentDialog.this.experiment.key));
                    // A String is stored as typed; every other value, including numbers and
                    // rebuilt objects, goes through object2Json.
                    String json = ExperimentDialog.this.experiment.type == String.class ? (String) value : ExperimentPanelDataManager.getInstance().object2Json(value);
                    ExperimentPanelDataManager.getInstance().updateLocal(ExperimentDialog.this.experiment.key, json);
                    ExperimentDialog.this.callback.onResult(ExperimentDialog.this.position);
                    ExperimentDialog.this.dismiss();
                } catch (Exception e) {
                }
            }
        });
        // Feature 1 is FEATURE_NO_TITLE, which hides the dialog's title bar.
        getDialog().requestWindowFeature(1);
        // Starts at level 1, so the top-level group is visible and only deeper groups begin
        // collapsed.
        buildField(this.experiment.key, this.experiment.type, ExperimentPanelDataManager.getInstance().getExperimentEntityValue(this.experiment), this.contentLayout, 1);
        return root;
    }

    // Builds an editor row for a simple type, or a collapsible group of nested fields (at most three levels deep)
    private void buildField(String name, Type type, Object value, final LinearLayout container, int level) {
        // A non-simple type is always a Class here, because isSimpleType treats every non-Class
        // Type as simple.
        if (!isSimpleType(type)) {
            // Example: a nested class at level 4 gets no title and no group, so readValue later
            // finds no view for it and returns null for that field.
            if (level > 3) {
                return;
            }
            TextView title = new TextView(getContext());
            title.setText(name);
            container.addView(title);
            final LinearLayout child = new LinearLayout(getContext());
            child.setOrientation(1);
            // The group carries the tag and the title does not, so readValue's lookups by field
            // name land on this container.
            child.setTag(name);
            // Groups below the top level start GONE, and clicking their title toggles them.
            if (level > 1) {
                child.setVisibility(8);
            }
            ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(-1, -2);
            p.leftMargin = 100;
            container.addView(child, p);
            title.setOnClickListener(new View.OnClickListener() {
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
                    if (child.getVisibility() == 0) {
                        child.setVisibility(8);
                    } else {
                        child.setVisibility(0);
                    }
                }
            });
            // Each non-static declared field (inherited fields are not included) gets its own row
            // or group one level deeper. A field that cannot be read, for example because value is
            // null, passes null down.
            for (Field f : ((Class) type).getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    Object subObject = null;
                    try {
                        f.setAccessible(true);
                        subObject = f.get(value);
                    } catch (Exception e) {
                    }
                    buildField(f.getName(), f.getType(), subObject, child, level + 1);
                }
            }
            return;
        }
        View item = LayoutInflater.from(getContext()).inflate(R.layout.debugpanel_dialog_item_experiment, null, false);
        ((TextView) item.findViewById(R.id.title)).setText(name);
        // Booleans swap the text box for a checkable view whose text mirrors its state.
        if (type == Boolean.class || type == Boolean.TYPE) {
            View edit = item.findViewById(R.id.value);
            edit.setVisibility(8);
            final CheckedTextView checkBox = (CheckedTextView) item.findViewById(R.id.value_check);
            checkBox.setVisibility(0);
            checkBox.setOnClickListener(new View.OnClickListener() {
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
                    checkBox.toggle();
                    checkBox.setText(String.valueOf(checkBox.isChecked()));
                }
            });
            boolean checked = false;
            try {
                // A null value throws here and falls back to unchecked; any string other than
                // "true" (in any case) also parses as false.
                checked = Boolean.parseBoolean(value.toString());
            } catch (Exception e) {
            }
            checkBox.setText(String.valueOf(checked));
            checkBox.setChecked(checked);
        } else {
            EditText edit2 = (EditText) item.findViewById(R.id.value);
            // The hint names the expected type, for example "int" for a primitive int field, or
            // the Type's toString for generic types.
            edit2.setHint(type instanceof Class ? ((Class) type).getSimpleName() : type.toString());
            // Strings are shown as they are; anything else, including numbers, arrays and null, is
            // rendered as JSON.
            if (value instanceof CharSequence) {
                edit2.setText((CharSequence) value);
            } else {
                edit2.setText(ExperimentPanelDataManager.getInstance().object2Json(value));
            }
        }
        // Tagged with the field name so findChildByTag can find this row on save.
        item.setTag(name);
        container.addView(item);
    }

    /**
     * Searches only direct children and returns the first one whose tag is t, or null if none
     * matches. Nested groups are reached by calling it again on the group.
     */
    public View findChildByTag(ViewGroup parent, Object t) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) != null && t == parent.getChildAt(i).getTag()) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Rebuilds a value of the given type from the views buildField made; a null view, as for a
     * pruned or absent row, yields null.
     */
    public <T> T readValue(Type type, View targetView) {
        Object newInstance = null;
        if (targetView == null) {
            return null;
        }
        Object result = null;
        if (isSimpleType(type)) {
            // The EditText is read even for booleans, whose value then comes from value_check
            // instead.
            String value = ((EditText) targetView.findViewById(R.id.value)).getText().toString();
            if (type != Boolean.class && type != Boolean.TYPE) {
                if (type == Integer.class || type == Integer.TYPE) {
                    try {
                        // Unparseable numbers fall back to zero instead of failing; for example,
                        // "12a" or empty text in an int field saves 0.
                        result = Integer.parseInt(value);
                    } catch (Exception e) {
                        result = 0;
                    }
                } else if (type == Long.class || type == Long.TYPE) {
                    try {
                        result = Long.parseLong(value);
                    } catch (Exception e) {
                        result = 0L;
                    }
                } else if (type == Float.class || type == Float.TYPE) {
                    try {
                        result = Float.parseFloat(value);
                    } catch (Exception e) {
                        result = 0.0f;
                    }
                } else if (type == Double.class || type == Double.TYPE) {
                    try {
                        result = Double.parseDouble(value);
                    } catch (Exception e) {
                        result = 0.0d;
                    }
                } else if (type == String.class) {
                    result = value;
                } else {
                    try {
                        // Arrays and non-Class types are parsed back from the JSON text the row
                        // was filled with; a parse failure leaves the result null.
                        result = ExperimentPanelDataManager.getInstance().parseObject(value, type);
                    } catch (Exception e) {
                    }
                }
            } else {
                try {
                    result = ((CheckedTextView) targetView.findViewById(R.id.value_check)).isChecked();
                } catch (Exception e) {
                    result = false;
                }
            }
        } else {
            try {
                // Needs an accessible no-argument constructor. If that fails, newInstance stays
                // null, the field sets below throw and are skipped, and null is returned.
                newInstance = ((Class) type).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (Field f : ((Class) type).getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    try {
                        // Each field's row or group is looked up inside this group by field name
                        // and read recursively.
                        f.set(newInstance, readValue(f.getType(), findChildByTag((ViewGroup) targetView, f.getName())));
                    } catch (Exception e) {
                    }
                }
            }
            result = newInstance;
        }
        return (T) result;
    }

    private boolean isSimpleType(Type type) {
        // Boxed and primitive booleans, ints, floats, longs and doubles, plus String and their
        // one-dimensional arrays, count as simple. So does any Type that isn't a Class, such as a
        // parameterized List. Every other Class is treated as a nested object.
        if ((type instanceof Class) && type != Boolean.class && type != Boolean[].class && type != Boolean.TYPE && type != boolean[].class && type != Integer.class && type != Integer[].class && type != Integer.TYPE && type != int[].class && type != Float.class && type != Float[].class && type != Float.TYPE && type != float[].class && type != Long.class && type != Long[].class && type != Long.TYPE && type != long[].class && type != Double.class && type != Double[].class && type != Double.TYPE && type != double[].class && type != String.class && type != String[].class) {
            return false;
        }
        return true;
    }
}
