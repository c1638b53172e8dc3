/*
 * Shows the reading log as a list, caching its inflated root view across view destructions and
 * feeding it from ReadLogPresenter's books stream. The presenter is built and started in onAttach,
 * before any view callback. It is started again in onStart and stopped in onStop. Each
 * onViewCreated subscribes to the books on the main thread, and onDestroyView clears that
 * subscription and detaches the cached view from its parent. An EmptyView attached to the adapter
 * reports the empty, error or loading status.
 */
package com.evbetor.app.ui.bookshelf.readlog

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.evbetor.app.R
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.ui.reader.ReaderActivity
import com.evbetor.app.util.Preconditions
import com.evbetor.app.widget.EmptyView
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class ReadLogFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment {
            return ReadLogFragment()
        }
    }

    lateinit var recyclerView: RecyclerView
    lateinit var presenter: ReadLogPresenter

    lateinit var adapter: ReadLogAdapter
    private var rootView: View? = null

    private var emptyView: EmptyView? = null
    /**
     * Status codes understood by showStatus; any other value leaves the empty view unchanged.
     */
    private val loadingState = 3
    private val errorState = 1
    private val emptyState = 2
    private var disposables = CompositeDisposable()

    private fun observeBooks() {
        disposables.add(presenter.books
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                showBooks(it)
            })
        )
    }

    private fun initViews(view: View) {
        // Created first so it can be set as the adapter's empty view just below.
        emptyView = EmptyView(requireContext())

        recyclerView = view.findViewById(R.id.readlog_list)
        adapter = ReadLogAdapter()
        adapter.emptyView = emptyView
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = adapter
        adapter.openLoadAnimation()
        adapter.setHeaderAndEmpty(true)
        recyclerView.addItemDecoration(ReadLogItemDecoration())

        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The item id is narrowed from Long to Int for ReaderActivity.start.
                ReaderActivity.start(requireActivity(), adapter.getItemId(position).toInt(), -1, true)
            }
        })
    }

    private fun showStatus(status: Int) {
        Preconditions.checkNotNull(status, "status 不能为空")
        val message: String
        val drawable: Int
        val emptyStatus: EmptyView.Status

        // Does nothing until initViews has created the empty view.
        emptyView?.let {
            when (status) {
                emptyState -> {
                    emptyStatus = EmptyView.Status.EMPTY
                    drawable = R.drawable.hint_nothing
                    message = "阅读记录里竟然一本书都木有噢~"
                }
                errorState -> {
                    emptyStatus = EmptyView.Status.ERROR
                    drawable = R.drawable.hint_error
                    message = "加载失败"
                }
                loadingState -> {
                    emptyStatus = EmptyView.Status.LOADING
                    // No image for the loading status.
                    drawable = 0
                    message = "加载中"
                }
                else -> return
            }
            it.setStatus(emptyStatus, drawable, message)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate and set up only the first time; later calls return the same cached view.
        if (rootView == null) {
            val view = inflater.inflate(R.layout.readlog_frag, container, false)
            disposables.clear()
            initViews(view)
            rootView = view
        }
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val dataSource = RepositoryProvider.get(requireContext())
        presenter = ReadLogPresenter(dataSource)
        presenter.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs for every new view, pairing with the clear in onDestroyView so only one books
        // subscription exists at a time.
        observeBooks()
    }

    fun showBooks(books: List<Book>) {
        // The first list is appended to the empty adapter; later lists replace the whole data set
        // and redraw every row.
        if (adapter.data.isEmpty()) {
            adapter.addData(books)
        } else {
            adapter.setNewData(books)
            adapter.notifyDataSetChanged()
        }
        // Always switches the empty view to the empty status, so an empty list shows the no-books
        // hint.
        showStatus(emptyState)
    }

    override fun onStart() {
        super.onStart()
        // Restarts the presenter after each onStop; on first display it follows the start already
        // made in onAttach.
        presenter.start()
    }

    override fun onStop() {
        super.onStop()
        presenter.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // the view is reused, so detach it from its old parent
        if (rootView?.parent != null) {
            (rootView?.parent as ViewGroup).removeView(rootView)
        }
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("bookshelf")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("bookshelf")
    }
}
