/*
 * Clears the repository's cache when its row is tapped. Completion shows a toast on the main
 * thread, and a failure is only printed, with no message to the user.
 */
package com.evbetor.app.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Settings: clearing the cache.
 */
public class SettingActivity extends AppCompatActivity {

  public static void start(Context context) {
    context.startActivity(new Intent(context, SettingActivity.class));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting_act);
    // The success callback takes no value, since the call only signals completion.
    findViewById(R.id.setting_clear_cache).setOnClickListener(v ->
        RepositoryProvider.get(this).clearCache()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(() -> ToastUtil.show(this, "缓存已清除"), Throwable::printStackTrace));
  }
}
