/*
 * A FrameLayout that shows a User's id, nickname, mobile number and membership status in four
 * child TextViews. The children are looked up in onFinishInflate, so setUser works only after
 * inflation from a layout that contains those ids. setUser maps vipLevel to a member label, then
 * replaces that label with the expiry date while the VIP expiry has not passed.
 */
package com.evbetor.app.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.util.DateUtil;

public class AccountView extends FrameLayout {
    private TextView userIdView;
    private TextView userNickView;
    private TextView mobileView;
    private TextView vipView;

    public AccountView(Context context) {
        this(context, null);
    }

    public AccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        userIdView = findViewById(R.id.account_user_id);
        userNickView = findViewById(R.id.account_user_nick);
        mobileView = findViewById(R.id.account_mobile);
        vipView = findViewById(R.id.account_vip);
    }

    public void setUser(User user) {
        userIdView.setText(String.valueOf(user.id));
        userNickView.setText(user.nick);
        // An empty or null mobile number shows a placeholder text instead.
        mobileView.setText(TextUtils.isEmpty(user.mobile) ? "未绑定" : user.mobile);
        // Any level other than 1 or 9 gets the level-0 label; for example, vipLevel 5 shows the
        // same text as 0.
        switch (user.vipLevel) {
            case 0:
                vipView.setText("注册会员");
                break;
            case 1:
                vipView.setText("正式会员");
                break;
            case 9:
                vipView.setText("超级会员");
                break;
            default:
                vipView.setText("注册会员");
        }
        // This runs after the switch and overwrites its label, so an unexpired membership shows
        // only its yyyy-MM-dd expiry string plus a suffix, whatever the level.
        if (!DateUtil.isExpired(user.vipExpiry, "yyyy-MM-dd")) {
            vipView.setText(String.format("%s 到期", user.vipExpiry));
        }
    }
}
