/*
 * Adapts android.app.AlertDialog.Builder to the DialogBuilder2 API. Each setter forwards to the
 * wrapped builder and returns this for chaining, and create wraps the result in a Dialog2 handle.
 * The handle's constructor calls builder.show(), so create already displays the dialog, and the
 * handle's show and isShowing then act on that same AlertDialog. Setters must be called before
 * create, because show builds the dialog from the builder's state at that moment.
 */
package com.ss.android.socialbase.appdownloader.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.ss.android.socialbase.appdownloader.api.AbsDialogBuilder;
import com.ss.android.socialbase.appdownloader.api.Dialog2;
import com.ss.android.socialbase.appdownloader.api.DialogBuilder2;

public class AlertDialogBuilder extends AbsDialogBuilder {
    private AlertDialog.Builder builder;

    public AlertDialogBuilder(Context context) {
        MethodCollector.i(14493);
        this.builder = new AlertDialog.Builder(context);
        MethodCollector.o(14493);
    }

    @Override
    public DialogBuilder2 setTitle(int titleId) {
        MethodCollector.i(14570);
        if (this.builder != null) {
            this.builder.setTitle(titleId);
        }
        MethodCollector.o(14570);
        return this;
    }

    @Override
    public DialogBuilder2 setMessage(String message) {
        MethodCollector.i(14578);
        if (this.builder != null) {
            this.builder.setMessage(message);
        }
        MethodCollector.o(14578);
        return this;
    }

    @Override
    public DialogBuilder2 setPositiveButton(int btnTextId, DialogInterface.OnClickListener listener) {
        MethodCollector.i(14652);
        if (this.builder != null) {
            this.builder.setPositiveButton(btnTextId, listener);
        }
        MethodCollector.o(14652);
        return this;
    }

    @Override
    public DialogBuilder2 setNegativeButton(int btnTextId, DialogInterface.OnClickListener listener) {
        MethodCollector.i(14661);
        if (this.builder != null) {
            this.builder.setNegativeButton(btnTextId, listener);
        }
        MethodCollector.o(14661);
        return this;
    }

    @Override
    public DialogBuilder2 setOnCancelListener(DialogInterface.OnCancelListener listener) {
        MethodCollector.i(14755);
        if (this.builder != null) {
            this.builder.setOnCancelListener(listener);
        }
        MethodCollector.o(14755);
        return this;
    }

    @Override
    public Dialog2 create() {
        MethodCollector.i(14765);
        AlertDialogHandle dialogHandle = new AlertDialogHandle(this.builder);
        MethodCollector.o(14765);
        return dialogHandle;
    }

    /**
     * Holds the AlertDialog returned by builder.show(). It stays null when given a null builder,
     * and then show does nothing and isShowing returns false.
     */
    private static class AlertDialogHandle implements Dialog2 {
        private AlertDialog dialog;

        public AlertDialogHandle(AlertDialog.Builder builder) {
            MethodCollector.i(14492);
            if (builder != null) {
                // builder.show() both creates and displays the dialog, so create must run where
                // showing a dialog is allowed, such as the main thread.
                this.dialog = builder.show();
            }
            MethodCollector.o(14492);
        }

        @Override
        public void show() {
            MethodCollector.i(14577);
            if (this.dialog != null) {
                this.dialog.show();
            }
            MethodCollector.o(14577);
        }

        @Override
        public boolean isShowing() {
            MethodCollector.i(14653);
            if (this.dialog != null) {
                boolean isShowing = this.dialog.isShowing();
                MethodCollector.o(14653);
                return isShowing;
            }
            MethodCollector.o(14653);
            return false;
        }
    }
}
