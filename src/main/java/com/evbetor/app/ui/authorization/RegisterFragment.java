/*
 * Shows the registration form. It binds RegisterView, registers itself as that view's
 * OnRegisterListener, and once the view exists builds and subscribes a RegisterPresenter over the
 * repository and the view. A successful registration finishes the host activity. The presenter is
 * unsubscribed in onDestroy, and the page is tracked in Umeng analytics between onResume and
 * onPause.
 */
package com.evbetor.app.ui.authorization;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.umeng.analytics.MobclickAgent;

public class RegisterFragment extends Fragment implements RegisterView.OnRegisterListener {

    @BindView(R.id.register_view) RegisterView mRegisterView;
    RegisterPresenter presenter;

    /**
     * Closes the whole host activity, so a finished registration leaves the authorization screen
     * instead of returning to the login fragment.
     */
    @Override public void onRegisterSuccess() {
        getActivity().finish();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_frag, container, false);
        ButterKnife.bind(this, view);
        getActivity().setTitle("会员注册");
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRegisterView.setOnRegisterListener(this);

        presenter = new RegisterPresenter(RepositoryProvider.get(getContext()), mRegisterView);
        presenter.subscribe();
    }

    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("register");
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("register");
    }

    @Override public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }
}
