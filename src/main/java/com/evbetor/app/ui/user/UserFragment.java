/*
 * Hosts the UserView panel and connects it to a UserPresenter built from the app repository.
 * onCreateView inflates and binds the layout, onViewCreated builds the presenter around the bound
 * view, and the presenter is subscribed while the fragment is resumed and unsubscribed on pause.
 */
package com.evbetor.app.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;

public class UserFragment extends Fragment {

    @BindView(R.id.user_view)
    UserView mUserView;

    UserPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.user_frag, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is built here, after binding, so mUserView is already set; the application
        // context keeps the repository from holding the fragment's context.
        presenter = new UserPresenter(RepositoryProvider.get(getContext().getApplicationContext()), mUserView);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This null guard keeps a pause from failing when the presenter was never created.
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }
}
