/*
 * Shows the current user's account details in an AccountView, with a button that opens the login
 * screen to switch accounts. The layout is inflated and bound in onCreateView. The presenter is
 * built in onViewCreated from the app-wide repository and the bound view. It is subscribed in
 * onResume and unsubscribed in onPause, and page start and end are reported to Umeng at the same
 * two points.
 */
package com.evbetor.app.ui.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.umeng.analytics.MobclickAgent;

public class AccountFragment extends Fragment {
    AccountPresenter presenter;
    @BindView(R.id.account_view) AccountView mView;
    @BindView(R.id.account_swap_account) Button mSwapAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.account_frag, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mView is already bound here, because onCreateView ran first, so the presenter receives a
        // non-null view.
        presenter = new AccountPresenter(RepositoryProvider.get(getContext().getApplicationContext()), mView);
    }

    /**
     * subscribe here pairs with unsubscribe in onPause. Both need the presenter created in
     * onViewCreated.
     */
    @Override public void onResume() {
        super.onResume();
        presenter.subscribe();
        MobclickAgent.onPageStart("user account");
    }

    @Override public void onPause() {
        super.onPause();
        presenter.unsubscribe();
        MobclickAgent.onPageEnd("user account");
    }

    @OnClick(R.id.account_swap_account) public void onSwipeAccountClick(View view) {
        // getContext() is non-null only while the fragment is attached, which holds for a click on
        // its own button.
        LoginActivity.start(getContext());
    }
}
