/*
 * Wraps one private SharedPreferences file named preference. Each getter reads a key and falls
 * back to a default. Each setter writes through apply, which changes the in-memory value at once
 * and saves to disk later.
 */
package com.evbetor.app.data.source.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evbetor.app.common.config.FlipAnimation;

/**
 * The app's preferences: signed-in user id, push date, the day's sign-in (lottery) time, flip animation.
 */
public class AnimatorRenderFactory {

  private final SharedPreferences preferences;

  public AnimatorRenderFactory(Context context) {
    preferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
  }

  /**
   * Gives -1 when no user id has been stored.
   */
  public int getUserId() {
    return preferences.getInt("user_id", -1);
  }

  public void setUserId(int userId) {
    preferences.edit().putInt("user_id", userId).apply();
  }

  public String getLastPushDate() {
    return preferences.getString("last_push_date", "");
  }

  public void setLastPushDate(String date) {
    preferences.edit().putString("last_push_date", date).apply();
  }

  /**
   * The key holds the user id, so each user has a separate time: user 42 reads sign_in_time_42,
   * and gets 0 if saveLotteryTime never ran for them.
   */
  public long getSignInTime(int userId) {
    return preferences.getLong("sign_in_time_" + userId, 0);
  }

  public void saveLotteryTime(int userId) {
    preferences.edit().putLong("sign_in_time_" + userId, System.currentTimeMillis()).apply();
  }

  public void setCleanupPending(boolean pending) {
    preferences.edit().putBoolean("cleanup_pending", pending).apply();
  }

  public boolean isIntroShown() {
    return preferences.getBoolean("intro_shown", false);
  }

  public void setIntroShown() {
    preferences.edit().putBoolean("intro_shown", true).apply();
  }

  /**
   * The stored ordinal indexes FlipAnimation.values() and is 0 when unset, so reordering the enum
   * changes which animation a saved value picks, and a stored index past the end throws.
   */
  public FlipAnimation getFlipAnimation() {
    return FlipAnimation.values()[preferences.getInt("flip_animation", 0)];
  }

  public void setFlipAnimation(FlipAnimation animation) {
    preferences.edit().putInt("flip_animation", animation.ordinal()).apply();
  }
}
