/*
 * Hosts the bookshelf management screen, where the user selects books and deletes them.
 * onCreateView binds the views and creates a presenter that loads books, which arrive through
 * showBooks. onViewCreated sets up the toolbar, list, fast scroller and delete button. Selection
 * state lives in the adapter, and each selection change rewrites the delete label with the current
 * count. Deleting hands the selected ids to the presenter and then clears the selection; the
 * presenter is detached when the view is destroyed.
 */
package com.evbetor.app.ui.bookshelf.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookshelf.BookshelfDiffCallback;
import com.evbetor.app.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import vcokey.io.component.widget.FastScroller;

public class BookshelfManagerFragment extends Fragment implements BookshelfManagerPresenter.BookshelfManagerView {
    @BindView(R.id.bookshelf_manager_list) RecyclerView mRecyclerView;
    @BindView(R.id.bookshelf_manager_delete) TextView mDelete;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.fastscroller) FastScroller mFastScroller;

    private BookshelfManagerAdapter adapter;
    private BookshelfManagerPresenter presenter;

    public static BookshelfManagerFragment newInstance() {
        return new BookshelfManagerFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookshelf_manager_frag, container, false);
        ButterKnife.bind(this, view);
        // showBooks writes into the adapter, which is only created in onViewCreated, and that runs
        // after this method returns.
        presenter = new BookshelfManagerPresenter(RepositoryProvider.get(getContext()), this);
        presenter.loadBooks();
        return view;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, rather than later, if the host activity is of any other type.
        if (!(context instanceof AppCompatActivity)) {
            throw new IllegalArgumentException("the host activity must be AppCompatActivity.");
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar.setNavigationOnClickListener(v -> NavUtils.navigateUpTo(getActivity(), new Intent(getContext(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        mToolbar.inflateMenu(R.menu.bookshelf_manager_menu);
        // Index 1 starts hidden; the handler below swaps the visibility of indices 0 and 1 when
        // select-all or cancel is chosen.
        mToolbar.getMenu().getItem(1).setVisible(false);
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.bookshelf_manager_select_all) {
                mToolbar.getMenu().getItem(0).setVisible(false);
                mToolbar.getMenu().getItem(1).setVisible(true);
                adapter.selectAll();
                mDelete.setText(String.format("删除(%s)", adapter.getSelectedCount()));
                return true;
            } else if (item.getItemId() == R.id.bookshelf_manager_cancel_all) {
                mToolbar.getMenu().getItem(1).setVisible(false);
                mToolbar.getMenu().getItem(0).setVisible(true);
                adapter.clearSelection();
                mDelete.setText("删除");
            }
            // Only the select-all branch reports the click as handled.
            return false;
        });
        adapter = new BookshelfManagerAdapter();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any tap on a row toggles its selection and refreshes the count in the delete
                // label.
                BookshelfManagerFragment.this.adapter.toggleSelection(position);
                mDelete.setText(String.format("删除(%s)", BookshelfManagerFragment.this.adapter.getSelectedCount()));
            }
        });
        mFastScroller.setRecyclerView(mRecyclerView);
        RxView.clicks(mDelete)
                .throttleFirst(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(v -> adapter.getSelectedCount() > 0)
                .doOnNext(v -> mDelete.setText(String.format("删除(%s)", adapter.getSelectedCount())))
                .subscribe(v -> {
                    // The ids must be handed over before clearSelection, which empties this same
                    // set.
                    presenter.deleteBooks(adapter.getSelectedIds());
                    adapter.clearSelection();
                    mDelete.setText("删除");
                });
    }

    @Override public void showBooks(List<Book> books) {
        // The diff is computed against the old contents, so it has to run before the list is
        // cleared. Move detection is on, so reordered books animate as moves.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BookshelfDiffCallback(adapter.getData(), books), true);
        adapter.getData().clear();
        adapter.getData().addAll(books);
        diffResult.dispatchUpdatesTo(adapter);
    }

    @Override public void showMessage(String msg) {
        ToastUtil.show(getContext(), msg);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released with the view rather than the fragment, matching its creation
        // in onCreateView.
        presenter.detach();
    }
}
