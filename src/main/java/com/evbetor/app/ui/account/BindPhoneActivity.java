/*
 * Binds a phone number with two buttons. The send button asks the repository for an SMS code to
 * the typed number. The submit button passes number and code to updateUser. On success it shows a
 * toast and closes the screen. Both buttons turn errors into a message with
 * ApiErrorException.from, so a {code, message} body from the server is shown as its message text.
 * sendCode is static so that ChangePassActivity can reuse it.
 */
package com.evbetor.app.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.exception.ApiErrorException;
import com.evbetor.app.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Binds a phone number to the signed-in user with an SMS code.
 */
public class BindPhoneActivity extends AppCompatActivity {

  public static void start(Context context) {
    context.startActivity(new Intent(context, BindPhoneActivity.class));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bind_phone_act);
    TextView phone = findViewById(R.id.bind_phone_phone);
    TextView code = findViewById(R.id.bind_phone_code);
    findViewById(R.id.bind_phone_send).setOnClickListener(v -> sendCode(this, phone));
    // The fields are read when the button is tapped, not when the screen is built. On failure the
    // screen stays open and only the message is shown.
    findViewById(R.id.bind_phone_submit).setOnClickListener(v ->
        RepositoryProvider.get(this).updateUser(phone.getText().toString(), code.getText().toString())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(user -> {
              ToastUtil.show(this, "绑定成功");
              finish();
            }, e -> ToastUtil.show(this, ApiErrorException.from(e).getMessage())));
  }

  /** Asks the server to send an SMS code to the typed phone number. */
  static void sendCode(Context context, TextView phone) {
    // The number is sent as typed, with no check here, so an empty field also goes to the server
    // and any rejection comes back as the toast text. The success value itself is ignored.
    RepositoryProvider.get(context).sendSmsCode(phone.getText().toString())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(o -> ToastUtil.show(context, "验证码已发送"),
            e -> ToastUtil.show(context, ApiErrorException.from(e).getMessage()));
  }
}
