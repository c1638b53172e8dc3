/*
 * Login form view that finds its input fields after inflation. On a submit click it shows a
 * non-cancelable loading dialog and hands the entered number and password to the presenter given
 * through setPresenter. The presenter answers through notifyLoginSuccess or notifyLoginFailure,
 * and each of these dismisses the dialog before forwarding to the registered OnLoginListener.
 */
package com.evbetor.app.ui.authorization;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evbetor.app.R;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.view.LoadingDialog;

public class LoginView extends RelativeLayout implements View.OnClickListener {

    LoadingDialog loadingDialog;
    private LoginPresenter presenter;
    private OnLoginListener listener;
    private TextInputLayout userInput;
    private TextInputLayout passwordInput;
    private View submitButton;

    public LoginView(Context context) {
        super(context);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void notifyLoginSuccess(User user) {
        loadingDialog.dismiss();
        // With no listener set, the result is dropped once the dialog closes.
        if (listener != null) {
            listener.onLoginSuccess(user);
        }
    }

    public void notifyLoginFailure(String message) {
        loadingDialog.dismiss();
        if (listener != null) {
            listener.onLoginFailure(message);
        }
    }

    /**
     * Children from XML exist only after inflation finishes, so the lookups and the dialog setup
     * happen here rather than in the constructors.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        userInput = findViewById(R.id.login_user);
        passwordInput = findViewById(R.id.login_password);
        submitButton = findViewById(R.id.login_submit);

        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("正在登录");
        // With cancelling disabled, the dialog stays up until a notify method dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        submitButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_submit:
                loadingDialog.setMessage("正在验证登录");
                loadingDialog.show();
                String userNumber = userInput.getEditText().getText().toString();
                String password = passwordInput.getEditText().getText().toString();
                // Requires setPresenter to have been called before the first submit click.
                presenter.login(userNumber, password);
                break;
        }
    }

    public void setOnLogin(OnLoginListener listener) {
        this.listener = listener;
    }

    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    interface OnLoginListener {
        void onLoginSuccess(User user);

        void onLoginFailure(String message);
    }
}
