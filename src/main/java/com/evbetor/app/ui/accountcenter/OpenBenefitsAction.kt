/*
 * When invoked, opens the benefits screen using the account center fragment's context.
 */
package com.evbetor.app.ui.accountcenter

import com.evbetor.app.ui.benefits.BenefitsActivity

class OpenBenefitsAction(private val fragment: AccountCenterFragment) : () -> Unit {

    override fun invoke() {
        BenefitsActivity.start(fragment.requireContext())
    }
}
