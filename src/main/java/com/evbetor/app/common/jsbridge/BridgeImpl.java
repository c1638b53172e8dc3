/*
 * Native handlers that web pages reach through the JavaScript bridge. UrlRouter registers this
 * class with JsBridgeHelper, and each annotated static method then receives the WebView, the
 * decoded JSON parameters and a callback name. The handlers read their keys from the JSON and call
 * the shared DataRepository from RepositoryProvider. They observe results on the Android main
 * thread and answer with toasts, by starting payment or login screens, or by loading a script
 * built by JsBridgeHelper.buildScript into the same WebView. A missing or mistyped key raises
 * JSONException, which the handlers that read JSON catch and only print, so the page gets no
 * reply.
 */
package com.evbetor.app.common.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.WechatPay;
import com.evbetor.app.exception.ApiCallback;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.thirdparty.WechatPayHelper;
import com.evbetor.thirdparty.alipay.AlipayActivity;
import com.evbetor.thirdparty.nowpay.NowPayActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler is static and takes (WebView, JSONObject params, String callback), the same shape
 * UrlRouter passes to JsBridgeHelper.invoke.
 */
class BridgeImpl implements IBridge {

  /**
   * Expects a string under "message". If it is absent, the JSONException is printed and no toast
   * appears. The callback name is not used.
   */
  @JsMethod(name = "showMessage") public static void showMessage(WebView webView, JSONObject params,
      String callback) {
    // The application context is enough for a toast and does not tie the message to the page's
    // activity.
    Context context = webView.getContext().getApplicationContext();
    try {
      String message = params.getString("message");
      ToastUtil.show(context, message);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads channel_id, type and order_fee, which are all required, plus an optional user_coupon_id,
   * then picks a payment path by the channel id string. All four values go to the repository as
   * strings in the order type, channel id, fee, coupon id.
   */
  @JsMethod(name = "pay") public static void pay(final WebView webView, JSONObject params,
      String callback) {
    final Context context = webView.getContext().getApplicationContext();
    try {
      String payChannelId = params.getString("channel_id");
      int paymentType = params.getInt("type");
      String orderFee = params.getString("order_fee");

      // Zero stands for no coupon and is sent as "0". For example, {channel_id:"17", type:2,
      // order_fee:"6.00"} leads to createWechatOrder("2", "17", "6.00", "0").
      int couponId = 0;
      if (params.has("user_coupon_id")) {
        couponId = params.getInt("user_coupon_id");
      }

      // Channel "16" fetches a string from getSignature and hands it to AlipayActivity as its url.
      if (payChannelId.equals("16")) {
        // The dialog is built from the WebView's own context because a dialog window cannot be
        // shown from the application context.
        final LoadingDialog dialog = new LoadingDialog(webView.getContext());
        dialog.setMessage("正在启动支付宝");
        // Touching outside cannot close the dialog; it goes away only when one of the two
        // callbacks below runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        RepositoryProvider.get(context)
                          .getSignature(String.valueOf(paymentType), payChannelId,
                              orderFee, String.valueOf(couponId))
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new ApiCallback<String>() {
                            @Override public void onSuccess(String url) {
                              AlipayActivity.start(webView.getContext(), url);
                              dialog.dismiss();
                            }

                            @Override public void onError(int code, String message) {
                              ToastUtil.show(context, message);
                              dialog.dismiss();
                            }
                          });
      } else if (payChannelId.equals("17")) {
        final LoadingDialog dialog = new LoadingDialog(webView.getContext());
        dialog.setMessage("正在启动微信支付");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        RepositoryProvider.get(context)
                          .createWechatOrder(String.valueOf(paymentType), payChannelId,
                              orderFee, String.valueOf(couponId))
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new ApiCallback<WechatPay>() {
                            @Override public void onSuccess(WechatPay wechatPay) {
                              WechatPayHelper.pay(webView.getContext(), wechatPay);
                              dialog.dismiss();
                            }

                            @Override public void onError(int code, String message) {
                              ToastUtil.show(context, message);
                              dialog.dismiss();
                            }
                          });
      } else if (payChannelId.equals("19")) {
        RepositoryProvider.get(context)
            .getOrderUrl(String.valueOf(paymentType), payChannelId, orderFee, String.valueOf(couponId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiCallback<String>() {
              @Override
              public void onError(int code, String message) {
                ToastUtil.show(context, message);
              }

              @Override
              public void onSuccess(String url) {
                NowPayActivity.start(context, url);
              }
            });
      } else {
        // Any other channel id only shows a toast; no request is made.
        ToastUtil.show(context, "当前版本不支持该支付方式");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Forwards a request from the page through requestRaw and replies by name. The page supplies
   * action and params, which become the url and body, and authorization, where 1 means login is
   * required. It also supplies the names of its success and failed functions. The callback
   * argument is not used.
   */
  @JsMethod(name = "interactProxy") public static void interactProxy(final WebView webView,
      JSONObject params, String callback) {
    try {
      String action = params.getString("action");
      String actionParams = params.getString("params");
      boolean needAuthorization = params.getInt("authorization") == 1;
      final String successCallback = params.getString("success");
      final String failedCallback = params.getString("failed");
      final Context context = webView.getContext().getApplicationContext();
      final DataRepository repository = RepositoryProvider.get(context);

      // When login is required but the user is not logged in, the login screen opens and neither
      // page function is ever called.
      if (needAuthorization && !repository.isLogin()) {
        LoginActivity.start(context);
        return;
      }

      repository.requestRaw(action, actionParams)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new ApiCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
              // The JSON returned by the server is passed unchanged, as text, as the argument of
              // the success function.
              webView.loadUrl(JsBridgeHelper.buildScript(successCallback, data.toString()));
            }

            @Override
            public void onError(int code, String message) {
              // The code is written as a JSON string, not a number: code 401 with message "denied"
              // gives {"code":"401", "message":"denied"}. Locale.CHINA fixes how the digits are
              // formatted.
              String data =
                  String.format(Locale.CHINA, "{\"code\":\"%d\", \"message\":\"%s\"}", code,
                      message);
              webView.loadUrl(JsBridgeHelper.buildScript(failedCallback, data));
            }
          });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Only book_id is read. Ids of zero or below skip the request entirely, so neither a toast nor
   * the callback appears.
   */
  @JsMethod(name = "addToBookshelf") public static void addToBookshelf(final WebView webView,
      JSONObject params, final String callback) {
    final Context context = webView.getContext().getApplicationContext();
    DataRepository repository = RepositoryProvider.get(context);
    try {
      int bookId = params.getInt("book_id");
      if (bookId > 0) {
        repository.getBookDetail(bookId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiCallback<Book>() {
              // On success, the page's callback receives {"status":"success"}. On error, only a
              // toast is shown and the callback is not invoked.
              @Override public void onSuccess(Book data) {
                ToastUtil.show(context, "已加入书架收藏");
                webView.loadUrl(JsBridgeHelper.buildScript(callback, "{\"status\":\"success\"}"));
              }

              @Override public void onError(int code, String message) {
                ToastUtil.show(context, message);
              }
            });
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Replies in the same shape as addToBookshelf, but uses getBookInfo and shows no toasts. Errors
   * are only printed, so the page hears back only on success.
   */
  @JsMethod(name = "queryBookshelf") @Deprecated public static void queryBookshelf(
      final WebView webView, JSONObject params, final String callback) {
    DataRepository repository =
        RepositoryProvider.get(webView.getContext().getApplicationContext());
    try {
      int bookId = params.getInt("book_id");
      if (bookId > 0) {
        repository.getBookInfo(bookId).observeOn(AndroidSchedulers.mainThread()).subscribe(book -> {
          webView.loadUrl(JsBridgeHelper.buildScript(callback, "{\"status\":\"success\"}"));
        }, Throwable::printStackTrace);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Opens the login screen with the WebView's context; params and callback are ignored.
   */
  public static void login(final WebView webView, JSONObject params,
      String callback) {
    LoginActivity.start(webView.getContext());
  }
}
