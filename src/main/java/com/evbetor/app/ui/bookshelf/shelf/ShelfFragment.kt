/*
 * Shows the user's bookshelf in a RecyclerView, fed by ShelfPresenter streams, with a placeholder
 * view for the loading, empty and error states. onAttach creates and starts the presenter.
 * onCreateView inflates the layout only once and reuses it, and onViewCreated subscribes to the
 * book and activation streams; onDestroyView clears those subscriptions. New book lists are diffed
 * into the adapter. The activation flag adds or removes a header that opens a web page, and a
 * local login broadcast asks the presenter to check activation again.
 */
package com.evbetor.app.ui.bookshelf.shelf

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.jakewharton.rxbinding2.view.RxView
import com.evbetor.app.R
import com.evbetor.app.common.config.ApiConfig
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.ui.bookshelf.BookInfoDialog
import com.evbetor.app.ui.bookshelf.BookshelfDiffCallback
import com.evbetor.app.ui.common.ActWebActivity
import com.evbetor.app.ui.reader.ReaderActivity
import com.evbetor.app.util.AdapterListUpdateCallback
import com.evbetor.app.util.Preconditions
import com.evbetor.app.widget.EmptyView
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import vcokey.io.component.utils.DensityUtils

class ShelfFragment : Fragment() {

    /**
     * Codes for showStatus; any other value makes it return without changing the placeholder.
     */
    private val statusError = 1
    private val statusEmpty = 2
    private val statusLoading = 3

    lateinit var recyclerView: RecyclerView
    /**
     * Kept after onDestroyView so a later onCreateView returns the same views and adapter instead
     * of inflating again.
     */
    private var rootView: View? = null
    private var emptyView: EmptyView? = null
    /**
     * Holds only the view-level subscriptions made in subscribe(); the presenter keeps its own
     * repository subscriptions.
     */
    private var disposables = CompositeDisposable()
    private val loginReceiver = LoginReceiver()

    /**
     * Assigned in onAttach, which runs before onCreateView and onViewCreated, so subscribe() can
     * rely on it.
     */
    lateinit var presenter: ShelfPresenter
    lateinit var adapter: ShelfAdapter

    companion object Factory {
        fun create(): Fragment {
            return ShelfFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Later calls skip binding and return the cached view, which onDestroyView has already
        // removed from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.shelf_frag, container, false)
            disposables.clear()
            bindViews(rootView!!)
        }
        return rootView
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A new presenter is built on every attach, and start() begins loading straight away.
        val repository = RepositoryProvider.get(requireContext())
        presenter = ShelfPresenter(repository)
        presenter.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe()
    }

    fun updateBooks(books: List<Book>) {
        val booksOld = adapter.data as List<Book>
        when {
            // The first list is added directly; after that, changes go through DiffUtil so only
            // changed rows are updated.
            booksOld.isEmpty() -> adapter.addData(books)
            else -> {
                // The diff is calculated before the data is replaced, then dispatched after, so
                // the adapter gets notifications that match its new contents.
                val bookDiff = DiffUtil.calculateDiff(BookshelfDiffCallback(booksOld, books))
                adapter.apply {
                    data.clear()
                    data.addAll(books)
                    bookDiff.dispatchUpdatesTo(AdapterListUpdateCallback(this))
                }
            }
        }
        // Sets the placeholder's text and image for an empty shelf; the adapter shows that view
        // only when it chooses to show its empty view.
        showStatus(statusEmpty)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // login receiver
        val filter = IntentFilter("vcokey.intent.action.USER_LOGIN")
        // Registered here and unregistered in onDestroy, so logins are heard for the fragment's
        // whole life, even while its view is destroyed.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(loginReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the presenter's repository subscriptions; the view's own subscriptions were
        // already cleared in onDestroyView.
        presenter.clearDisposables()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(loginReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        (rootView?.parent as ViewGroup?)?.removeView(rootView)
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause so the analytics page time covers the visible period.
        MobclickAgent.onPageStart("bookshelf")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("bookshelf")
    }

    private fun bindViews(view: View) {
        emptyView = EmptyView(requireContext())

        recyclerView = view.findViewById(R.id.shelf_list)

        adapter = ShelfAdapter().apply {
            // The placeholder becomes the adapter's empty view, and setHeaderAndEmpty below lets
            // it show together with a header.
            setEmptyView(this@ShelfFragment.emptyView)
            setHeaderViewAsFlow(true)
        }

        recyclerView.layoutManager = CatchErrorManager(context, 3)
        recyclerView.adapter = adapter

        adapter.run {
            @Suppress("DEPRECATION")
            openLoadAnimation()
            setHeaderAndEmpty(true)
        }

        recyclerView.addItemDecoration(ShelfItemDecoration(DensityUtils.dpToPx(16).toFloat()))

        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Uses the item's id, narrowed to Int, as the first argument to open the reader.
                ReaderActivity.start(context, adapter.getItemId(position).toInt(), -1, true)
                MobclickAgent.onEvent(context, "bookshelf_book_read")
            }
        })

        recyclerView.addOnItemTouchListener(object : OnItemLongClickListener() {
            override fun onSimpleItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
                val data = adapter.data
                // Guards the index into the data list; the analytics event is still sent when no
                // dialog is shown.
                if (data.count() > pos) {
                    BookInfoDialog(context!!).show(data[pos] as Book, null)
                }
                MobclickAgent.onEvent(context, "bookshelf_book_info")
            }
        })
    }

    private fun bindHeader(view: View) {

        // Opens the new-user task page on the configured API host.
        RxView.clicks(view).subscribe { ActWebActivity.start(requireContext(), ApiConfig.host + "/new_user_task/index") }

        // Scrolls to the top so a newly added header is visible.
        recyclerView.scrollToPosition(0)
    }

    private fun showStatus(status: Int) {
        Preconditions.checkNotNull(status, "status 不能为空")
        // Returns early if the view is not yet bound.
        if (emptyView == null) {
            return
        }
        val drawableResource: Int
        val message: String
        val emptyStatus: EmptyView.Status
        when (status) {
            statusError -> {
                emptyStatus = EmptyView.Status.ERROR
                drawableResource = R.drawable.hint_error
                message = "加载失败"
            }
            statusEmpty -> {
                emptyStatus = EmptyView.Status.EMPTY
                drawableResource = R.drawable.hint_nothing
                message = "书架里竟然一本书都木有噢~"
            }

            statusLoading -> {
                emptyStatus = EmptyView.Status.LOADING
                // Loading has no image, so 0 is passed as the drawable.
                drawableResource = 0
                message = "加载中"
            }

            else -> {
                return
            }
        }
        emptyView!!.setStatus(emptyStatus, drawableResource, message)
    }

    private fun updateHeader(available: Boolean) {
        @Suppress("CascadeIf")
        if (available && presenter.isUserLoggedIn() && adapter.headerLayoutCount == 0) {
            adapter.isUseEmpty(false)
            val headerView = LayoutInflater.from(requireContext()).inflate(R.layout.benefit_fresh_item, null)
            bindHeader(headerView)
            adapter.addHeaderView(headerView)
        } else if (!available) {
            // A false value removes every header and turns the empty view back on.
            adapter.isUseEmpty(true)
            adapter.removeAllHeaderView()
        }
    }

    private fun subscribe() {
        // subscribe to data changes
        disposables.add(presenter.observeBookshelf()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateBooks(it) })

        disposables.add(presenter.observeActivation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateHeader(it) })
    }

    inner class LoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Triggers a fresh activation query. Its result reaches updateHeader through the
            // presenter's activation stream.
            presenter.subscribeActivation()
        }
    }
}
