/*
 * Pops up one of two alert dialogs, each offering an action plus cancel. One opens the login
 * screen, the other the pay web page.
 */
package com.evbetor.app.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.common.HelperWebActivity;

/**
 * Hints that lead to the login screen or the pay page; onDismiss runs when the hint closes.
 */
public class LoginHintUtils {

  /**
   * onDismiss is called directly, so it must not be null. It fires for every way the dialog
   * closes: tapping login, cancelling, or dismissing with back.
   */
  public static void showLoginHint(Context context, Runnable onDismiss) {
    new AlertDialog.Builder(context)
        .setMessage("登录后才能阅读付费章节")
        .setPositiveButton("登录", (dialog, which) -> LoginActivity.start(context))
        .setNegativeButton("取消", null)
        .setOnDismissListener(dialog -> onDismiss.run())
        .show();
  }

  /**
   * The pay page address is AppConfig.baseUrl with "pay" appended, read at click time.
   */
  public static void showAccountHint(Context context, Runnable onDismiss) {
    new AlertDialog.Builder(context)
        .setMessage("书币余额不足，充值后继续阅读")
        .setPositiveButton("充值", (dialog, which) ->
            HelperWebActivity.start(context, AppConfig.baseUrl + "pay"))
        .setNegativeButton("取消", null)
        .setOnDismissListener(dialog -> onDismiss.run())
        .show();
  }
}
