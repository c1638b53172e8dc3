/*
 * Hosts the home screen: three tabs, with two app web pages and the bookshelf, plus a side drawer.
 * It also checks for a newer app version at most once a day. Two buses steer it. Type-1 Boolean
 * events on RxBus, heard only between onResume and onPause, switch shelf edit mode on or off.
 * Type-1 Otto events, heard between onCreate and onDestroy, close the drawer. Edit mode is read
 * back from the pager's scrollable flag, which onNavigationClick and onBackPressed use to decide
 * what to do.
 */
package com.evbetor.app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.common.adapter.FragmentAdapter;
import com.evbetor.app.common.bus.BusEvent;
import com.evbetor.app.common.bus.EventBus;
import com.evbetor.app.common.bus.RxBus;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Update;
import com.evbetor.app.ui.bookshelf.BookshelfFragment2;
import com.evbetor.app.ui.common.SearchActivity;
import com.evbetor.app.ui.common.fragment.WebFragment;
import com.evbetor.app.util.AppUtils;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.view.ExitDialog;
import com.evbetor.app.widget.ScrollableViewPager;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@Deprecated
public class MainActivity extends AppCompatActivity {
    public interface DRAWER {
        /**
         * Posting this on the Otto bus reaches onDrawerItemClick, which closes the drawer because
         * its type is 1.
         */
        EventBus.Event<Boolean> CLOSE_EVENT = new EventBus.Event<>(1, true);
    }

    public interface ScrollToTopListener {
        void scrollToTop();
    }

    @BindView(R.id.tab_layout) TabLayout mTabLayout;
    @BindView(R.id.content_pager) ScrollableViewPager mViewPager;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @BindView(R.id.edit_toolbar) Toolbar mAppBarLayout;
    @BindView(R.id.toolbar) Toolbar mToolbar;

    private DataRepository dataRepository;
    /**
     * Lives from onResume to onPause; updateSubscription lives from onCreate to onDestroy.
     */
    private Subscription subscription;
    private Subscription updateSubscription;

    private void showAppBar() {
        mAppBarLayout.setVisibility(View.VISIBLE);
        // The edit toolbar slides down from one main-toolbar height above to its resting place.
        ObjectAnimator.ofFloat(mAppBarLayout, "translationY", -mToolbar.getHeight(), 0)
        .start();
    }

