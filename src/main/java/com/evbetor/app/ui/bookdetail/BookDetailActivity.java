/*
 * Shows one store book and its contents, opened from a link whose last path segment is the book id
 * followed by a dot and a suffix. onCreate parses that id, then starts two repository streams side
 * by side: one fills the header through showBook, and one fills the words count and chapter list
 * through showChapters. Both streams deliver on the main thread, and either one's error is shown
 * as a toast by showError. Every subscription, including the one from each tap on "add", goes into
 * one CompositeDisposable, which onDestroy clears.
 */
package com.evbetor.app.ui.bookdetail;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.exception.ApiErrorException;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.widget.ShadowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import vcokey.io.component.graphic.GlideApp;

/**
 * The book of a store link (…/book/&lt;id&gt;.html): cover, author, category, status, words (the
 * chapters' sum) and chapter list; "read" opens the reader, "add" puts the book on the shelf.
 */
public class BookDetailActivity extends AppCompatActivity {
  Toolbar mToolbar;
  TextView mAuthorView;
  TextView mCategoryView;
  ImageView mCoverView;
  ShadowLayout mShadowLayout;
  ImageView mCoverBackgroundView;
  RatingBar mRatingView;
  TextView mRatingNumberView;
  Button mButtonRead;
  Button mButtonAdd;
  RecyclerView mListView;
  TextView mStatusView;
  TextView mWordsView;
  CollapsingToolbarLayout mCollapsingLayout;

  /**
   * Holds the book, chapter and add-to-shelf subscriptions together, so that one clear in
   * onDestroy cancels whichever are still running.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Starts with no data and uses the platform's one-line list item, so each chapter row is only
   * its title in text1; showChapters supplies the rows.
   */
  private final BaseQuickAdapter<Chapter, BaseViewHolder> adapter =
      new BaseQuickAdapter<Chapter, BaseViewHolder>(android.R.layout.simple_list_item_1, null) {
        @Override protected void convert(BaseViewHolder helper, Chapter item) {
          helper.setText(android.R.id.text1, item.title);
        }
      };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.book_detail_act);
    ButterKnife.bind(this);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The id is read from the segment as far as its first dot, so "123.html" gives 123; a segment
    // without a dot makes indexOf return -1 and substring throw.
    String page = getIntent().getData().getLastPathSegment();
    int bookId = Integer.parseInt(page.substring(0, page.indexOf('.')));
    DataRepository repository = RepositoryProvider.get(this);
    mListView.setLayoutManager(new LinearLayoutManager(this));
    mListView.setAdapter(adapter);
    // The book and the chapter list load independently, so the header and the list can fill in
    // either order.
    disposables.add(repository.getBook(bookId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::showBook, this::showError));
    disposables.add(repository.getChapterList(bookId, false)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::showChapters, this::showError));
    // Chapter -1 tells the reader to open where the book was left, or at its first chapter; true
    // sets the reader's skip-first flag.
    mButtonRead.setOnClickListener(v -> ReaderActivity.start(this, bookId, -1, true));
    // Each tap adds a new subscription that asks the repository for the book detail; success only
    // shows the "added" toast.
    mButtonAdd.setOnClickListener(v -> disposables.add(repository.getBookDetail(bookId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(book -> ToastUtil.show(this, getString(R.string.book_detail_added)),
            this::showError)));
  }

  private void showBook(Book book) {
    mCollapsingLayout.setTitle(book.name);
    mAuthorView.setText(book.authorName);
    mCategoryView.setText(book.category);
    // A status of 1 shows "ongoing"; any other value shows "finished".
    mStatusView.setText(book.status == 1 ? R.string.book_detail_ongoing : R.string.book_detail_finished);
    // The stars get half the score, so a score of 8 shows 4 stars, while the number view beside
    // them shows the full 8.
    mRatingView.setRating(book.score / 2);
    mRatingNumberView.setText(String.valueOf(book.score));
    // The same cover loads twice, once into the cover and once into the background image behind
    // it.
    GlideApp.with(this).load(book.cover).into(mCoverView);
    GlideApp.with(this).load(book.cover).into(mCoverBackgroundView);
  }

  /**
   * The words view shows the sum of every chapter's word count, so an empty list shows 0.
   */
  private void showChapters(List<Chapter> chapters) {
    int words = 0;
    for (Chapter chapter : chapters) {
      words += chapter.wordCount;
    }
    mWordsView.setText(getString(R.string.book_detail_words, words));
    // setNewData replaces the rows rather than appending, so a second delivery does not duplicate
    // chapters.
    adapter.setNewData(chapters);
  }

  private void showError(Throwable e) {
    ToastUtil.show(this, ApiErrorException.from(e).getMessage());
  }

  @Override public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  /**
   * Clearing before super disposes any request still pending, so its callback cannot reach this
   * activity's views after destruction.
   */
  @Override protected void onDestroy() {
    disposables.clear();
    super.onDestroy();
  }
}
