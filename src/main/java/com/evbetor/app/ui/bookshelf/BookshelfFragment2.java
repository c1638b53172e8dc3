/*
 * Hosts the bookshelf screen: a toolbar menu, a paged shelf with tabs, and a daily reading and
 * benefit panel. onAttach creates the presenter and a CompositeDisposable; onCreateView inflates
 * and binds the layout only once, keeping it in rootView, then subscribes to the presenter's
 * statistics, user, push and benefit streams plus two click streams. onDestroyView detaches
 * rootView from its parent and clears every subscription, so the next onCreateView reuses the view
 * and subscribes again; onDestroy stops the presenter. onResume asks for benefit state, whose
 * result drives the panel text and progress bar in updateBenefitProgress.
 */
package com.evbetor.app.ui.bookshelf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evbetor.app.R;
import com.evbetor.app.image.GlideTransform;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.BenefitDetail;
import com.evbetor.app.data.pojo.BenefitStatistics;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.pojo.UserStatistics;
import com.evbetor.app.domain.Resource;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.benefits.BenefitsActivity;
import com.evbetor.app.ui.bookshelf.manager.BookshelfManagerActivity;
import com.evbetor.app.ui.lottery.LotteryActivity;
import com.evbetor.app.ui.common.SearchActivity;
import com.evbetor.app.util.HashVerifier;
import com.evbetor.app.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.vcokey.component.tab.CuteTabLayout;

import vcokey.io.component.graphic.GlideApp;

import java.util.HashMap;
import java.util.List;

