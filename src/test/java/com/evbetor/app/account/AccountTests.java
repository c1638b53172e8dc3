/*
 * Shared helpers for the account tests. One hosts a fragment in a bare activity, and the others
 * read and type view text, click, and search a window's whole view tree for shown text. Clicking
 * and hosting idle the main looper afterwards, so callers can assert on state the tapped view
 * updated on the main looper.
 */
package com.evbetor.app.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.Robolectric;

/** Small helpers for the account screens' tests. */
final class AccountTests {

  /**
   * Phone number the tests sign in and register with.
   */
  static final String PHONE = "13900000011";

  static AppCompatActivity host(Fragment fragment) {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    // commitNow and the idle make the fragment's views exist and its posted work run before the
    // activity is returned.
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  static String text(Activity activity, int id) {
    // The id must name a TextView or a subclass such as EditText, or the cast fails.
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Types into an EditText, or into the EditText of a TextInputLayout. */
  static void type(Activity activity, int id, String value) {
    View view = activity.findViewById(id);
    ((TextView) (view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : view)).setText(value);
  }

  static void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
    // Idling runs handlers posted by the click, such as dialog or Snackbar updates, before the
    // caller checks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Whether a TextView in the window shows the text (a Snackbar's message, for one). */
  static boolean shows(Activity activity, String text) {
    return shows(activity.getWindow().getDecorView(), text);
  }

  private static boolean shows(View view, String text) {
    // contentEquals compares the characters only, so spans in the shown text do not affect the
    // match.
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return true;
    }
    // Depth-first search that stops at the first match.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (shows(((ViewGroup) view).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }
}
