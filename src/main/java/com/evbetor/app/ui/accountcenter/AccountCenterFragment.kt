/*
 * Shows the user's profile, balances and benefit slots, and sends taps to other screens, asking
 * for login where needed. The fragment keeps one inflated root view across view recreations and
 * runs header and toolbar setup only on the first inflate. Lifecycle callbacks ask the presenter
 * to refresh. The presenter's user, message, benefit statistics and received-benefit streams are
 * observed on the main thread to update views. Every subscription goes into one
 * CompositeDisposable that is cleared when the view is destroyed, so bindings are rebuilt in each
 * onViewCreated.
 */
package com.evbetor.app.ui.accountcenter

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView
import com.evbetor.app.R
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.BenefitDetail
import com.evbetor.app.data.pojo.BenefitStatistics
import com.evbetor.app.data.pojo.User
import com.evbetor.app.ui.account.BindPhoneActivity
import com.evbetor.app.ui.account.ChangePassActivity
import com.evbetor.app.ui.authorization.LoginActivity
import com.evbetor.app.ui.benefits.view.BenefitStatusView
import com.evbetor.app.ui.lottery.LotteryActivity
import com.evbetor.app.ui.setting.FeedbackActivity
import com.evbetor.app.ui.setting.SettingActivity
import com.evbetor.app.util.ToastUtil
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.account_center_frag.*

import vcokey.io.component.graphic.GlideApp

/** Constant for UMeng event reporting  */
private const val ACCOUNT_CENTER = "account_center"

/**
 * Fragment for account center.
 */
class AccountCenterFragment : Fragment() {

    /**
     * The root view of the fragment.
     */
    private var rootView: View? = null

    /**
     * Whether we should run setup on the views.
     */
    private var needsSetup = false

    /**
     * The [Disposable]s of this fragment.
     *
     * We dispose the disposables when the fragment's view is destroyed.
     */
    private val disposables = CompositeDisposable()

    /**
     * A lazily populated presenter.
     */
    private val mPresenter by lazy {
        // Resolved on first use. requireContext throws if the fragment is not attached, so the
        // first access happens in onAttach after super.onAttach.
        AccountCenterPresenter(RepositoryProvider.get(requireContext()))
    }

