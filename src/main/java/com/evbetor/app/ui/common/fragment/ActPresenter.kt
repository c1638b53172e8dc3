package com.evbetor.app.ui.common.fragment

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.User
import io.reactivex.disposables.CompositeDisposable

/**
 * Keeps the signed-in user for the page bridge, which asks for it on its own thread.
 */
class ActPresenter(private val dataSource: DataRepository) {

    private val disposables = CompositeDisposable()
    @Volatile private var user: User? = null

    fun subscribe() {
        disposables.add(dataSource.currentUser.subscribe({ user = it }, { it.printStackTrace() }))
    }

    fun unsubscribe() {
        disposables.clear()
    }

    fun getUser(): User? = user
}
