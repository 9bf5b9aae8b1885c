/*
 * Binds a scroll-view settings screen: the two inflate overloads produce the root, and bind
 * resolves twenty-four child views (switches, buttons, text fields, spinners and a linear layout)
 * by id before building the immutable holder. Lookups run in a fixed order and the first null one
 * aborts the whole bind, so a layout missing several views reports only the earliest in this
 * sequence. Fields are public and final, so callers read widgets directly after construction and
 * cannot swap them.
 */
package com.bytedance.stark.plugin.bullet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class XdebuggerBulletActivityAnniexCardSettingsBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, which narrows the ViewBinding return type to
   * ScrollView.
   */
  private final ScrollView rootView;

  public final Switch btnEnableCanvas;

  public final Switch btnEnableCanvasOptimize;

  public final Switch btnEnableCodeCache;

  public final Switch btnEnableDynamicV8;

  public final Switch btnEnableFontScale;

  public final Switch btnEnableLynxAir;

  public final Switch btnEnableSafePoint;

  public final Switch btnEnableViewZoom;

  public final Switch btnExternalTemplateBundle;

  public final Button btnOpen;

  public final Switch btnOpenPreload;

  public final Switch btnOverrideSettings;

  public final Button btnScan;

  public final Button btnSsr;

  public final EditText editGroup;

  public final EditText etCardNumber;

  public final EditText etFontScale;

  public final EditText etPresetHeight;

  public final EditText etPresetWidth;

  public final EditText etSchema;

  public final EditText etViewZoom;

  public final Spinner listReuseMode;

  public final Spinner listStrategy;

  public final LinearLayout llSettings;

  /**
   * Private, so instances come only from bind; the argument order must match the call at the end
   * of bind, since many parameters share a type and a swap would compile silently.
   */
  private XdebuggerBulletActivityAnniexCardSettingsBinding(ScrollView rootView,
      Switch btnEnableCanvas, Switch btnEnableCanvasOptimize, Switch btnEnableCodeCache,
      Switch btnEnableDynamicV8, Switch btnEnableFontScale, Switch btnEnableLynxAir,
      Switch btnEnableSafePoint, Switch btnEnableViewZoom, Switch btnExternalTemplateBundle,
      Button btnOpen, Switch btnOpenPreload, Switch btnOverrideSettings, Button btnScan, Button btnSsr,
      EditText editGroup, EditText etCardNumber, EditText etFontScale, EditText etPresetHeight,
      EditText etPresetWidth, EditText etSchema, EditText etViewZoom, Spinner listReuseMode,
      Spinner listStrategy, LinearLayout llSettings) {
    this.rootView = rootView;
    this.btnEnableCanvas = btnEnableCanvas;
    this.btnEnableCanvasOptimize = btnEnableCanvasOptimize;
    this.btnEnableCodeCache = btnEnableCodeCache;
    this.btnEnableDynamicV8 = btnEnableDynamicV8;
    this.btnEnableFontScale = btnEnableFontScale;
    this.btnEnableLynxAir = btnEnableLynxAir;
    this.btnEnableSafePoint = btnEnableSafePoint;
    this.btnEnableViewZoom = btnEnableViewZoom;
    this.btnExternalTemplateBundle = btnExternalTemplateBundle;
    this.btnOpen = btnOpen;
    this.btnOpenPreload = btnOpenPreload;
    this.btnOverrideSettings = btnOverrideSettings;
    this.btnScan = btnScan;
    this.btnSsr = btnSsr;
    this.editGroup = editGroup;
    this.etCardNumber = etCardNumber;
    this.etFontScale = etFontScale;
    this.etPresetHeight = etPresetHeight;
    this.etPresetWidth = etPresetWidth;
    this.etSchema = etSchema;
    this.etViewZoom = etViewZoom;
    this.listReuseMode = listReuseMode;
    this.listStrategy = listStrategy;
    this.llSettings = llSettings;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static XdebuggerBulletActivityAnniexCardSettingsBinding inflate(
      LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without parent layout params and
    // left detached.
    return inflate(inflater, null, false);
  }

  public static XdebuggerBulletActivityAnniexCardSettingsBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when attachToParent is true; the parent, if given,
    // only supplies layout params and addView below does the attaching, so a true flag requires a
    // non-null parent.
    View root = inflater.inflate(2131624725, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws with the root already added to the
    // parent.
    return bind(root);
  }

  public static XdebuggerBulletActivityAnniexCardSettingsBinding bind(View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Updated before every lookup so that, after a break, id holds exactly the id whose view was
      // null; findViewById searches rootView and its descendants only.
      id = R.id.g8;
      Switch btnEnableCanvas = rootView.findViewById(id);
      if (btnEnableCanvas == null) {
        break missingId;
      }

      id = R.id.g9;
      Switch btnEnableCanvasOptimize = rootView.findViewById(id);
      if (btnEnableCanvasOptimize == null) {
        break missingId;
      }

      // Some ids are written as raw integer constants rather than R.id fields; findViewById treats
      // both alike.
      id = 2131427650;
      Switch btnEnableCodeCache = rootView.findViewById(id);
      if (btnEnableCodeCache == null) {
        break missingId;
      }

      id = R.id.g_;
      Switch btnEnableDynamicV8 = rootView.findViewById(id);
      if (btnEnableDynamicV8 == null) {
        break missingId;
      }

      id = 2131427652;
      Switch btnEnableFontScale = rootView.findViewById(id);
      if (btnEnableFontScale == null) {
        break missingId;
      }

      id = 2131427653;
      Switch btnEnableLynxAir = rootView.findViewById(id);
      if (btnEnableLynxAir == null) {
        break missingId;
      }

      id = R.id.ha;
      Switch btnEnableSafePoint = rootView.findViewById(id);
      if (btnEnableSafePoint == null) {
        break missingId;
      }

      id = R.id.hb;
      Switch btnEnableViewZoom = rootView.findViewById(id);
      if (btnEnableViewZoom == null) {
        break missingId;
      }

      id = R.id.hd;
      Switch btnExternalTemplateBundle = rootView.findViewById(id);
      if (btnExternalTemplateBundle == null) {
        break missingId;
      }

      id = R.id.hm;
      Button btnOpen = rootView.findViewById(id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.hn;
      Switch btnOpenPreload = rootView.findViewById(id);
      if (btnOpenPreload == null) {
        break missingId;
      }

      id = R.id.ho;
      Switch btnOverrideSettings = rootView.findViewById(id);
      if (btnOverrideSettings == null) {
        break missingId;
      }

      id = R.id.hu;
      Button btnScan = rootView.findViewById(id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.hw;
      Button btnSsr = rootView.findViewById(id);
      if (btnSsr == null) {
        break missingId;
      }

      id = 2131428059;
      EditText editGroup = rootView.findViewById(id);
      if (editGroup == null) {
        break missingId;
      }

      id = R.id.su;
      EditText etCardNumber = rootView.findViewById(id);
      if (etCardNumber == null) {
        break missingId;
      }

      id = R.id.sv;
      EditText etFontScale = rootView.findViewById(id);
      if (etFontScale == null) {
        break missingId;
      }

      id = R.id.sx;
      EditText etPresetHeight = rootView.findViewById(id);
      if (etPresetHeight == null) {
        break missingId;
      }

      id = R.id.sy;
      EditText etPresetWidth = rootView.findViewById(id);
      if (etPresetWidth == null) {
        break missingId;
      }

      id = R.id.sz;
      EditText etSchema = rootView.findViewById(id);
      if (etSchema == null) {
        break missingId;
      }

      id = R.id.s0;
      EditText etViewZoom = rootView.findViewById(id);
      if (etViewZoom == null) {
        break missingId;
      }

      id = 2131428629;
      Spinner listReuseMode = rootView.findViewById(id);
      if (listReuseMode == null) {
        break missingId;
      }

      id = 2131428630;
      Spinner listStrategy = rootView.findViewById(id);
      if (listStrategy == null) {
        break missingId;
      }

      // The last check; this LinearLayout is a child found by id, not the root, unlike bindings
      // that reuse rootView for a root field.
      id = 2131428667;
      LinearLayout llSettings = rootView.findViewById(id);
      if (llSettings == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups returned non-null; the cast to ScrollView throws
      // ClassCastException if the inflated root is another type.
      return new XdebuggerBulletActivityAnniexCardSettingsBinding((ScrollView) rootView,
          btnEnableCanvas, btnEnableCanvasOptimize, btnEnableCodeCache, btnEnableDynamicV8,
          btnEnableFontScale, btnEnableLynxAir, btnEnableSafePoint, btnEnableViewZoom,
          btnExternalTemplateBundle, btnOpen, btnOpenPreload, btnOverrideSettings, btnScan, btnSsr,
          editGroup, etCardNumber, etFontScale, etPresetHeight, etPresetWidth, etSchema, etViewZoom,
          listReuseMode, listStrategy, llSettings);
    }
    // getResourceName converts the numeric id into its resource name for the message; for example,
    // a null etSchema leaves id at R.id.sz and the exception names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException is thrown on purpose here, so a missing view surfaces at bind time
    // instead of at a later dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
