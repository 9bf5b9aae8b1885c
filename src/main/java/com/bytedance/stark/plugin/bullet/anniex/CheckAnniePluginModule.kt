/*
 * Classifies a view by the container hosting it and uses the result in two ways. The first is a
 * banner that shows a notice with a tappable link for views judged to use a deprecated container.
 * The second is a remote handler that answers session queries with a container label.
 * checkAnnieDeprecated and getContainerName each run an ordered chain of type and class-name
 * tests, and the first match wins. getContainerName also walks ancestors through isInContainer.
 * The handler exists only after listenRemote has been called.
 */
package com.bytedance.stark.plugin.bullet.anniex

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewParent
import android.widget.TextView

import com.bytedance.android.anniex.container.OnIndexChangedListener
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.core.BulletManager
import com.bytedance.ies.stark.framework.service.ServiceManager
import com.bytedance.ies.stark.framework.service.remote.Callback
import com.bytedance.ies.stark.framework.service.remote.IRemoteMessageHandler
import com.bytedance.ies.stark.framework.service.remote.IRemoteService
import com.bytedance.ies.stark.framework.ui.activity.CommonActivity
import com.bytedance.ies.stark.plugin.PluginModule

import org.json.JSONObject

class CheckAnniePluginModule : PluginModule {
  /**
   * This field is set only by the constructor and returned by type, so one class serves whatever
   * module type its plugin passes in.
   */
  private var moduleType: Type
  constructor(moduleType: Type) {
    this.moduleType = moduleType;
  }

  override val type: Type
    get() = moduleType

  override val hasEntry: Boolean
    get() = false