    /**
     * newInstance takes no arguments, so the fragment carries no arguments bundle.
     */
    companion object {

        /**
         * Creates a new instance of [AccountCenterFragment].
         */
        @JvmStatic
        fun newInstance() = AccountCenterFragment()
    }

//--------------------------------------------------Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The view is inflated once and then reused. Later calls return the same instance, which
        // onDestroyView has detached from its old parent so it can be added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_center_frag, container, false)
            // Marks that onViewCreated must run the one-time header and toolbar setup for this
            // fresh view.
            needsSetup = true
        }

        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Called after super.onAttach so that the lazy presenter can obtain a context.
        mPresenter.attach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped for a reused view, so the toolbar menu is not inflated a second time and the
        // header keeps its last state.
        if (needsSetup) {
            updateHeaderVisibility(false)
            setupToolbar()
        }
        // Bindings are redone on every view creation because onDestroyView cleared the previous
        // subscriptions.
        bindPresenter()
        bindClicks()
        needsSetup = false
        account_center_benefits.setIconFilterColor(
            ContextCompat.getColor(requireContext(), R.color.top_panel_start_color)
        )
    }

    override fun onStart() {
        super.onStart()
        mPresenter.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes every current subscription but leaves the container usable for the next
        // bindPresenter and bindClicks.
        disposables.clear()

        // Detaches the cached root from its parent. Without this, returning it from onCreateView
        // again would fail, because a view can have only one parent.
        rootView?.let {
            (it.parent as ViewGroup).removeView(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts page timing under ACCOUNT_CENTER. onPause ends it with the same name, so the two
        // calls must stay paired.
        MobclickAgent.onPageStart(ACCOUNT_CENTER)
        // Requests fresh user and benefit data on every resume. The results arrive through the
        // streams subscribed in bindPresenter, not as return values.
        mPresenter.refreshUser()
        mPresenter.refreshBenefits()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(ACCOUNT_CENTER)
    }

//--------------------------------------------------Setups of views

    /**
     * Updates the visibility of the header.
     *
     * We need to present a different header view when the user logs in and when it didn't logged in.
     */
    private fun updateHeaderVisibility(isLogin: Boolean) {
        // With isLogin false the logged-out header is shown and the cost view hidden; true does
        // the reverse, so exactly one of the two is visible.
        account_center_header_logout.visibility = if (isLogin) View.GONE else View.VISIBLE

        account_center_cost_view.visibility = if (isLogin) View.VISIBLE else View.GONE
    }

    /**
     * Setup the toolbar of this fragment.
     */
    private fun setupToolbar() {
        account_center_toolbar
            .inflateMenu(R.menu.account_center)

        account_center_toolbar
            .setOnMenuItemClickListener {
                // Only the settings item has an action, and returning true consumes the click for
                // any item.
                when (it.itemId) {
                    R.id.account_center_settings -> {
                        SettingActivity.start(requireContext())
                        MobclickAgent.onEvent(requireContext(), "account_center_setting")
                    }
                }
                true
            }
    }

    /**
     * Bind user information to the views.
     */
    private fun setUpUser(user: User) {
        // Receiving a user switches to the logged-in header before its fields are filled.
        updateHeaderVisibility(true)

        // The placeholder is shown while loading and the fallback when avatar is null. circleCrop
        // after centerCrop gives a round avatar.
        GlideApp.with(this@AccountCenterFragment)
            .load(user.avatar)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.img_user)
                    .fallback(R.drawable.img_user)
                    .centerCrop()
                    .circleCrop()
            )
            .into(account_center_header_avatar)

        account_center_header_nick.apply {
            // A null or empty nick falls back to a fixed default name.
            text = if (user.nick.isNullOrEmpty()) "书友" else user.nick
        }
        account_center_header_id.apply {
            // Formats the numeric id, e.g. 42 becomes "ID: 42".
            text = "ID: %d".format(user.id)
        }
        account_center_coin.apply {
            text = user.coin.toString()
        }
        account_center_premium.apply {
            text = user.premium.toString()
        }
        account_center_sign.apply {
            // The label depends on whether the user has already signed in.
            text = if (user.signIn) "已签到" else "签到"
        }
    }

    /**
     * Sets up the benefits claim related buttons.
     */
    private fun updateBenefits(statistics: BenefitStatistics) {
        // The hint shows whenever at least one benefit is available, e.g. availableCount 0 hides
        // it and 2 shows it.
        val hasBenefit = statistics.availableCount > 0
        if (hasBenefit) {
            account_center_benefits_hint.visibility = View.VISIBLE
        } else {
            account_center_benefits_hint.visibility = View.GONE
        }

        val benefitStates = statistics.stateDetails

        // Null or empty details hide the whole group. Otherwise up to three details are bound in
        // order.
        if (benefitStates == null || benefitStates.isEmpty()) {
            account_center_benefit_group.visibility = View.GONE
        } else {
            account_center_benefit_group.visibility = View.VISIBLE

            val max = benefitStates.size

            // Binds at most the first three benefits to the slots of the group
            for (index in 0..2) {
                // With fewer than three details, this return leaves the method early. For example,
                // two details bind slots 0 and 1 and stop at index 2, while five details bind only
                // the first three.
                if (index >= max) {
                    return
                }

                val child = account_center_benefit_group.getChildAt(index)
                val state = benefitStates[index]
                bindBenefitView(child, state, index)
            }
        }
    }

    /**
     * Binds [BenefitDetail] to [BenefitStatusView].
     */
    private fun bindBenefitView(
        child: View?,
        state: BenefitDetail,
        index: Int
    ) {
        // getChildAt returns null for an index past the group's children, so such slots are
        // skipped. A non-null child is assumed to be a BenefitStatusView.
        if (child != null) {
            (child as BenefitStatusView).bind(state, index)
        }
    }

    /**
     * Setup the properties about binding [BenefitDetail]s to related [View]s.
     */
    private fun setupBenefitViews() {
        // Handlers are attached once per view creation. They read child.status and child.detail at
        // click time, so they see whatever updateBenefits bound last.
        val childCount = account_center_benefit_group.childCount
        for (index in 0..childCount) {
            val child = account_center_benefit_group.getChildAt(index)
            // Only BenefitStatusView children get handlers, and other children are ignored.
            if (child is BenefitStatusView) {
                // throttleFirst passes the first click and drops others within one second, so a
                // quick double tap cannot send two receive requests.
                disposables.add(
                    RxView.clicks(child)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe {
                            // Any status other than these four does nothing.
                            when (child.status) {
                                "cancel" -> {
                                    ToastUtil.show(
                                        requireContext(), getString(R.string.benefit_cancel)
                                    )
                                }
                                "hang_in_the_air" -> {
                                    ToastUtil.show(
                                        requireContext(), getString(R.string.benefit_proceed)
                                    )
                                }
                                "already_received" -> {
                                    ToastUtil.show(
                                        requireContext(), getString(R.string.benefit_received)
                                    )
                                }
                                "receive" -> {
                                    // Passes the slot index and the detail id as a string. Success
                                    // is reported later through getReceivedBenefit.
                                    mPresenter.receiveBenefit(index, child.detail.id.toString())
                                }
                            }
                        }
                )
            }
        }
    }

