/*
 * Relays the repository's current user, user statistics, pushed books and benefit statistics into
 * BehaviorSubjects, which keep the last value for each later UI subscriber and are exposed only
 * through hide(). start() first calls stop(), so calling it again never doubles subscriptions.
 * stop() detaches from the repository while the subjects and their subscribers stay in place. Each
 * user emission re-subscribes the statistics stream, and benefit statistics are fetched only when
 * requestBenefitState() is called. Every subscription logs errors through FunctionConsumer and is
 * not retried.
 */
package com.evbetor.app.ui.bookshelf

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.BenefitStatistics
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.data.pojo.User
import com.evbetor.app.data.pojo.UserStatistics
import com.evbetor.app.domain.Resource
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

class BookshelfPresenter(
    private val dataSource: DataRepository
) {

    /**
     * Holds the user and book push subscriptions; stop() uses clear() rather than dispose(), which
     * keeps it usable for the next start().
     */
    private val disposables = CompositeDisposable()
    /**
     * Kept apart from disposables because subscribeStatistics replaces it on every user emission.
     */
    private var statisticsDisposable: Disposable? = null
    private var benefitDisposable: Disposable? = null

    private val userSubject = BehaviorSubject.create<User>()
    private val bookshelfPushSubject = BehaviorSubject.create<List<Book>>()
    private val benefitStateSubject = BehaviorSubject.create<Resource<BenefitStatistics>>()
    private val userStatisticsSubject = BehaviorSubject.create<UserStatistics>()

    fun start() {
        stop()
        subscribeUser()
        subscribeStatistics()
        subscribeBookshelfPush()
    }

    fun stop() {
        disposables.clear()
        statisticsDisposable?.dispose()
        benefitDisposable?.dispose()
    }

    val userStatistics: Observable<UserStatistics>
        get() = userStatisticsSubject.hide()

    val user: Observable<User>
        get() = userSubject.hide()

    val bookshelfPush: Observable<List<Book>>
        get() = bookshelfPushSubject.hide()

    val benefitState: Observable<Resource<BenefitStatistics>>
        get() = benefitStateSubject.hide()

    fun requestBenefitState() {
        benefitDisposable?.dispose()
        // Errors become BenefitErrorMapper's default before map, so the subject receives a wrapped
        // value instead of the stream failing.
        benefitDisposable = dataSource.benefitStatistics
            .onErrorReturn(BenefitErrorMapper)
            .map(BenefitResultMapper)
            .subscribe(Consumer {
                benefitStateSubject.onNext(it)
            }, FunctionConsumer(Throwable::printStackTrace))
    }

    val isBenefitEnabled: Boolean
        get() = dataSource.isLogin

    private fun subscribeStatistics() {
        statisticsDisposable?.dispose()
        statisticsDisposable = dataSource.userStatistics
            .subscribe(Consumer {
                userStatisticsSubject.onNext(it)
            }, FunctionConsumer(Throwable::printStackTrace))
    }

    private fun subscribeUser() {
        disposables.add(dataSource.currentUser
            // reload the statistics whenever a user is emitted
            .doOnNext(Consumer {
                subscribeStatistics()
            })
            .subscribe(Consumer {
                userSubject.onNext(it)
            }, FunctionConsumer(Throwable::printStackTrace)))
    }

    private fun subscribeBookshelfPush() {
        disposables.add(dataSource.pushBooks
            .subscribe(Consumer {
                bookshelfPushSubject.onNext(it)
            }, FunctionConsumer(Throwable::printStackTrace)))
    }
}
