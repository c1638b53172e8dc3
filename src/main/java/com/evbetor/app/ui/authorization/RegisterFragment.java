package com.evbetor.app.ui.authorization;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.DataManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Handles the register result. A failure is shown by RegisterView itself and never reaches this
 * listener.
 */
public class RegisterFragment extends Fragment implements RegisterView.OnRegisterListener {

    @BindView(R.id.register_view) RegisterView mRegisterView;
    RegisterPresenter presenter;

    @Override public void onRegisterSuccess() {
        d().finish();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_frag, container, false);
        ButterKnife.bind(this, view);
        d().setTitle("会员注册");
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRegisterView.setOnRegisterListener(this);

        // The presenter is built for mRegisterView. The view calls its presenter without a null
        // check.
        presenter = new RegisterPresenter(DataManager.getInstance(c()), mRegisterView);
        presenter.subscribe();
    }

    @Override public void l() {
        super.l();
        MobclickAgent.a("register");
    }

    @Override public void m() {
        super.m();
        MobclickAgent.b("register");
    }

    /**
     * There is no null check here, so this assumes onViewCreated already assigned presenter.
     */
    @Override public void o() {
        super.o();
        presenter.unsubscribe();
    }
}
