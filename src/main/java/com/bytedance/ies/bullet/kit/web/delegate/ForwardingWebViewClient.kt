/*
 * Wraps a WebViewClient and forwards each callback overridden here to it, passing every argument
 * through unchanged and returning its result for the one callback that returns a value. The
 * wrapped client is fixed at construction in a private val, so the same client receives all
 * forwarded calls. Each override places its single forwarding call between MethodCollector.i and
 * MethodCollector.o, using a number that differs from every other method's. Callbacks not
 * overridden here use WebViewClientDelegate's own implementation and do not reach the wrapped
 * client.
 */
package com.bytedance.ies.bullet.kit.web.delegate

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.view.KeyEvent
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.service.base.web.WebViewClientDelegate

/**
 * 用于接管WebViewClient的方法，将调用工作转发给实际持有的WebViewClient
 */
class ForwardingWebViewClient(webViewClient: WebViewClient) : WebViewClientDelegate() {
  /**
   * Set only in init and never reassigned; every override below reads it.
   */
  private val delegate: WebViewClient

  /**
   * The assignment sits inside the i/o pair numbered 48705, in the same way as each forwarding
   * call.
   */
  init {
    MethodCollector.i(48705)
    delegate = webViewClient
    MethodCollector.o(48705)
  }

  override fun onReceivedError(
    view: WebView,
    errorCode: Int,
    description: String?,
    failingUrl: String?
  ) {
    MethodCollector.i(48800)
    // A null description or failingUrl is passed on as received, with no default put in its place.
    delegate.onReceivedError(view, errorCode, description, failingUrl)
    MethodCollector.o(48800)
  }

  override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
    MethodCollector.i(48901)
    delegate.onPageStarted(view, url, favicon)
    MethodCollector.o(48901)
  }

  override fun onPageFinished(view: WebView, url: String?) {
    MethodCollector.i(49034)
    delegate.onPageFinished(view, url)
    MethodCollector.o(49034)
  }

  override fun onLoadResource(view: WebView, url: String?) {
    MethodCollector.i(49126)
    delegate.onLoadResource(view, url)
    MethodCollector.o(49126)
  }

  override fun onPageCommitVisible(view: WebView, url: String?) {
    MethodCollector.i(49238)
    delegate.onPageCommitVisible(view, url)
    MethodCollector.o(49238)
  }

  override fun onTooManyRedirects(view: WebView, cancelMsg: Message?, continueMsg: Message?) {
    MethodCollector.i(49295)
    delegate.onTooManyRedirects(view, cancelMsg, continueMsg)
    MethodCollector.o(49295)
  }

  override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
    MethodCollector.i(49334)
    delegate.onFormResubmission(view, dontResend, resend)
    MethodCollector.o(49334)
  }

  override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
    MethodCollector.i(49389)
    delegate.doUpdateVisitedHistory(view, url, isReload)
    MethodCollector.o(49389)
  }

  /**
   * Nothing here touches handler, so the wrapped client alone decides whether the load proceeds or
   * is cancelled.
   */
  override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
    MethodCollector.i(49475)
    delegate.onReceivedSslError(view, handler, error)
    MethodCollector.o(49475)
  }

  override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest?) {
    MethodCollector.i(49564)
    delegate.onReceivedClientCertRequest(view, request)
    MethodCollector.o(49564)
  }

  override fun onReceivedHttpAuthRequest(
    view: WebView,
    handler: HttpAuthHandler,
    host: String,
    realm: String
  ) {
    MethodCollector.i(49659)
    // host and realm are non-null in this signature and are forwarded directly, with handler left
    // untouched.
    delegate.onReceivedHttpAuthRequest(view, handler, host, realm)
    MethodCollector.o(49659)
  }

  override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent?): Boolean {
    MethodCollector.i(49762)
    // also calls MethodCollector.o after the wrapped result is computed and then yields that same
    // Boolean, so the pair closes before the method returns.
    return delegate.shouldOverrideKeyEvent(view, event).also {
      MethodCollector.o(49762)
    }

  }

  override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
    MethodCollector.i(49804)
    delegate.onUnhandledKeyEvent(view, event)
    MethodCollector.o(49804)
  }

  override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
    MethodCollector.i(49912)
    delegate.onScaleChanged(view, oldScale, newScale)
    MethodCollector.o(49912)
  }

  override fun onReceivedLoginRequest(
    view: WebView?,
    realm: String?,
    account: String?,
    args: String?
  ) {
    MethodCollector.i(50023)
    delegate.onReceivedLoginRequest(view, realm, account, args)
    MethodCollector.o(50023)
  }

  override fun onSafeBrowsingHit(
    view: WebView?,
    request: WebResourceRequest?,
    threatType: Int,
    response: SafeBrowsingResponse?
  ) {
    MethodCollector.i(50134)
    // threatType and response pass through unchanged, so the wrapped client alone decides how to
    // react to the safe-browsing hit.
    delegate.onSafeBrowsingHit(view, request, threatType, response)
    MethodCollector.o(50134)
  }

}
