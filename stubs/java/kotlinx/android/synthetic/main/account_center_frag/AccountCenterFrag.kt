// Stand-in for the Kotlin Android Extensions synthetic accessors of layout account_center_frag,
// which no Maven plugin generates: one property per view the fragment uses, found by its id.
package kotlinx.android.synthetic.main.account_center_frag

import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evbetor.app.R
import com.evbetor.app.widget.IconTextView

/**
 * Looks the view up again on every access and throws when the fragment has no view or the id is
 * missing, unlike Kotlin Android Extensions, which caches each view found and gives null when the
 * fragment has no view.
 */
private fun <T : View> Fragment.find(id: Int): T = view!!.findViewById<T>(id)!!

val Fragment.account_center_toolbar: Toolbar get() = find(R.id.account_center_toolbar)
val Fragment.account_center_header: View get() = find(R.id.account_center_header)
val Fragment.account_center_header_logout: View get() = find(R.id.account_center_header_logout)
val Fragment.account_center_header_avatar: ImageView get() = find(R.id.account_center_header_avatar)
val Fragment.account_center_header_nick: TextView get() = find(R.id.account_center_header_nick)
val Fragment.account_center_header_id: TextView get() = find(R.id.account_center_header_id)
val Fragment.account_center_cost_view: View get() = find(R.id.account_center_cost_view)
val Fragment.account_center_coin: TextView get() = find(R.id.account_center_coin)
val Fragment.account_center_premium: TextView get() = find(R.id.account_center_premium)
val Fragment.account_center_sign: TextView get() = find(R.id.account_center_sign)
val Fragment.account_center_benefits: IconTextView get() = find(R.id.account_center_benefits)
val Fragment.account_center_benefits_hint: View get() = find(R.id.account_center_benefits_hint)
val Fragment.account_center_benefit_group: ViewGroup get() = find(R.id.account_center_benefit_group)
val Fragment.account_center_pay: View get() = find(R.id.account_center_pay)
val Fragment.account_center_coupon: View get() = find(R.id.account_center_coupon)
val Fragment.account_center_feedback: View get() = find(R.id.account_center_feedback)
val Fragment.account_center_lottery: View get() = find(R.id.account_center_lottery)
val Fragment.account_center_book_package_log: View get() = find(R.id.account_center_book_package_log)
val Fragment.account_center_pay_log: View get() = find(R.id.account_center_pay_log)
val Fragment.account_center_password_change: View get() = find(R.id.account_center_password_change)
val Fragment.account_center_reward_log: View get() = find(R.id.account_center_reward_log)
val Fragment.account_center_subscribe_record: View get() = find(R.id.account_center_subscribe_record)
