/*
 * Hosts the login form: it inflates the layout, binds the LoginView, and in onViewCreated builds a
 * LoginPresenter over the repository and that view, then starts it with subscribe. Results come
 * back through OnLoginListener. On success the host activity closes, and on failure a Snackbar
 * shows the message. The register and forgot-password links are click streams throttled to 200 ms,
 * and the register link swaps a RegisterFragment into the same container. The presenter is
 * released in onDestroy, and the page is tracked in Umeng analytics between onResume and onPause.
 */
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
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.ui.account.ChangePassActivity;
import com.evbetor.app.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

public class LoginFragment extends Fragment {

    @BindView(R.id.login_view) LoginView mLoginView;

    private LoadingDialog loadingDialog;
    private LoginPresenter presenter;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_frag, container, false);
        ButterKnife.bind(this, view);
        getActivity().setTitle("会员登录");
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingDialog = new LoadingDialog(getContext());

        presenter = new LoginPresenter(RepositoryProvider.get(getContext()), mLoginView);
        presenter.subscribe();

        mLoginView.setOnLogin(new LoginView.OnLoginListener() {
            @Override public void onLoginSuccess(User user) {
                loadingDialog.dismiss();
                // Finishing the activity, rather than popping this fragment, ends the whole
                // authorization screen once login succeeds.
                getActivity().finish();
            }

            @Override public void onLoginFailure(String message) {
                loadingDialog.dismiss();
                Snackbar.make(mLoginView, message, Snackbar.LENGTH_SHORT)
                        .setAction("确定", null)
                        .show();
            }
        });

        // throttleFirst passes the first click and drops any others within the next 200 ms, so
        // taps at 0 ms and 150 ms open the register screen once, while a tap at 250 ms passes
        // again.
        RxView.clicks(view.findViewById(R.id.login_reg))
           .throttleFirst(200, TimeUnit.MILLISECONDS)
           .subscribe(this::openRegister);

        RxView.clicks(view.findViewById(R.id.login_forgot))
           .throttleFirst(200, TimeUnit.MILLISECONDS)
           .subscribe(this::openChangePassword);
    }

    void openChangePassword(Void v) {
        ChangePassActivity.start(getContext());
    }

    void openRegister(Void v) {
        // Popping inclusively by the RegisterFragment tag first removes any earlier register
        // entry, so repeated openings leave at most one on the back stack; if there is no such
        // entry, nothing is popped.
        getFragmentManager().popBackStack(RegisterFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction().replace(R.id.container, new RegisterFragment())
             .addToBackStack(RegisterFragment.class.getSimpleName())
             .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
             .commit();
    }

    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("sign_phone");
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("sign_phone");
    }

    @Override public void onStop() {
        super.onStop();
        loadingDialog.dismiss();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // presenter is assigned only in onViewCreated, so it is still null if the fragment is
        // destroyed before its view was created.
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }
}
