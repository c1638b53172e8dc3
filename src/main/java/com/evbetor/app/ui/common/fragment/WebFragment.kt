/*
 * Shows one web address in a WebView with pull-to-refresh and an animated progress bar. The
 * address is stored in the arguments by newInstance and read in onCreate. UrlRouter then loads it
 * in onViewCreated, on every refresh and from loadUrl, which also replaces the stored address. The
 * view client sends link clicks through UrlRouter, swaps in bundled pages when a load fails, and
 * completes the progress bar. The chrome client passes on progress and page titles. A JavaScript
 * bridge lets pages read the current user from the presenter and show toasts. The presenter is
 * subscribed when the view is built and unsubscribed in onDestroy.
 */
package com.evbetor.app.ui.common.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast
import com.evbetor.app.R
import com.evbetor.app.common.jsbridge.UrlRouter
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.User
import com.evbetor.app.util.SystemUtils
import com.evbetor.app.util.WebViewUtils
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.vcokey.web.bridge.JsBridge
import com.vcokey.web.bridge.WebDelegate
import org.json.JSONException
import org.json.JSONObject
import vcokey.io.component.utils.StreamUtils
import java.io.IOException

class WebFragment : Fragment() {
    /**
     * Lazy, so requireContext is first called in onCreateView, once the fragment is attached.
     */
    private val presenter by lazy { ActPresenter(RepositoryProvider.get(requireContext())) }
    private lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // A missing key yields an empty string. Without any arguments the lateinit url stays
            // unset, and the first load in onViewCreated throws, so instances must come from
            // newInstance.
            url = arguments!!.getString(ARG_URL, "")
        }
    }

    private lateinit var webView: WebView
    private lateinit var refreshLayout: ScrollChildSwipeRefreshLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var delegate: WebDelegate
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.web_frag, container, false)
        webView = view.findViewById(R.id.web_view)
        refreshLayout = view.findViewById(R.id.web_refresh_layout)
        progressBar = view.findViewById(R.id.web_progress)

        presenter.subscribe()
        delegate = WebDelegate(webView)
        return view
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout.setScollUpChild(webView)
        delegate.setup()
        WebViewUtils.setupWebView(webView)

        delegate.setBridge(JsInterface())
        // CookieManager is a process-wide singleton, so refusing cookies here affects every
        // WebView in the app. The per-view third-party setting only exists from API 21.
        CookieManager.getInstance().setAcceptCookie(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, false)
        }

        webView.webViewClient = object : WebDelegate.Client() {
            override fun onPageFinished(view: WebView, url: String) {
                // The base-class handling runs only when hasScheme() is true. The bar is always
                // animated to 100 and then hidden.
                if (hasScheme()) {
                    super.onPageFinished(view, url)
                }
                animateProgress(progressBar.progress, 100,
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                progressBar.visibility = View.GONE
                            }
                        })
            }

            override fun onReceivedError(view: WebView, errorCode: Int,
                                         description: String, failingUrl: String) {
                try {
                    // Connection-level failures show the offline page, anything else the generic error page
                    when (errorCode) {
                        // These codes count as connection-level failures. Both bundled pages are
                        // loaded with the asset folder as base URL, so their relative resources
                        // resolve from assets. If an asset fails to read, the IOException is only
                        // printed and the view keeps its current content.
                        ERROR_AUTHENTICATION, ERROR_UNSUPPORTED_AUTH_SCHEME, ERROR_CONNECT,
                        ERROR_HOST_LOOKUP, ERROR_IO, ERROR_PROXY_AUTHENTICATION, ERROR_TIMEOUT -> {
                            view.loadDataWithBaseURL("file:///android_asset/",
                                    StreamUtils.readText(requireContext().assets.open("nonetwork.html"))!!
                                            .toString(), "text/html", "utf-8", null)
                        }
                        else -> {
                            view.loadDataWithBaseURL("file:///android_asset/",
                                    StreamUtils.readText(requireContext().assets.open("loadfailed.html"))!!
                                            .toString(), "text/html", "UTF-8", null)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }

            // The API 21+ overload turns the request URL into a string and delegates, so both
            // overloads share one routing path.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                return shouldOverrideUrlLoading(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // An IOException from the router still returns true, which tells the WebView not
                // to load the address itself.
                return try {
                    UrlRouter.shouldOverrideUrl(view, url)
                } catch (e: IOException) {
                    true
                }

            }

            override fun getAppName(): String {
                return SystemUtils.getApplicationVersionName(requireContext())
            }

            // Matches the scheme that ActWebActivity.start writes into its navigation URIs.
            override fun getScheme(): String {
                return "wending"
            }
        }


        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                animateProgress(progressBar.progress, newProgress, null)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                val activity = activity
                // Titles that look like web addresses, such as a bare host name shown before the
                // real title arrives, are skipped so the activity keeps its previous title.
                if (activity != null && !Patterns.WEB_URL.matcher(title).matches()) {
                    activity.title = title
                }
            }
        }

        // The progress bar is reset and shown before reloading. isRefreshing is cleared at once,
        // so the swipe spinner disappears and the bar alone shows loading.
        refreshLayout.setOnRefreshListener {
            progressBar.progress = 0
            progressBar.visibility = View.VISIBLE
            UrlRouter.loadWithHeaders(webView, url)
            refreshLayout.isRefreshing = false
        }
        UrlRouter.loadWithHeaders(webView, url)
    }

    /**
     * Needs the view to exist, since webView is lateinit. Storing the address makes later
     * pull-to-refresh reload this page instead of the original one.
     */
    fun loadUrl(url: String) {
        this.url = url
        UrlRouter.loadWithHeaders(webView, url)
    }

    override fun onDestroy() {
        // Stops the shared animator so it no longer writes to the progress bar once the fragment
        // is destroyed.
        progressAnimator?.cancel()
        super.onDestroy()
        presenter.unsubscribe()
    }

    private var progressAnimator: ObjectAnimator? = null

    /**
     * One animator is reused. Each call cancels it and restarts it from the given value, for
     * example from 40 to 70 over 200 ms. Listeners are cleared after the cancel, so a hide
     * listener from an earlier call still gets the end callback from that cancel but none from
     * later runs.
     */
    private fun animateProgress(from: Int, to: Int, listener: Animator.AnimatorListener?) {
        if (progressAnimator != null) {
            progressAnimator?.cancel()
            progressAnimator?.setIntValues(from, to)
        } else {
            progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", from, to).apply {
                duration = 200
                interpolator = AccelerateDecelerateInterpolator()
            }
        }
        progressAnimator?.removeAllListeners()
        if (listener != null) {
            progressAnimator?.addListener(listener)
        }
        progressAnimator?.start()
    }

    /**
     * Methods marked with JavascriptInterface are called by the WebView on a background thread,
     * not the main thread.
     */
    inner class JsInterface : JsBridge.Adapter() {
        @JavascriptInterface
        override fun get(url: String, flag: Boolean, extra: String?): String {
            // Always returns an empty string, whatever the arguments.
            return ""
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        override fun requestUserInfo(): String {
            val json = JSONObject()
            val user: User? = presenter.getUser()
            // With no user the page receives {"id":-1,"name":""}. Otherwise name carries the
            // user's nick.
            if (user == null) {
                json.put("id", -1)
                json.put("name", "")
            } else {
                json.put("id", user.id)
                json.put("name", user.nick)
            }
            return json.toString()
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        override fun showMessageToast(messageJson: String) {
            // The input must be a JSON object with a "message" string, or a JSONException is
            // thrown back toward the page. The toast is posted to the UI thread.
            val jsonObject = JSONObject(messageJson)
            val message = jsonObject.getString("message")
            requireActivity().runOnUiThread {
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts the analytics page "act_web" on resume, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("act_web")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("act_web")
    }

    companion object {
        private const val ARG_URL = "url"

        /**
         * Runs once per process when the class is initialized, before any instance can load a page
         * through UrlRouter.
         */
        init {
            UrlRouter.registerBridge()
        }

        @JvmStatic
        fun newInstance(url: String): WebFragment {
            val fragment = WebFragment()
            val args = Bundle()
            args.putString(ARG_URL, url)
            fragment.arguments = args
            return fragment
        }
    }
}
