/*
 * Drawer panel that shows the account header (avatar, nick, VIP badge, coin and premium balances)
 * and the menu entries. onFinishInflate looks up the children, starts in the logged-out state and
 * routes the clicks to onClick. Most entries post the drawer close event and open their screen 260
 * ms later. For entries that need an account, the presenter's login check picks the login screen
 * instead. setUser and setSurplus fill in the data, and the presenter has to be set before any
 * menu click or refresh reaches it.
 */
package com.evbetor.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.common.bus.EventBus;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.graphics.ImageLoader;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.account.AccountActivity;
import com.evbetor.app.ui.account.BindPhoneActivity;
import com.evbetor.app.ui.account.ChangePassActivity;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.common.HelperWebActivity;
import com.evbetor.app.ui.readlog.ReadLogActivity;
import com.evbetor.app.ui.setting.FeedbackActivity;
import com.evbetor.app.ui.setting.SettingActivity;
import com.evbetor.app.util.DateUtil;
import com.evbetor.app.util.ToastUtil;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class UserView extends LinearLayoutCompat implements View.OnClickListener {

    /**
     * Null until setUser runs; onClick reads it only in the logged-in change-password branch.
     */
    private User user;

    private Button loginButton;
    private ImageView avatarView;
    private TextView coinView;
    private TextView nickView;
    private View vipView;
    private TextView premiumView;
    private View userInfoView;
    private View payMenu;
    private View bindMenu;
    private View surplusMenu;
    private View surplusRefresh;
    private View payLogMenu;
    private View expensesLogMenu;
    private View changePasswordMenu;
    private View feedbackMenu;
    private View readLogMenu;


    /**
     * Null until setPresenter runs; onClick and the refresh stream dereference it.
     */
    private UserPresenter presenter;

    public UserView(Context context) {
        this(context, null);
    }

    public UserView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Closes the drawer by posting MainActivity.DRAWER.CLOSE_EVENT on the shared bus, so this view
     * holds no reference to the drawer.
     */
    private void closeDrawer() {
        EventBus.getInstance().post(MainActivity.DRAWER.CLOSE_EVENT);
    }

    void openSettings() {
        SettingActivity.start(getContext());
    }

    void openReadLog() {
        ReadLogActivity.start(getContext());
    }

    void openFeedback() {
        FeedbackActivity.start(getContext());
    }

    void openChangePassword() {
        ChangePassActivity.start(getContext());
    }

    void openBindPhoneFromChangePassword() {
        BindPhoneActivity.start(getContext());
    }

    void openLoginFromChangePassword() {
        LoginActivity.start(getContext());
    }

    /**
     * The URL is baseUrl followed directly by the path, so baseUrl has to end with its own
     * separator.
     */
    void openCostLog() {
        HelperWebActivity.start(getContext(), AppConfig.baseUrl + "member/trade/cost");
    }

    void openOrderLog() {
        HelperWebActivity.start(getContext(), AppConfig.baseUrl + "member/trade/order");
    }

    void openPay() {
        HelperWebActivity.start(getContext(), AppConfig.baseUrl + "pay");
    }

    /**
     * Each entry point has its own login opener, and all of them start the same LoginActivity.
     */
    void openLoginFromExpensesLog() {
        LoginActivity.start(getContext());
    }

    void openLoginFromPayLog() {
        LoginActivity.start(getContext());
    }

    void openLoginFromBind() {
        LoginActivity.start(getContext());
    }

    void openLoginFromPay() {
        LoginActivity.start(getContext());
    }

    void openBindPhone() {
        BindPhoneActivity.start(getContext());
    }

    /**
     * The Void comes from the RxView click stream and is ignored.
     */
    void onSurplusRefresh(Void v) {
        presenter.refreshSurplus();
    }

    void setAvatar(Bitmap bitmap) {
        avatarView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_header_avatar:
                getContext().startActivity(new Intent(getContext(), AccountActivity.class));
                break;
            case R.id.navigation_header_login:
                LoginActivity.start(getContext());
                break;
            case R.id.navigation_menu_expenses_log:
                if (!presenter.isLoggedIn()) {
                    // The target opens 260 ms after the close event is posted, so the drawer
                    // starts closing before the new screen appears.
                    postDelayed(() -> openLoginFromExpensesLog(), 260);
                    closeDrawer();
                    break;
                }
                postDelayed(() -> openCostLog(), 260);
                closeDrawer();
                break;
            case R.id.navigation_menu_pay_log:
                if (!presenter.isLoggedIn()) {
                    postDelayed(() -> openLoginFromPayLog(), 260);
                    closeDrawer();
                    break;
                }
                postDelayed(() -> openOrderLog(), 260);
                closeDrawer();
                break;
            // This case closes the drawer once after either branch, which gives the same result as
            // the early-break form used above.
            case R.id.navigation_menu_pay:
                if (!presenter.isLoggedIn()) {
                    postDelayed(() -> openLoginFromPay(), 260);
                } else {
                    postDelayed(() -> openPay(), 260);
                }
                closeDrawer();
                break;
            case R.id.navigation_menu_read_log:
                postDelayed(() -> openReadLog(), 260);
                closeDrawer();
                break;
            case R.id.navigation_menu_setting:
                postDelayed(() -> openSettings(), 260);
                closeDrawer();
                break;
            case R.id.navigation_menu_change_password:
                // Reading user.mobile relies on setUser having run whenever the presenter reports
                // a login; an account with no mobile number is sent to bind a phone first, with a
                // toast.
                if (presenter.isLoggedIn()) {
                    if (TextUtils.isEmpty(user.mobile)) {
                        postDelayed(() -> openBindPhoneFromChangePassword(), 260);
                        showToast("请绑定手机号后设置密码");
                    } else {
                        postDelayed(() -> openChangePassword(), 260);
                    }
                } else {
                    postDelayed(() -> openLoginFromChangePassword(), 260);
                }
                closeDrawer();
                break;
            case R.id.navigation_menu_feedback:
                postDelayed(() -> openFeedback(), 260);
                closeDrawer();
                break;
            // The bind entry is hidden by setUser once a mobile number exists, so it is normally
            // tapped only by users without one.
            case R.id.navigation_menu_bind:
                if (presenter.isLoggedIn()) {
                    postDelayed(() -> openBindPhone(), 260);
                } else {
                    postDelayed(() -> openLoginFromBind(), 260);
                }
                closeDrawer();
                break;
        }
    }

    /**
     * Children can be found only after inflation, so every field stays null until this runs;
     * setLoginStatus(false) has to come after loginButton, userInfoView and surplusMenu are looked
     * up.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loginButton = findViewById(R.id.navigation_header_login);
        avatarView = findViewById(R.id.navigation_header_avatar);
        nickView = findViewById(R.id.navigation_header_nick);
        vipView = findViewById(R.id.navigation_header_vip);
        userInfoView = findViewById(R.id.navigation_header_user);

        payMenu = findViewById(R.id.navigation_menu_pay);
        bindMenu = findViewById(R.id.navigation_menu_bind);
        surplusMenu = findViewById(R.id.navigation_menu_surplus);
        surplusRefresh = findViewById(R.id.navigation_surplus_refresh);
        payLogMenu = findViewById(R.id.navigation_menu_pay_log);
        expensesLogMenu = findViewById(R.id.navigation_menu_expenses_log);
        changePasswordMenu = findViewById(R.id.navigation_menu_change_password);
        feedbackMenu = findViewById(R.id.navigation_menu_feedback);
        readLogMenu = findViewById(R.id.navigation_menu_read_log);
        coinView = findViewById(R.id.navigation_menu_surplus_coin);
        premiumView = findViewById(R.id.navigation_menu_surplus_premium);

        setLoginStatus(false);

        loginButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        payMenu.setOnClickListener(this);
        payLogMenu.setOnClickListener(this);
        bindMenu.setOnClickListener(this);
        expensesLogMenu.setOnClickListener(this);
        changePasswordMenu.setOnClickListener(this);
        feedbackMenu.setOnClickListener(this);
        readLogMenu.setOnClickListener(this);

        // throttleFirst lets only the first tap in each 500 ms window through, so taps at 0, 200
        // and 600 ms refresh twice, at 0 and 600.
        RxView.clicks(surplusRefresh)
                .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::onSurplusRefresh);
        // The setting entry is wired directly and kept in no field.
        findViewById(R.id.navigation_menu_setting).setOnClickListener(this);
    }

    /**
     * Switches to the logged-in layout, starts the avatar load in the background and fills the
     * header and the balances from the user.
     */
    public void setUser(User user) {
        this.user = user;
        setLoginStatus(true);

        // avatar load errors are ignored
        ImageLoader.load(getContext(), user.avatar)
                .subscribe(this::setAvatar, throwable -> { });

        nickView.setText(user.nick);
        // TextUtils.isEmpty treats both null and "" as no mobile number, and in either case the
        // bind entry is shown.
        if (TextUtils.isEmpty(user.mobile)) {
            bindMenu.setVisibility(VISIBLE);
        } else {
            bindMenu.setVisibility(GONE);
        }
        // The VIP badge is hidden when DateUtil.isExpired reports the yyyy-MM-dd expiry as passed.
        if (DateUtil.isExpired(user.vipExpiry, "yyyy-MM-dd")) {
            vipView.setVisibility(GONE);
        } else {
            vipView.setVisibility(VISIBLE);
        }
        // These are the same two text views that setSurplus later overwrites with fresh balances.
        premiumView.setText(String.valueOf(user.premium));
        coinView.setText(String.valueOf(user.coin));
    }

    /**
     * true hides the login button and shows the user header and the balances; false does the
     * reverse.
     */
    public void setLoginStatus(boolean status) {
        loginButton.setVisibility(status ? GONE : VISIBLE);
        userInfoView.setVisibility(status ? VISIBLE : GONE);
        surplusMenu.setVisibility(status ? VISIBLE : GONE);
    }

    public void showToast(CharSequence text) {
        ToastUtil.show(getContext(), text);
    }

    /**
     * Updates only the balances, leaving the user and the header as they are.
     */
    public void setSurplus(Surplus surplus) {
        coinView.setText(String.valueOf(surplus.coin));
        premiumView.setText(String.valueOf(surplus.premium));
    }

    public void setPresenter(UserPresenter presenter) {
        this.presenter = presenter;
    }
}
