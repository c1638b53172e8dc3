package com.evbetor.app.ui.accountcenter

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.BenefitDetail
import com.evbetor.app.data.pojo.BenefitStatistics
import com.evbetor.app.data.pojo.User
import com.evbetor.app.exception.ApiErrorException
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * Streams of the account center: the signed-in user and benefit statistics (latest value replayed
 * to a re-created view), messages and received benefits.
 */
class AccountCenterPresenter(private val repository: DataRepository) {

    private val disposables = CompositeDisposable()
    private var statisticsDisposable: Disposable? = null
    private val user = BehaviorSubject.create<User>()
    private val statistics = BehaviorSubject.create<BenefitStatistics>()
    private val message = PublishSubject.create<String>()
    private val receivedBenefit = PublishSubject.create<BenefitDetail>()

    /** Follows the locally stored user, who appears once someone signs in. */
    fun attach() {
        disposables.clear()
        disposables.add(repository.currentUser.subscribe(user::onNext, ::showError))
    }

    /** Follows the cached benefit statistics, which exist only while someone is signed in. */
    fun start() {
        statisticsDisposable?.dispose()
        statisticsDisposable = repository.benefitStatistics.subscribe(statistics::onNext, ::showError)
    }

    fun refreshUser() {
        if (isLoggedIn()) {
            disposables.add(repository.userProfile.subscribe({ }, ::showError))
        }
    }

    fun refreshBenefits() {
        if (isLoggedIn()) {
            repository.refreshBenefitStatistics()
        }
    }

    fun receiveBenefit(index: Int, id: String) {
        disposables.add(repository.receiveBenefit(id).subscribe(receivedBenefit::onNext, ::showError))
    }

    fun onBenefitReceived() {
        refreshBenefits()
        refreshUser()
    }

    fun isLoggedIn() = repository.isLogin

    fun currentUser() = user

    fun getUser(): Observable<User> = user

    fun getMessage(): Observable<String> = message

    fun getBenefitStatistics(): Observable<BenefitStatistics> = statistics

    fun getReceivedBenefit(): Observable<BenefitDetail> = receivedBenefit

    private fun showError(error: Throwable) {
        message.onNext(ApiErrorException.from(error).message ?: "")
    }
}
