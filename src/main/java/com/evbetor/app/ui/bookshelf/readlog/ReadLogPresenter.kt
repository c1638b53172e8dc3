package com.evbetor.app.ui.bookshelf.readlog

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.Book
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Recently read books (those with a last-read chapter), newest first; the subject replays the latest list.
 */
class ReadLogPresenter(private val dataSource: DataRepository) {

    private val disposables = CompositeDisposable()
    private val booksSubject = BehaviorSubject.create<List<Book>>()

    val books: Observable<List<Book>>
        get() = booksSubject.hide()

    fun start() {
        disposables.clear()
        disposables.add(dataSource.recentBooks.subscribe(booksSubject::onNext, Throwable::printStackTrace))
    }

    fun stop() {
        disposables.clear()
    }
}
