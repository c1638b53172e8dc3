/*
 * Wraps each BenefitStatistics in a Resource; BookshelfPresenter applies it after
 * BenefitErrorMapper, so fallback values are wrapped too.
 */
package com.evbetor.app.ui.bookshelf

import com.evbetor.app.data.pojo.BenefitStatistics
import com.evbetor.app.domain.Resource
import io.reactivex.functions.Function

internal object BenefitResultMapper : Function<BenefitStatistics, Resource<BenefitStatistics>> {
    override fun apply(benefitStatistics: BenefitStatistics) = Resource(benefitStatistics)
}
