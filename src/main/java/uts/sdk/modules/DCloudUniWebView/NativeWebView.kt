/*
 * A WebView with a thin horizontal ProgressBar on top, both in a FrameLayout that becomes the
 * element's view; the object registers itself with the parent UniWebViewElement. Setters apply
 * props, the clients and Bridge turn page activity into events, and destroy cancels pending events
 * and tears the views down.
 */
package uts.sdk.modules.DCloudUniWebView

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import io.dcloud.uniapp.runtime.UniNativeViewElement
import io.dcloud.uniapp.runtime.UniNativeViewEvent
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO

/**
 * An Android WebView bound to the web-view's native-view element. Page events reach the element
 * as native-view events; a page posts messages through `window.__uniapp_x_.postMessage(json)`.
 */
open class NativeWebView(private val element: UniNativeViewElement) {
	private val context = element.pageNode.page.activity
	val webView = WebView(context)
	/**
	 * The horizontal style gives a 0 to 100 bar that onProgressChanged fills.
	 */
	private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
	private val container = FrameLayout(context)
	private val handler = Handler(Looper.getMainLooper())
	/**
	 * Last src passed to setSrc; events report it as src, or as an empty string when it is null.
	 */
	private var src: String? = null
	private var showProgress = true

	init {
		webView.settings.javaScriptEnabled = true
		webView.settings.domStorageEnabled = true
		webView.settings.allowFileAccess = true
		webView.addJavascriptInterface(Bridge(), "__uniapp_x_")
		webView.webViewClient = object : WebViewClient() {
			override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
				// Decided at each page start, so a style change shows from the next load.
				progressBar.visibility = if (showProgress) View.VISIBLE else View.GONE
				dispatch("loading", _uO("url" to url, "src" to (src ?: "")))
			}

			override fun onPageFinished(view: WebView, url: String) {
				progressBar.visibility = View.GONE
				// Injected after every finished page, so contentheightchange follows each
				// navigation.
				view.evaluateJavascript(CONTENT_HEIGHT_SCRIPT, null)
				// load and loaded always fire together, with the same detail.
				dispatch("load", _uO("url" to url, "src" to (src ?: "")))
				dispatch("loaded", _uO("url" to url, "src" to (src ?: "")))
			}

			override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
				// Failures of sub-resources such as images are ignored; only the main page reports
				// error.
				if (!request.isForMainFrame) return
				val url = request.url.toString()
				dispatch("error", _uO("errCode" to error.errorCode, "errMsg" to error.description.toString(), "url" to url, "fullUrl" to url, "src" to (src ?: "")))
			}
		}
		webView.webChromeClient = object : WebChromeClient() {
			override fun onProgressChanged(view: WebView, newProgress: Int) {
				progressBar.progress = newProgress
			}
		}
		// Nothing is downloaded here; the request is only reported as a download event.
		webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
			dispatch("download", _uO("url" to url, "userAgent" to userAgent, "contentDisposition" to contentDisposition, "mimetype" to mimetype, "contentLength" to contentLength))
		}
		progressBar.visibility = View.GONE
		container.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
		// Added after the WebView, so it draws on top: full width and 6 px tall.
		container.addView(progressBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6))
		element.bindAndroidView(container)
		(element.parentElement as? UniWebViewElement)?.nativeWebView = this
	}

	inner class Bridge {
		@JavascriptInterface
		fun postMessage(message: String) {
			// A result that is not an object, or that lacks data, gives an empty detail; e.g.
			// {"data":{"a":1}} gives data [{a:1}].
			val data = (JSON.parse(message) as? UTSJSONObject)?.get("data")
			dispatch("message", if (data != null) _uO("data" to _uA(data)) else _uO())
		}

		/**
		 * height is the scrollHeight in CSS pixels, passed on unconverted.
		 */
		@JavascriptInterface
		fun contentHeight(height: Double) {
			dispatch("contentheightchange", _uO("height" to height))
		}
	}

	// Pages call the bridge off the main thread: the element hears of it on the main thread.
	private fun dispatch(type: String, detail: UTSJSONObject) {
		handler.post { element.dispatchEvent(UniNativeViewEvent(type, detail)) }
	}

	// An empty src shows a blank page; no src, none. An app path (`/static/...`) is a file, as `unifile://` is.
	open fun setSrc(src: String?) {
		// Stored before the null check, so a null src also empties the src that later events
		// report.
		this.src = src
		if (src == null) return
		webView.loadUrl(if (src.startsWith("unifile://")) "file://" + UTSAndroid.convert2AbsFullPath(src.substring("unifile://".length)) else if (src.startsWith("/")) "file://" + UTSAndroid.convert2AbsFullPath(src) else if (src == "") "about:blank" else src)
	}

	open fun setWebViewStyles(styles: Any?) {
		// Takes either a JSON object or WebViewStyles; anything else gives a null progress.
		val progress = if (styles is UTSJSONObject) styles["progress"] else (styles as? WebViewStyles)?.progress
		// Only an explicit false hides the bar; null or an object keeps it.
		showProgress = progress != false
		// The colour comes only from an object-valued progress; Color.parseColor takes forms like
		// "#RRGGBB" and throws on unknown text.
		val color = (progress as? UTSJSONObject)?.get("color") as String?
		if (color != null) {
			progressBar.progressTintList = ColorStateList.valueOf(Color.parseColor(color))
		}
	}

	open fun setHorizontalScrollBarAccess(enabled: Boolean) {
		webView.isHorizontalScrollBarEnabled = enabled
	}

	open fun setVerticalScrollBarAccess(enabled: Boolean) {
		webView.isVerticalScrollBarEnabled = enabled
	}

	open fun setBounces(bounces: Boolean) {
		webView.overScrollMode = if (bounces) View.OVER_SCROLL_ALWAYS else View.OVER_SCROLL_NEVER
	}

	// "none" turns nested scrolling off; "all", "vertical" and "horizontal" keep it on.
	open fun setNestedScroll(mode: String) {
		webView.isNestedScrollingEnabled = mode != "none"
	}

	open fun setDarkMode(darkMode: Boolean) {
		@Suppress("DEPRECATION")
		webView.settings.forceDark = if (darkMode) WebSettings.FORCE_DARK_AUTO else WebSettings.FORCE_DARK_OFF
	}

	open fun setDisableUserSelectMenu(disable: Boolean) {
		// Returning disable consumes long presses when it is true, so no selection menu opens.
		webView.setOnLongClickListener { disable }
		webView.isLongClickable = !disable
	}

	open fun evalJS(js: String) {
		webView.evaluateJavascript(js, null)
	}

	open fun loadData(html: String) {
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
	}

	open fun destroy() {
		// Drops undelivered events, so the element gets none after destroy.
		handler.removeCallbacksAndMessages(null)
		(element.parentElement as? UniWebViewElement)?.let { if (it.nativeWebView === this) it.nativeWebView = null }
		// Detaches both views before the WebView is destroyed; the WebView is unusable afterwards.
		container.removeAllViews()
		webView.destroy()
	}

	companion object {
		// Reports the page's height to the bridge now and whenever it changes.
		const val CONTENT_HEIGHT_SCRIPT = "(function(){var post=function(){window.__uniapp_x_.contentHeight(document.documentElement.scrollHeight)};if(window.ResizeObserver){new ResizeObserver(post).observe(document.documentElement)}post()})()"
	}
}
