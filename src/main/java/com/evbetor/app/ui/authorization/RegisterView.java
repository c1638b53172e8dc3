/*
 * Registration form view that checks the phone number, password, nickname and verification code
 * locally before calling the presenter given through setPresenter. A countdown widget doubles as
 * the request-code button. A valid number triggers sendCode, disables the widget and starts a
 * two-minute countdown whose listener enables it again. A submit shows a non-cancelable loading
 * dialog, which the presenter ends in one of two ways: notifyRegisterSuccess forwards to the
 * OnRegisterListener, and notifyRegisterFailure shows the message in a Snackbar itself.
 */
package com.evbetor.app.ui.authorization;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evbetor.app.R;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.app.widget.CountDownChronometer;

public class RegisterView extends RelativeLayout implements View.OnClickListener {

    private RegisterPresenter presenter;
    private OnRegisterListener listener;

    private TextInputLayout userInput;
    private TextInputLayout passwordInput;
    private TextInputLayout nicknameInput;
    private TextInputLayout codeInput;
    private CountDownChronometer countdown;
    private Button submitButton;
    private LoadingDialog loadingDialog;

    public RegisterView(Context context) {
        super(context);
    }

    public RegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void notifyRegisterSuccess() {
        loadingDialog.dismiss();
        if (listener != null) {
            listener.onRegisterSuccess();
        }
    }

    public void notifyRegisterFailure(String message) {
        loadingDialog.dismiss();
        Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Fields are looked up after inflation because the XML children do not exist earlier, and both
     * clickable widgets share this view as their click listener.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        userInput = findViewById(R.id.register_user);
        passwordInput = findViewById(R.id.register_password);
        nicknameInput = findViewById(R.id.register_nickname);
        codeInput = findViewById(R.id.register_code);
        countdown = findViewById(R.id.register_code_chronometer);
        submitButton = findViewById(R.id.register_submit);

        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage("正在注册");

        submitButton.setOnClickListener(this);
        countdown.setOnClickListener(this);
        countdown.setOnChronometerTickListener(new CountDownChronometer.OnChronometerTickListener() {
            @Override public void onTick(CountDownChronometer chronometer) {
                // When getTime() reports 0 during a tick, the widget is enabled and its
                // request-code label restored; onFinish does the same, so either path unlocks it.
                if (chronometer.getTime() == 0) {
                    chronometer.setEnabled(true);
                    chronometer.setText("获取验证码");
                }
            }

            @Override public void onFinish(CountDownChronometer chronometer) {
                chronometer.setEnabled(true);
                chronometer.setText("获取验证码");
            }
        });
    }

    @Override public void onClick(View v) {
        // All four inputs are read on every click, including clicks on the code button, where only
        // user is used.
        String user = userInput.getEditText().getText().toString();
        String password = passwordInput.getEditText().getText().toString();
        String code = codeInput.getEditText().getText().toString();
        String nickname = nicknameInput.getEditText().getText().toString();

        switch (v.getId()) {
            case R.id.register_submit:
                // A submit needs a non-empty user matching Patterns.PHONE, a password of at least
                // 4 characters, and a non-empty code and nickname. For example, password "123"
                // fails here, so only the Snackbar is shown and the presenter is not called.
                if (!TextUtils.isEmpty(user) && Patterns.PHONE.matcher(user).matches() && password.length() >= 4 && code.length() > 0 && nickname.length() > 0) {
                    loadingDialog.show();
                    presenter.register(user, password, nickname, code);
                } else {
                    Snackbar.make(this, "请正确填写注册信息和手机验证码", Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.register_code_chronometer:
                // The same phone check gates code requests, so an empty or non-phone entry never
                // reaches sendCode.
                if (!TextUtils.isEmpty(user) && Patterns.PHONE.matcher(user).matches()) {
                    presenter.sendCode(user);
                    // Disabled here so repeated taps cannot request another code until the tick
                    // listener enables it again.
                    v.setEnabled(false);
                    // Count down two minutes before a new code can be requested
                    countdown.setTime(System.currentTimeMillis() + 120 * 1000);
                    countdown.startCountDown();
                } else {
                    Snackbar.make(this, "请正确填写手机号码", Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void setOnRegisterListener(OnRegisterListener listener) {
        this.listener = listener;
    }

    public void setPresenter(RegisterPresenter presenter) {
        this.presenter = presenter;
    }

    public interface OnRegisterListener {
        void onRegisterSuccess();
    }
}
