/*
 * Each tap on submit sends the text box's current content through the repository and handles the
 * result on the main thread. On success it shows a thank-you toast and closes the screen. On
 * failure it shows the message ApiErrorException.from takes from the error and keeps the typed
 * text for another attempt.
 */
package com.evbetor.app.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.exception.ApiErrorException;
import com.evbetor.app.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Sends the typed feedback to the server.
 */
public class FeedbackActivity extends AppCompatActivity {

  public static void start(Context context) {
    context.startActivity(new Intent(context, FeedbackActivity.class));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.feedback_act);
    EditText content = findViewById(R.id.feedback_content);
    findViewById(R.id.feedback_submit).setOnClickListener(v -> {
      RepositoryProvider.get(this).sendFeedback(content.getText().toString())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(o -> {
            ToastUtil.show(this, "感谢您的反馈");
            finish();
          }, e -> ToastUtil.show(this, ApiErrorException.from(e).getMessage()));
    });
  }
}
