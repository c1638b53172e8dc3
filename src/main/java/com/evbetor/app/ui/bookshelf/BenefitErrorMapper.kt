/*
 * Turns any Throwable into a BenefitStatistics from its no-argument constructor, for use with
 * onErrorReturn.
 */
package com.evbetor.app.ui.bookshelf

import com.evbetor.app.data.pojo.BenefitStatistics
import io.reactivex.functions.Function

internal object BenefitErrorMapper : Function<Throwable, BenefitStatistics> {
    override fun apply(throwable: Throwable) = BenefitStatistics()
}
