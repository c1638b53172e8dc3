/*
 * Shows a list of books in a three-column bottom sheet that reuses the shelf's adapter. The list
 * has to be passed through show(manager, books), because onCreateView reads the stored field.
 * Tapping a book starts the reader on it and closes the sheet.
 */
package com.evbetor.app.ui.bookshelf;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.bookshelf.shelf.ShelfAdapter;
import com.evbetor.app.ui.reader.ReaderActivity;

import java.util.List;

/**
 * The books the server pushed, in a bottom sheet; tapping one opens it in the reader.
 */
public class BookPushBottomDialog extends BottomSheetDialogFragment {

  private List<Book> books;

  /**
   * The list is stored before the fragment is shown under the tag "book_push", so it is already
   * there when onCreateView builds the grid.
   */
  public void show(FragmentManager manager, List<Book> books) {
    this.books = books;
    show(manager, "book_push");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.book_push_dialog, container, false);
    RecyclerView list = view.findViewById(R.id.book_push_list);
    ShelfAdapter adapter = new ShelfAdapter();
    adapter.addData(books);
    // The layout uses three columns, so books lie in rows of three.
    list.setLayoutManager(new GridLayoutManager(getContext(), 3));
    list.setAdapter(adapter);
    list.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter's item id becomes the book id; chapter -1 and true ask the reader to resume
        // the book, and the sheet is dismissed once the reader has started.
        ReaderActivity.start(getContext(), (int) adapter.getItemId(position), -1, true);
        dismiss();
      }
    });
    return view;
  }
}