    private void hideAppBar() {
        Animator animator = ObjectAnimator.ofFloat(mAppBarLayout, "translationY", 0, - mToolbar.getHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The bar is hidden only after the slide ends, so it stays visible while it moves
                // away.
                mAppBarLayout.setVisibility(View.GONE);
            }
        });
        animator.start();
        }

    Observable<Update> fetchUpdate(Long time) {
        // Iterating blockingIterable waits on the repository's RxJava 2 stream and re-emits its
        // items as an RxJava 1 Observable. Because the chain runs after delaySubscription's timer,
        // this wait happens on that timer's thread, not the main thread.
        return Observable.from(dataRepository.getUpdate().blockingIterable());
    }

    void onExitDialogClick(DialogInterface dialog, int which) {
        // Only the button the ExitDialog reports as 1 closes the activity; any other choice leaves
        // it open.
        if (which == 1) super.onBackPressed();
    }

    /**
     * A type-1 event must carry a Boolean. True stops paging, locks the drawer closed and slides
     * the edit toolbar in; false reverses each step. Events of other types are ignored.
     */
    void onDrawerLockEvent(BusEvent event) {
        if (event.type == 1) {
            mViewPager.setScrollable(!(Boolean) event.data);
            if ((Boolean) event.data) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                showAppBar();
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                hideAppBar();
            }
        }
    }

    void showUpdateDialog(Update update) {
        AlertDialog dialog = new AlertDialog.Builder(this)
        .setTitle("发现新版本")
        .setMessage(String.format("%s 版本新特性：\n%s", update.versionName, update.note))
        .setPositiveButton("立即下载", (dialogInterface, which) -> downloadUpdate(update, dialogInterface, which))
        .setNegativeButton("取消", null)
        .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    void downloadUpdate(Update update, DialogInterface dialog, int which) {
        ToastUtil.show(getApplicationContext(), "后台下载中，请在通知栏查看");
        // The hash is written before the download starts, into the same "preference" file that
        // holds the daily check time.
        getSharedPreferences("preference", MODE_PRIVATE).edit().putString("apk_hash", update.apkHash).apply();
        // For example, version "2.1" gives a file named "<app name>-2.1.apk".
        AppUtils.downloadApk(this, update.url,
            getResources().getString(R.string.app_name) + "-" + update.versionName + ".apk");
    }

    Boolean isNewVersion(Update update) {
        // Only a strictly higher versionCode counts, so an equal version shows no dialog.
        return update.versionCode > AppUtils.getVersionCode(this);
    }

    void onNavigationClick(View v) {
        // In edit mode paging is off, so the navigation icon does nothing.
        if (mViewPager.isScrollable()) mDrawerLayout.openDrawer(Gravity.START);
    }

    @Override public void onBackPressed() {
        // Back first closes an open drawer, then leaves edit mode, and only then offers to exit.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else if (!mViewPager.isScrollable()) {
            // Leaving edit mode goes through RxBus, so onDrawerLockEvent and any other subscriber
            // see the same event.
            RxBus.getInstance().post(new BusEvent(false, 1));
        } else {
            ExitDialog dialog = new ExitDialog(this);
            dialog.setOnButtonClickListener(this::onExitDialogClick);
            dialog.show();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        EventBus.getInstance().register(this);
        mToolbar.setNavigationIcon(R.drawable.ic_user_mark);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this::onNavigationClick);
        mAppBarLayout.setNavigationOnClickListener(view -> RxBus.getInstance().post(new BusEvent(false, 1)));

        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        fragments.add(WebFragment.newInstance(AppConfig.baseUrl + "topic"));
        titles.add("专题");
        fragments.add(WebFragment.newInstance(AppConfig.baseUrl + "main/index?platform=android"));
        titles.add("书城");
        fragments.add(BookshelfFragment2.newInstance());
        titles.add("书架");
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments, titles));
        // A limit of 2 keeps all three pages alive, so none is torn down when switching tabs.
        mViewPager.setOffscreenPageLimit(2);

        mTabLayout.setupWithViewPager(mViewPager);
        // The home screen opens on the shelf, the third page.
        mViewPager.setCurrentItem(2);

        dataRepository = RepositoryProvider.get(this);

        final SharedPreferences sharedPreferences = getSharedPreferences("preference", MODE_PRIVATE);

        // Check for a new version at most once a day
        updateSubscription = Observable.just(sharedPreferences.getLong("update", 0))
        .filter(lastUpdate -> !DateUtils.isToday(lastUpdate))
        .doOnNext(lastUpdate -> sharedPreferences.edit().putLong("update", System.currentTimeMillis()).apply())
        .flatMap(this::fetchUpdate)
        .filter(this::isNewVersion)
        .observeOn(AndroidSchedulers.mainThread())
        .delaySubscription(500, TimeUnit.MILLISECONDS)
        .subscribe(this::showUpdateDialog, Throwable::printStackTrace);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return true;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Stops a pending check from showing its dialog after the activity is gone.
        updateSubscription.unsubscribe();
    }

    @Subscribe public void onDrawerItemClick(EventBus.Event<Boolean> event) {
        if (event.type == 1) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            SearchActivity.start(this, AppConfig.baseUrl + "book/search.html");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Ends the RxBus subscription made in onResume, so paused screens ignore edit-mode events.
        if (subscription != null) subscription.unsubscribe();
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        subscription = RxBus.getInstance()
        .toObservable()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onDrawerLockEvent);
    }
}