  override val banner: HDTPluginBanner?
    get() = object : HDTPluginBanner() {
      override fun bannerView(): View? {
        MethodCollector.i(51079);
        // getTarget supplies the view being inspected; a target that is not deprecated gets no
        // banner, and null is returned.
        if (checkAnnieDeprecated(getTarget())) {
          var view = TextView(context);
          view.setBackgroundColor(Color.parseColor("#ffe799"));
          view.gravity = Gravity.CENTER;
          view.setTextSize(11f);
          var text = "当前页面使用的老直播容器即将停止迭代，请尽快迁移到统一容器。\n参考文档：";
          var link = "统一容器迁移指南";
          // The clickable span covers only the link part, from text.length to text.length +
          // link.length. For example, a 10-character text and an 8-character link give the span
          // [10, 18).
          var str = SpannableString("$text$link");
          str.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
              MethodCollector.i(51077);
              CommonActivity.loadUrl(view.context, "https://docs.example/wiki/migration-guide");
              MethodCollector.o(51077);
            }
          }, text.length, text.length + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          view.setText(str);
          // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it, the
          // link text would not respond.
          view.setMovementMethod(LinkMovementMethod.getInstance());
          var test = view;
          MethodCollector.o(51079);
          return test;
        }
        MethodCollector.o(51079);
        return null;
      }
    }

  companion object {

    /**
     * Returns true only for a View that passes every exclusion. Bullet must be enabled, and the
     * view must not be a Bullet view, an OnIndexChangedListener, or one of three classes matched
     * by exact name. Null and non-View targets give false.
     */
    fun checkAnnieDeprecated(target: Any?): Boolean {
      MethodCollector.i(51073);
      if (target is View) {
        if (!BulletManager.Companion.getInstance().enabled) {
          MethodCollector.o(51073);
          return false;
        }
        if (BulletManager.Companion.getInstance().isBulletView(target)) {
          MethodCollector.o(51073);
          return false;
        }
        if (target is OnIndexChangedListener) {
          MethodCollector.o(51073);
          return false;
        }
        // Class names are compared exactly, so subclasses of these classes are not excluded.
        if (target.javaClass.getName() == "com.android.ttcjpaysdk.base.h5.CJPayWebView") {
          MethodCollector.o(51073);
          return false;
        }
        if (target.javaClass.getName() == "com.bytedance.lynx.hybrid.LynxKitView") {
          MethodCollector.o(51073);
          return false;
        }
        if (target.javaClass.getName() == "com.bytedance.lynx.hybrid.webkit.WebKitView") {
          MethodCollector.o(51073);
          return false;
        }
        MethodCollector.o(51073);
        return true;
      }
      MethodCollector.o(51073);
      return false;
    }

    /**
     * Checks run in order and the first match wins. For example, a Bullet view inside an AnnieCard
     * is labelled bullet, not webcast. Unlike checkAnnieDeprecated, this method does not look at
     * the enabled flag.
     */
    public fun getContainerName(target: Any?): String {
      MethodCollector.i(51152);
      if (target is View) {
        if (BulletManager.Companion.getInstance().isBulletView(target)) {
          MethodCollector.o(51152);
          return "bullet";
        }
        if (target is OnIndexChangedListener) {
          MethodCollector.o(51152);
          return "bullet";
        }
        // This test looks only at ancestors, so the label depends on where the view sits in the
        // hierarchy.
        if (isInContainer(target, "com.bytedance.android.annie.card.AnnieCard")) {
          MethodCollector.o(51152);
          return "webcast";
        }
        if (target.javaClass.getName() == "com.android.ttcjpaysdk.base.h5.CJPayWebView") {
          MethodCollector.o(51152);
          return "cjpay";
        }
        if (isInContainer(target, "com.bytedance.ies.android.loki_lynx.LynxComponentView")) {
          MethodCollector.o(51152);
          return "loki";
        }
        if (isInContainer(target, "com.bytedance.ies.android.loki_web.WebComponentView")) {
          MethodCollector.o(51152);
          return "loki";
        }
        if (target.javaClass.getName() == "com.bytedance.lynx.hybrid.LynxKitView") {
          MethodCollector.o(51152);
          return "hybridkit";
        }
        if (target.javaClass.getName() == "com.bytedance.lynx.hybrid.webkit.WebKitView") {
          MethodCollector.o(51152);
          return "hybridkit";
        }
      }
      MethodCollector.o(51152);
      // An empty string means no known container; this covers null and non-View targets too.
      return "";
    }

    /**
     * Compares the parent's exact class name with str, then recurses from that parent.
     * Returns false once no parent remains.
     */
    private fun isInContainer(view: View?, str: String): Boolean {
      var parent: ViewParent? = null;
      MethodCollector.i(51223);
      if (view?.getParent() != null) {
        parent = view?.getParent();
      } else {
        parent = null;
      }
      if (parent != null) {
        if (parent.javaClass.getName() == str) {
          MethodCollector.o(51223);
          return true;
        }
        // A parent that is not a View becomes null here, so the next call ends the walk.
        var test = isInContainer(parent as? View, str);
        MethodCollector.o(51223);
        return test;
      }
      MethodCollector.o(51223);
      return false;
    }

    public fun listenRemote() {
      MethodCollector.i(51240);
      val service = ServiceManager.getService(IRemoteService::class.java);
      // If ServiceManager returns no IRemoteService, no handler is registered.
      if (service != null) {
        service.addMessageHandler(object : IRemoteMessageHandler {
          override fun handleMessage(data: JSONObject?, callback: Callback) {
            var str: String?;
            if (data != null) {
              // optInt gives 0 when sessionId is missing or not a number, and that 0 is still
              // looked up.
              str = getContainerName(service.getViewBySessionId(data.optInt("sessionId")));
            } else {
              str = "";
            }
            var response = JSONObject();
            // Every message gets a response, with container set to either a label or an empty
            // string.
            response.put("container", str);
            callback.onResponse(response);
          }

          override fun getMessageType(): String {
            return "xdb_get_session_info";
          }
        })
      }
      MethodCollector.o(51240);
    }
  }
}