//--------------------------------------------------Bindings
    /**
     * Binds the presenter.
     */
    private fun bindPresenter() {
        // All four streams are observed on the main thread because their handlers touch views or
        // show toasts.
        disposables.add(
            mPresenter.getUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setUpUser)
        )

        disposables.add(
            mPresenter.getMessage()
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Messages from the presenter are shown directly as toasts.
                    ToastUtil.show(requireContext(), it)
                }
        )

        disposables.add(
            mPresenter.getBenefitStatistics()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { statistics -> updateBenefits(statistics) }
        )

        disposables.add(
            mPresenter.getReceivedBenefit()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { detail ->
                    showBenefitAccomplished(detail)
                }
        )
    }

    /**
     * Lets the presenter react to the received benefit first, then shows a toast with the reward
     * value and unit filled into the benefit_accomplish string.
     */
    private fun showBenefitAccomplished(detail: BenefitDetail) {
        mPresenter.onBenefitReceived()
        ToastUtil.show(
            requireContext(), String.format(
                getString(R.string.benefit_accomplish), detail.rewardValue, detail.unit
            )
        )
    }

    /**
     * Binds click events to views.
     */
    private fun bindClicks() {
        // The handlers for pay, coupon, header, package log, pay log, reward log and subscribe
        // record are separate objects that receive this fragment.
        disposables.add(
            RxView.clicks(account_center_pay)
                .subscribe(PayClick(this))
        )

        disposables.add(
            RxView.clicks(account_center_coupon)
                .subscribe(CouponClick(this))
        )

        disposables.add(
            RxView.clicks(account_center_feedback)
                .subscribe {
                    FeedbackActivity.start(requireContext())
                    MobclickAgent.onEvent(requireContext(), "account_center_feedback")
                }
        )

        disposables.add(
            RxView.clicks(account_center_header)
                .subscribe(HeaderClick(this))
        )

        disposables.add(
            RxView.clicks(account_center_lottery)
                .subscribe {
                    LotteryActivity.start(requireContext(), false)
                    MobclickAgent.onEvent(requireContext(), "account_center_sign")
                }
        )

        disposables.add(
            RxView.clicks(account_center_book_package_log)
                .subscribe(BookPackageLogClick(this))
        )

        disposables.add(
            RxView.clicks(account_center_pay_log)
                .subscribe(PayLogClick(this))
        )
        disposables.add(
            RxView.clicks(account_center_benefits)
                .subscribe {
                    // The benefits screen opens only for a logged-in user; otherwise the login
                    // screen starts.
                    onRunIfLoggedIn(OpenBenefitsAction(this))
                }
        )
        disposables.add(
            RxView.clicks(account_center_password_change)
                .subscribe {
                    openChangePassword()
                }
        )

        disposables.add(
            RxView.clicks(account_center_reward_log)
                .subscribe(RewardLogClick(this))
        )

        disposables.add(
            RxView.clicks(account_center_subscribe_record)
                .subscribe(SubscribeRecordClick(this))
        )

        // Called here rather than in the one-time setup, because its subscriptions also live in
        // disposables and are cleared along with the view.
        setupBenefitViews()
    }

// ---------------------------------------------------Bindings

    /**
     * Opens the change password page.
     */
    private fun openChangePassword() {
        // Login is checked first, so a phone number is looked up only for a logged-in user.
        if (!mPresenter.isLoggedIn()) {
            LoginActivity.start(requireContext())
            return
        }
        // The value is null if no user is held yet, and that case leads to the bind-phone dialog
        // just like an empty number.
        val mobile = mPresenter.currentUser().value?.mobile

        if (mobile.isNullOrEmpty()) {
            createBindPhoneDialog().show()
        } else {
            // Only accounts with a bound mobile reach the change password page.
            ChangePassActivity.start(requireContext(), false)
            MobclickAgent.onEvent(requireContext(), "account_center_changepassword")
        }
    }

    /**
     * Creates a [android.support.v7.app.AlertDialog] to ask for changing password when the account is not binded to a mobile.
     */
    private fun createBindPhoneDialog(): AlertDialog {
        // The positive button starts BindPhoneActivity. The negative button has no listener and
        // just closes the dialog.
        return AlertDialog.Builder(requireContext()).setTitle("提示")
            .setMessage("绑定手机后才能设置密码，您当前未绑定手机，是否前往绑定？")
            .setPositiveButton(
                "前往绑定"
            ) { _, _ ->
                BindPhoneActivity.start(requireContext())
            }
            .setNegativeButton("取消", null)
            .create()
    }


    /**
     * Run [block] under the condition that the presenter claims the account is already logged in.
     *
     * Otherwise this function jumps to [LoginActivity].
     */
    private fun onRunIfLoggedIn(block: () -> Unit) {
        // block runs synchronously on the caller's thread, which here is the click subscriber.
        if (mPresenter.isLoggedIn()) {
            block()
        } else {
            LoginActivity.start(requireContext())
        }
    }

}
