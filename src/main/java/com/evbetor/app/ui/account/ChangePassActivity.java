/*
 * Changes the password in one form. The send button reuses BindPhoneActivity.sendCode with the
 * phone field. That field is read only for sending the code. Submit passes the old password, the
 * new password and the code to changePassword. On success the login screen is opened and this
 * screen finishes. On failure the screen stays and shows the server's message.
 */
package com.evbetor.app.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.exception.ApiErrorException;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Changes the password with the old one and an SMS code; the user then signs in again.
 */
public class ChangePassActivity extends AppCompatActivity {

  public static void start(Context context) {
    // The one-argument form always passes true for the "flag" extra.
    start(context, true);
  }

  public static void start(Context context, boolean flag) {
    context.startActivity(new Intent(context, ChangePassActivity.class).putExtra("flag", flag));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.change_pass_act);
    DataRepository repository = RepositoryProvider.get(this);
    TextView phone = findViewById(R.id.change_pass_phone);
    TextView oldPassword = findViewById(R.id.change_pass_old);
    TextView password = findViewById(R.id.change_pass_new);
    TextView code = findViewById(R.id.change_pass_code);
    findViewById(R.id.change_pass_send).setOnClickListener(v -> BindPhoneActivity.sendCode(this, phone));
    findViewById(R.id.change_pass_submit).setOnClickListener(v ->
        repository.changePassword(oldPassword.getText().toString(), password.getText().toString(),
            code.getText().toString())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> {
              ToastUtil.show(this, "密码已修改，请重新登录");
              // Because this is an Activity context, LoginActivity.start adds no
              // FLAG_ACTIVITY_NEW_TASK. The login screen is opened before finish runs.
              LoginActivity.start(this);
              finish();
            }, e -> ToastUtil.show(this, ApiErrorException.from(e).getMessage())));
  }
}
