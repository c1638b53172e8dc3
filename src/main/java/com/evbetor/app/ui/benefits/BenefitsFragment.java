/*
 * Shows a benefits screen made of a toolbar, a pull-to-refresh list of benefit entries under a
 * summary header, and a status layout. The presenter is created in onAttach and starts loading
 * right away. Each onCreateView subscribes on the main thread to the presenter's benefits and
 * reward-result streams, and the handlers send each Resource status to the loading, error, header
 * or list updates. Tapping an entry either shows a toast or asks the presenter to claim its
 * reward, and a successful claim reloads the list. The root view and adapter are kept when the
 * view is destroyed, while the subscriptions in disposables are cleared in onDestroyView and added
 * again in the next onCreateView.
 */
package com.evbetor.app.ui.benefits;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.BenefitDetail;
import com.evbetor.app.data.pojo.Benefits;
import com.evbetor.app.domain.Resource;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.evbetor.app.widget.StatusLayout;
import com.umeng.analytics.MobclickAgent;

import vcokey.io.component.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BenefitsFragment extends Fragment implements MainActivity.ScrollToTopListener {

    /**
     * Created in onAttach and disposed only in onDestroy, so it outlives any single view of this
     * fragment.
     */
    private BenefitsPresenter presenter;
    /**
     * Holds the view-lifetime subscriptions: the refresh gesture and the two presenter streams. A
     * new one is made on each attach, and it is cleared in onDestroyView.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    @BindView(R.id.toolbar)
    Toolbar mViewToolbar;
    @BindView(R.id.benefits_list_refresh)
    ScrollChildSwipeRefreshLayout mViewRefresh;
    @BindView(R.id.benefits_list_view)
    RecyclerView mViewList;
    @BindView(R.id.benefits_list_status)
    StatusLayout mViewStatus;

    /**
     * Built once in initViews and kept with rootView, so list data and the header survive view
     * re-creation.
     */
    private BenefitsAdapter adapter;

    /**
     * The inflated layout is cached so that a later onCreateView returns the same view tree
     * instead of inflating a new one.
     */
    private View rootView;

    public static Fragment newInstance() {
        return new BenefitsFragment();
    }

    /**
     * Fills the header's three text views from the summary; remainder gets a trailing space, so a
     * remainder of 20 shows as "20 ".
     */
    private void bindHeader(View header, Benefits data) {
        TextView tvGained = header.findViewById(R.id.item_header_gained);
        TextView tvRemainder = header.findViewById(R.id.item_header_remainder);
        TextView tvTitle = header.findViewById(R.id.item_benefits_header_title);
        tvGained.setText(String.valueOf(data.gained));
        tvRemainder.setText(String.format("%s ", data.remainder));
        tvTitle.setText(data.taskTitle);
    }

    /**
     * Only the first successful load inflates and adds a header; later loads rebind the existing
     * one, so repeated refreshes never stack several headers.
     */
    private void showHeader(Benefits data) {
        if (adapter.getHeaderLayoutCount() == 0) {
            // The list's parent is passed only so the inflated header gets matching layout params;
            // attachToRoot is false, and the adapter adds it.
            ViewGroup parent = (ViewGroup) mViewList.getParent();
            View header = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_benefits_header, parent, false);
            bindHeader(header, data);
            adapter.addHeaderView(header);
        } else {
            bindHeader(adapter.getHeaderLayout(), data);
        }
    }

    /**
     * A null list ends load-more and keeps the rows and status already shown; a non-null list sets
     * status 3 and replaces all rows.
     */
    private void showList(List<BenefitDetail> data) {
        if (data == null) {
            adapter.loadMoreEnd();
        } else {
            mViewStatus.setStatus(3);
            adapter.setNewData(data);
            adapter.loadMoreComplete();
        }
        // Both branches stop the refresh spinner.
        mViewRefresh.setRefreshing(false);
    }

    /**
     * Each pull-to-refresh gesture calls presenter.loadBenefits. The subscription lives in
     * disposables, so it is dropped in onDestroyView and made again on the next onCreateView.
     */
    private void initRefresh() {
        disposables.add(
                com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout.refreshes(mViewRefresh).subscribe(o -> presenter.loadBenefits())
        );
        mViewRefresh.setScollUpChild(mViewList);
    }

    private void initViews() {
        mViewToolbar.setTitle("福利中心");
        mViewToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        // The back arrow finishes the hosting activity through finishAfterTransition, so any exit
        // transition runs.
        mViewToolbar.setNavigationOnClickListener(view -> android.support.v4.app.ActivityCompat.finishAfterTransition(getActivity()));
        adapter = new BenefitsAdapter();
        // Stable ids must be enabled before the adapter is attached, because RecyclerView rejects
        // the change once the adapter has observers.
        adapter.setHasStableIds(true);
        adapter.setNewData(new ArrayList<>());
        mViewList.setAdapter(adapter);
        mViewList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Every row, the header included, gets a 15dp inset on its left and right.
        mViewList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DensityUtils.dpToPx(15);
                outRect.right = DensityUtils.dpToPx(15);
            }
        });
        mViewList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entry's statusCode picks the action; any code not listed below does nothing.
                BenefitDetail detail = BenefitsFragment.this.adapter.getData().get(position);
                switch (detail.statusCode) {
                    case "hang_in_the_air":
                        ToastUtil.show(BenefitsFragment.this.getContext(), BenefitsFragment.this.getString(R.string.benefit_proceed));
                        break;
                    case "already_received":
                        ToastUtil.show(BenefitsFragment.this.getContext(), BenefitsFragment.this.getString(R.string.benefit_received));
                        break;
                    case "receive":
                        // Only "receive" claims a reward. The outcome arrives through rewardResult
                        // and is handled in handleDetail.
                        presenter.receiveReward(detail.id);
                        break;
                    case "cancel":
                        ToastUtil.show(BenefitsFragment.this.getContext(), BenefitsFragment.this.getString(R.string.benefit_cancel));
                        // A cancelled entry shows its toast and then reloads the whole list.
                        presenter.loadBenefits();
                        break;
                }
            }
        });
    }

    private void showLoading() {
        mViewStatus.setStatus(0);
    }

    /**
     * Status 2 is set only when the adapter is empty, so an error during a refresh leaves the rows
     * already shown in place.
     */
    private void showError(String message) {
        ToastUtil.show(getContext(), message);
        if (adapter.getItemCount() == 0) {
            mViewStatus.setStatus(2);
        }
        adapter.loadMoreFail();
        mViewRefresh.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and binds. Later calls reuse rootView, which
        // onDestroyView has already detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.benefits_frag, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        }
        // Runs on every call, including calls that reuse rootView, because onDestroyView cleared
        // the subscriptions these two methods add.
        initRefresh();
        subscribe();
        return rootView;
    }

    @Override
    public void scrollToTop() {
        // Jumps straight to the first item, without a smooth scroll.
        mViewList.scrollToPosition(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        presenter = new BenefitsPresenter(RepositoryProvider.get(context));
        // Loading starts before any view exists; the result streams are subscribed later, in
        // onCreateView.
        presenter.loadBenefits();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is disposed only when the fragment itself is destroyed, not when its view
        // is.
        presenter.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView is taken out of its container so the next onCreateView can return
        // it; adding a view that still has a parent throws.
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(rootView);
        }
        mViewRefresh.setRefreshing(false);
        // clear() disposes the current subscriptions but keeps the composite usable, so the next
        // onCreateView can add new ones to it.
        disposables.clear();
    }

    /**
     * Both streams are observed on the main thread because their handlers update views.
     */
    private void subscribe() {
        disposables.add(presenter.benefits()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleBenefits)
        );
        disposables.add(presenter.rewardResult()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleDetail)
        );
    }

    /**
     * A success with data shows a toast built from rewardValue and unit, then reloads so the
     * claimed entry shows its new status. An error shows its message, and other statuses are
     * ignored.
     */
    private void handleDetail(Resource<BenefitDetail> resource) {
        switch (resource.getStatus()) {
            case SUCCESS:
                if (resource.getData() != null) {
                    ToastUtil.show(getContext(), String.format(getString(R.string.benefit_accomplish),
                            resource.getData().rewardValue, resource.getData().unit));
                    presenter.loadBenefits();
                }
                break;
            case ERROR:
                ToastUtil.show(getContext(), resource.getMessage());
                break;
        }
    }

    /**
     * Routes each state of the benefits stream: success fills the header and list, error and
     * loading switch the status view, and complete ends refreshing and load-more.
     */
    private void handleBenefits(Resource<Benefits> resource) {
        switch (resource.getStatus()) {
            case SUCCESS:
                if (resource.getData() != null) {
                    showHeader(resource.getData());
                    showList(resource.getData().benefits);
                }
                break;
            case ERROR:
                showError(resource.getMessage());
                break;
            case LOADING:
                showLoading();
                break;
            case COMPLETE:
                // Status 1 is set only when completed data has an empty benefits list; the spinner
                // and load-more are ended in every case.
                if (resource.getData() != null && resource.getData().benefits.isEmpty()) {
                    mViewStatus.setStatus(1);
                }
                mViewRefresh.setRefreshing(false);
                adapter.loadMoreEnd();
                break;
        }
    }

    /**
     * The same "benefits" name is used for page start here and for page end in onPause(), so the two
     * calls pair up.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("benefits");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("benefits");
    }
}
