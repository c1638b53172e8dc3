package com.evbetor.app.ui.authorization;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.data.DataManager;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.ui.account.ChangePassActivity;
import com.evbetor.app.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

/**
 * Hosts the login screen. A LoginPresenter is built for the bound LoginView and subscribed once
 * the view exists. The listener below reacts to the view's login results.
 */
public class LoginFragment extends Fragment {

    @BindView(R.id.login_view) LoginView mLoginView;

    private LoadingDialog loadingDialog;
    private LoginPresenter presenter;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_frag, container, false);
        ButterKnife.bind(this, view);
        d().setTitle("会员登录");
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingDialog = new LoadingDialog(c());

        // LoginView calls its presenter on submit without a null check, so a presenter must reach
        // it through setPresenter before the first tap.
        presenter = new LoginPresenter(DataManager.getInstance(c()), mLoginView);
        presenter.subscribe();

        // Both callbacks dismiss this fragment's own loadingDialog. LoginView has already
        // dismissed its separate dialog before calling them.
        mLoginView.setOnLogin(new LoginView.OnLoginListener() {
            @Override public void onLoginSuccess(User user) {
                loadingDialog.dismiss();
                d().finish();
            }

            @Override public void onLoginFailure(String message) {
                loadingDialog.dismiss();
                Snackbar.make(mLoginView, message, Snackbar.LENGTH_SHORT)
                        .setAction("确定", null)
                        .a();
            }
        });

        // The register and forgot-password links go through the same 200 ms operator before the
        // handler runs.
        RxView.a(view.findViewById(R.id.login_reg))
           .c(200, TimeUnit.MILLISECONDS)
           .b(this::openRegister);

        RxView.a(view.findViewById(R.id.login_forgot))
           .c(200, TimeUnit.MILLISECONDS)
           .b(this::openChangePassword);
    }

    void openChangePassword(Void v) {
        ChangePassActivity.start(c());
    }

    /**
     * The back-stack name popped here with POP_BACK_STACK_INCLUSIVE must stay equal to the name
     * added below. Both use RegisterFragment's simple name, so an earlier register entry is
     * cleared before a new one is pushed.
     */
    void openRegister(Void v) {
        f().a(RegisterFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        f().a().b(R.id.container, new RegisterFragment())
             .a(RegisterFragment.class.getSimpleName())
             .a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
             .b();
    }

    @Override public void l() {
        super.l();
        MobclickAgent.a("sign_phone");
    }

    @Override public void m() {
        super.m();
        MobclickAgent.b("sign_phone");
    }

    /**
     * This expects onViewCreated to have assigned loadingDialog already, because there is no null
     * check.
     */
    @Override public void n() {
        super.n();
        loadingDialog.dismiss();
    }

    /**
     * presenter is null-checked here, so this is safe if the view was never created.
     */
    @Override public void o() {
        super.o();
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }
}