public class BookshelfFragment2 extends Fragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.bookshelf_shelf_viewpager)
    ViewPager mViewPager;

    @BindView(R.id.book_shelf_title)
    TextView mTitleView;

    @BindView(R.id.shelf_tab)
    CuteTabLayout mTab;

    @BindView(R.id.bookshelf_benefit_progress_group)
    ConstraintLayout mBenefitProgress;

    @BindView(R.id.bookshelf_benefit_read_time)
    TextView readTime;

    @BindView(R.id.bookshelf_benefit_read_time_continue)
    TextView readTimeContinue;

    @BindView(R.id.bookshelf_benefit_read_schedule)
    TextView readTimeSchedule;

    @BindView(R.id.bookshelf_benefit_progress)
    ProgressBar benefitProgressBar;

    BookshelfPagerAdapter pagerAdapter;

    BookshelfPresenter presenter;

    /**
     * Cached inflated layout, kept across view destruction so the views and their bindings are
     * reused instead of inflated again.
     */
    private View rootView;

    /**
     * Created in onAttach, which runs before onCreateView, so it exists when subscribeStreams adds
     * to it; it is cleared rather than disposed in onDestroyView so it can still accept new
     * subscriptions.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Last statistics received; updateBenefitProgress reads it and treats null, before any
     * statistics arrive, as zero minutes read.
     */
    private UserStatistics userStatistics;

    public static BookshelfFragment2 newInstance() {
        return new BookshelfFragment2();
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, binding and view setup run only on the first call; later calls return the
        // same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bookshelf_newshelf_frag, container, false);
            ButterKnife.bind(this, rootView);
            disposables.clear();
            initViews(rootView, savedInstanceState);
        }
        // Runs on every call because onDestroyView clears all subscriptions; subscribing again
        // restores them for the reused view.
        subscribeStreams();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        // The presenter is built and started on each attach and stopped in onDestroy.
        presenter = new BookshelfPresenter(RepositoryProvider.get(getContext()));
        presenter.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void showBookPushDialog(List<Book> data) {
        // Shows a bottom dialog with the pushed books; called from the bookshelf push stream on
        // the main thread.
        new BookPushBottomDialog().show(getFragmentManager(), data);
    }

    /**
     * Each presenter stream is observed on the main thread because its callback touches views, and
     * every Disposable goes into disposables so onDestroyView can cancel it.
     */
    void subscribeStreams() {

        io.reactivex.disposables.Disposable statisticsSubscription =
                presenter
                        .getUserStatistics()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                statistics -> {
                                    updateReadTime(statistics);
                                });
        disposables.add(statisticsSubscription);

        io.reactivex.disposables.Disposable userSubscription =
                presenter
                        .getUser()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .filter(user -> user != null)
                        .doOnNext(
                                user -> {
                                    updateSignIn(user);
                                })
                        .subscribe();
        disposables.add(userSubscription);

        io.reactivex.disposables.Disposable bookPushSubscription =
                presenter
                        .getBookshelfPush()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::showBookPushDialog);
        disposables.add(bookPushSubscription);

        io.reactivex.disposables.Disposable benefitSubscription =
                presenter
                        .getBenefitState()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                resource -> {
                                    handleBenefitResult(resource);
                                });
        disposables.add(benefitSubscription);

        // Tapping the benefit panel opens the benefits screen when the presenter reports benefits
        // enabled, otherwise the login screen.
        disposables.add(
                com.jakewharton.rxbinding2.view.RxView.clicks(mBenefitProgress)
                        .subscribe(
                                ignore -> {
                                    if (presenter.isBenefitEnabled()) {
                                        BenefitsActivity.Companion.start(getActivity());
                                    } else {
                                        LoginActivity.start(getActivity());
                                    }
                                }));

        // Tapping the reading prompt acts only when benefits are disabled, opening login; when
        // enabled the tap does nothing here.
        disposables.add(
                com.jakewharton.rxbinding2.view.RxView.clicks(readTimeContinue)
                        .subscribe(
                                ignore -> {
                                    if (!presenter.isBenefitEnabled()) {
                                        LoginActivity.start(getActivity());
                                    }
                                }));
    }

    public void initViews(View infView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(infView, savedInstanceState);

        pagerAdapter = new BookshelfPagerAdapter(getChildFragmentManager());

        initToolbar();
        // Keeps two pages on each side of the current one alive, so switching tabs does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(2);
        mTab.setupWithViewPager(mViewPager, true);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Selecting the second page logs a bookshelf_readlog event with type
                        // latest; other pages log nothing.
                        if (position == 1) {
                            HashMap<String, String> args = new HashMap<>();
                            args.put("type", "latest");
                            MobclickAgent.onEvent(BookshelfFragment2.this.getContext(), "bookshelf_readlog", args);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removing rootView from its old parent lets the cached view be added to a new container
        // when onCreateView returns it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics for "bookshelf" start here and end in onPause(). Benefit state is requested
        // again on each call.
        MobclickAgent.onPageStart("bookshelf");
        presenter.requestBenefitState();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("bookshelf");
    }

    /**
     * Loads the lottery drawable with Glide and sets it as the sign-in menu icon once ready; when
     * not signed in it first passes through GlideTransform, so the two states look different. The
     * toolbar menu must already be inflated, or findItem finds nothing.
     */
    private void loadSignInIcon(boolean isSign) {
        RequestBuilder requestBuilder =
                GlideApp.with(this)
                        .load(R.drawable.ic_lottery);

        if (!isSign) {
            requestBuilder.apply(new RequestOptions().transform(new GlideTransform()))
                    .into(
                            new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(
                                        Drawable resource, Transition<? super Drawable> transition) {
                                    mToolbar.getMenu().findItem(R.id.bookshelf_signin)
                                            .setIcon(resource);
                                }
                            });
        } else {
            requestBuilder.into(
                    new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mToolbar.getMenu().findItem(R.id.bookshelf_signin).setIcon(resource);
                        }
                    });
        }
    }

    private void initToolbar() {
        mToolbar.setTitle("");
        mToolbar.inflateMenu(R.menu.bookshelf);

        // Returning true marks every click as handled, including items with none of the three ids.
        mToolbar.setOnMenuItemClickListener(
                item -> {
                    int itemId = item.getItemId();
                    if (itemId == R.id.bookshelf_search) {
                        SearchActivity.start(getContext());
                        MobclickAgent.onEvent(getContext(), "bookshelf_search");
                    } else if (itemId == R.id.bookshelf_signin) {
                        LotteryActivity.start(getContext(), false);
                    } else if (itemId == R.id.bookshelf_manager) {
                        BookshelfManagerActivity.start(getContext());
                        HashMap<String, String> args = new HashMap<>();
                        args.put("type", "manager");
                        MobclickAgent.onEvent(getContext(), "bookshelf_menu", args);
                    }
                    return true;
                });
        // Starts with the not-signed-in icon; updateSignIn swaps it when a user arrives.
        loadSignInIcon(false);
    }

    private void updateSignIn(User user) {
        loadSignInIcon(user.signIn);
    }

    private void updateReadTime(UserStatistics userStatistics) {
        this.userStatistics = userStatistics;
        int dailyDuration = userStatistics.getDailyDuration();
        // Caps the value at 4 * 60 * 60 = 14400 before display, so 20000 shows as 14400.
        if (dailyDuration >= 4 * 60 * 60) {
            dailyDuration = 4 * 60 * 60;
        }
        readTime.setText(String.valueOf(dailyDuration));
        // 未登录更新布局
        if (!presenter.isBenefitEnabled()) {
            readTimeContinue.setText("登录领取每日福利吧~");
        }
    }

    private void handleBenefitResult(Resource<BenefitStatistics> resource) {
        // ERROR shows the message as a toast; SUCCESS updates the panel only with non-null data;
        // any other status does nothing.
        switch (resource.getStatus()) {
            case ERROR: {
                ToastUtil.show(getContext(), resource.getMessage());
            }
            break;
            case SUCCESS: {
                if (resource.getData() != null) {
                    updateBenefitProgress(resource.getData());
                }
            }
        }
    }

    private void updateBenefitProgress(BenefitStatistics data) {
        // With no benefit details the prompt depends only on reading time against a 10-minute
        // goal, and the schedule text and progress bar are left as they were.
        if (data.stateDetails == null || data.stateDetails.isEmpty()) {
            // 没有福利大厅数据显示原来的内容
            int readTimeInMinute = userStatistics == null ? 0 : userStatistics.getDailyDuration();
            // For example 3 minutes read gives a prompt to read 10 - 3 = 7 more minutes; 10 or
            // more gives the goal-reached text.
            if (readTimeInMinute >= 10) {
                readTimeContinue.setText("阅读10分钟目标达成啦，进入福利中心领取福利吧");
            } else {
                readTimeContinue.setText(String.format("继续阅读%s分钟，即可领取福利哦", 10 - readTimeInMinute));
            }
        } else {
            List<BenefitDetail> states = data.stateDetails;
            // All tasks done shows the finished-for-today text; the totalCount != 0 test stops 0/0
            // from counting as done.
            if (data.accomplishCount == data.totalCount && data.totalCount != 0) {
                readTimeContinue.setText("今天的福利都领完啦，明天继续领吧~");
            } else {
                boolean noPrize;
                // When nextMilestoneTime is -1, only a state with statusCode receive is sought,
                // and the first one's taskName goes into the goal-reached text.
                if (data.nextMilestoneTime == -1) {
                    noPrize = true;
                    for (int i = 0; i < states.size(); i++) {
                        BenefitDetail state = states.get(i);
                        if (HashVerifier.isEqual(state.statusCode, "receive")) {
                            readTimeContinue.setText(String.format("%s目标达成啦，进入福利中心领取福利吧", state.taskName));
                            noPrize = false;
                            break;
                        }
                    }
                } else {
                    noPrize = true;
                    // States are scanned in list order, and the first that is either receive or
                    // hang_in_the_air decides the text.
                    for (int i = 0; i < states.size(); i++) {
                        BenefitDetail state = states.get(i);
                        if (HashVerifier.isEqual(state.statusCode, "receive")) {
                            readTimeContinue.setText(String.format("%s目标达成啦，进入福利中心领取福利吧", state.taskName));
                            noPrize = false;
                            break;
                        } else if (HashVerifier.isEqual(state.statusCode, "hang_in_the_air")) {
                            // The pending state at index i is claimable when accomplishCount
                            // exceeds i and availableCount is positive; e.g. accomplishCount 2 at
                            // i = 1 with availableCount 1 shows the unclaimed text. Otherwise
                            // nextMilestoneTime / 60 is shown as minutes by integer division, so
                            // 300 gives 5 and 90 gives 1.
                            boolean canReceive = data.accomplishCount > i && data.availableCount > 0;
                            readTimeContinue.setText(
                                    canReceive
                                            ? "还有福利没有领取哦，快来看看吧"
                                            : String.format(
                                            "继续阅读%s分钟，即可领取福利哦",
                                            data.nextMilestoneTime / 60));
                            noPrize = false;
                            break;
                        }
                    }
                }
                // Reached when no state matched in either loop, falling back to the
                // unclaimed-benefits text.
                if (noPrize) {
                    readTimeContinue.setText("还有福利没有领取哦，快来看看吧");
                }
            }
            // Text and progress bar both show accomplishCount out of totalCount, the bar using
            // totalCount as its max.
            readTimeSchedule.setText(
                    String.format("每日福利(%s/%s)", data.accomplishCount, data.totalCount));
            benefitProgressBar.setMax(data.totalCount);
            benefitProgressBar.setProgress(data.accomplishCount);
        }
    }
}
