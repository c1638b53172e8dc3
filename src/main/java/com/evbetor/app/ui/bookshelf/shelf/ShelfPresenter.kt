/*
 * Loads the bookshelf and current user from DataRepository and replays them, along with a
 * new-user-task flag, through BehaviorSubjects, so late subscribers get the latest value. start()
 * opens the repository subscriptions, the observe methods expose read-only streams, and errors are
 * only printed.
 */
package com.evbetor.app.ui.bookshelf.shelf

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.data.pojo.User
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class ShelfPresenter(private val dataSource: DataRepository) {

    private val disposables = CompositeDisposable()
    private val booksSubject = BehaviorSubject.create<List<Book>>()
    private val activationSubject = BehaviorSubject.create<Boolean>()
    private val userSubject: BehaviorSubject<User> = BehaviorSubject.create()

    private fun fetchBooks(): Observable<List<Book>> {
        return dataSource.books
    }

    private fun fetchUser(): Observable<User> {
        return dataSource.currentUser
    }

    fun start() {
        // Clearing first means a repeated start() does not keep the earlier subscriptions alive.
        disposables.clear()
        // load bookshelf and user information
        val books = fetchBooks()
                .doOnNext(booksSubject::onNext)
                .subscribe({}, { it.consume() })
        val user = fetchUser()
                .doOnNext(userSubject::onNext)
                .subscribe({}, { it.consume() })
        disposables.addAll(user, books)

        // activation
        subscribeActivation()
    }

    fun clearDisposables() {
        disposables.clear()
    }

    fun observeBookshelf(): Observable<List<Book>> {
        return booksSubject.hide()
    }

    fun observeActivation(): Observable<Boolean> {
        return activationSubject.hide()
    }

    fun isUserLoggedIn(): Boolean {
        return dataSource.isLogin
    }

    fun subscribeActivation() {
        // Each call adds one more subscription to the shared composite, kept until
        // clearDisposables or the next start().
        disposables.add(dataSource.isNewUserTask.subscribe(activationSubject::onNext) { it.consume() })
    }
}

/**
 * Prints the stack trace and nothing more.
 */
fun Throwable.consume() = printStackTrace()
