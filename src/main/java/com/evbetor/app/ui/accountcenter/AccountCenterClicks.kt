/*
 * Click handlers for the account center. Each one is a Consumer whose click value is ignored.
 * MemberPageClick reads the repository's login flag at the moment of the click. If someone is
 * signed in, it opens AppConfig.baseUrl plus a fixed path in HelperWebActivity; if not, it opens
 * the login screen. Each subclass only fixes that path. HeaderClick makes the same check but opens
 * AccountActivity.
 */
package com.evbetor.app.ui.accountcenter

import android.content.Intent
import com.evbetor.app.common.config.AppConfig
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.ui.account.AccountActivity
import com.evbetor.app.ui.authorization.LoginActivity
import com.evbetor.app.ui.common.HelperWebActivity
import io.reactivex.functions.Consumer

/** Opens a member web page, or the login screen while nobody is signed in. */
open class MemberPageClick(private val fragment: AccountCenterFragment, private val path: String) : Consumer<Any> {
    override fun accept(click: Any) {
        // requireContext throws if the fragment is no longer attached, so a click delivered after
        // detaching fails here.
        val context = fragment.requireContext()
        if (RepositoryProvider.get(context).isLogin) {
            // The path is appended with no separator: PayLogClick opens baseUrl followed directly
            // by "member/trade/order".
            HelperWebActivity.start(context, AppConfig.baseUrl + path)
        } else {
            LoginActivity.start(context)
        }
    }
}

class PayClick(fragment: AccountCenterFragment) : MemberPageClick(fragment, "pay")

class PayLogClick(fragment: AccountCenterFragment) : MemberPageClick(fragment, "member/trade/order")

class SubscribeRecordClick(fragment: AccountCenterFragment) : MemberPageClick(fragment, "member/trade/cost")

class CouponClick(fragment: AccountCenterFragment) : MemberPageClick(fragment, "member/trade/coupon")

class RewardLogClick(fragment: AccountCenterFragment) : MemberPageClick(fragment, "member/trade/reward")

class BookPackageLogClick(fragment: AccountCenterFragment) : MemberPageClick(fragment, "member/trade/package")

/** The header opens the account screen, or the login screen while nobody is signed in. */
class HeaderClick(private val fragment: AccountCenterFragment) : Consumer<Any> {
    override fun accept(click: Any) {
        val context = fragment.requireContext()
        if (RepositoryProvider.get(context).isLogin) {
            context.startActivity(Intent(context, AccountActivity::class.java))
        } else {
            LoginActivity.start(context)
        }
    }
}
