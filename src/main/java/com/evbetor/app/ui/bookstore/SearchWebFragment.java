/*
 * Shows a web page in a WebView under pull-to-refresh, with an animated progress bar and a search
 * box that opens the search screen. The URL passes from newInstance through the arguments to
 * onAttach and is loaded once, when the view is first built; pull-to-refresh reloads it. Progress
 * reports animate the bar. A finished page animates it to 100, sends the page an init script with
 * the app version, then hides the bar. The root view is cached, so later onCreateView calls return
 * the same WebView and page.
 */
package com.evbetor.app.ui.bookstore;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.support.v4.widget.RxSwipeRefreshLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.common.jsbridge.JsBridgeHelper;
import com.evbetor.app.common.jsbridge.UrlRouter;
import com.evbetor.app.ui.common.SearchActivity;
import com.evbetor.app.util.WebViewUtils;
import com.evbetor.app.widget.IconTextView;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchWebFragment extends Fragment  {

    /**
     * Cached root; keeps the WebView and its loaded page across view re-creation.
     */
    private View rootView;
    /**
     * Set in onAttach, which runs before onCreateView, so initViews can load it.
     */
    private String url;
    private ObjectAnimator animator;


    @BindView(R.id.web_refresh_layout)
    ScrollChildSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.web_view)
    WebView mWebView;

    @BindView(R.id.web_progress)
    ProgressBar mProgressBar;

    @BindView(R.id.search_web_search_box)
    IconTextView mSearchBox;


    public SearchWebFragment() {
    }


    /**
     * Animates progress over 200 ms with one reused animator, cancelled before its values change;
     * e.g. a report of 40 while the bar shows 10 animates from 10 to 40.
     */
    private void animateProgress(int from, int to, Animator.AnimatorListener listener) {

        if (animator != null) {
            animator.cancel();
            animator.setIntValues(from, to);
        } else {
            animator = ObjectAnimator.ofInt(mProgressBar, "progress", from, to);
            animator.setDuration(200);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }

        // Drops listeners from earlier calls so a page-finished listener does not fire again on a
        // later progress update.
        animator.removeAllListeners();

        if (listener != null) {
            animator.addListener(listener);
        }

        animator.start();
    }


    /**
     * Sends {"version": app version} to the page through the "init" script built by
     * JsBridgeHelper.
     */
    private void sendInitMessage(WebView view){
        Map<String, Object> params = new ArrayMap<>();
        params.put("version", AppConfig.appVersion);
        view.loadUrl(JsBridgeHelper.buildScript("init", new JSONObject(params).toString()));
    }



    /**
     * onAttach reads the URL back from "url"; with the bare constructor there are no arguments and
     * url stays null.
     */
    public static SearchWebFragment newInstance(String url) {
        SearchWebFragment web = new SearchWebFragment();
        Bundle args = new Bundle(1);
        args.putString("url", url);
        web.setArguments(args);
        return web;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates, binds and loads; later calls return the cached view so the
        // page is not reloaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_web_frag, container, false);
            ButterKnife.bind(this, rootView);
            initViews(rootView, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url", "");
        }

    }


    /**
     * For pull-to-refresh: resets and shows the bar, reloads, and stops the spinner at once so the
     * bar alone shows the load.
     */
    void reload(Void ignore) {
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);

        UrlRouter.loadWithHeaders(mWebView, url);
        RxSwipeRefreshLayout.refreshing(mRefreshLayout).call(false);
    }

    public void initViews(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebViewUtils.setupWebView(mWebView);
        mRefreshLayout.setScollUpChild(mWebView);

        RxView.clicks(mSearchBox).subscribe(this::openSearch);


        // CookieManager is process-wide, so this turns cookies off for every WebView in the app.
        CookieManager.getInstance().setAcceptCookie(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, false);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The init message is sent when the run to 100 starts, and the bar is hidden when
                // it ends.
                animateProgress(mProgressBar.getProgress(), 100, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        sendInitMessage(view);
                    }
                });
            }



            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // ERROR_IO loads the bundled no-network page; every other code loads the
                // load-failed page.
                switch (errorCode) {
                    case ERROR_IO:
                        view.loadUrl("file:///android_asset/nonetwork.html");
                        break;
                    default:
                        view.loadUrl("file:///android_asset/loadfailed.html");
                        break;
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // If the router throws, true is returned, so the WebView does not load that URL
                // itself.
                try {
                    return UrlRouter.shouldOverrideUrl(view, url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Reports that arrive less than 200 ms apart restart the animation from wherever
                // the bar stopped.
                animateProgress(mProgressBar.getProgress(), progress, null);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // A title that matches the web URL pattern is skipped, so the activity keeps its
                // earlier title.
                if (!Patterns.WEB_URL.matcher(title).matches()) {
                    activity.setTitle(title);
                }
            }
        });


        UrlRouter.loadWithHeaders(mWebView, url);
        RxSwipeRefreshLayout.refreshes(mRefreshLayout).subscribe(this::reload);

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mWebView.getScrollY();
                }
                return false;
            }
        });
    }


    /**
     * Uses the book search page under the base URL, not this fragment's own URL.
     */
    void openSearch(Void ignore){
        SearchActivity.start(getContext(), AppConfig.baseUrl + "book/search.html");
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebView");
        sendInitMessage(mWebView);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebView");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view that still has a parent cannot be added to another, so the cached root is
        // detached here for the next onCreateView.
        if (getView() != null) {
            ((ViewGroup) getView().getParent()).removeView(getView());
        }
    }

}
