/*
 * Shows the closing message for a book. start() passes the book id as an extra, and onCreate loads
 * that book through the repository on the main thread, then fills the text. The one subscription
 * is kept so that onDestroy can dispose it.
 */
package com.evbetor.app.ui.reader.endpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The end of a book: whether it is finished or still being written.
 */
public class EndPageActivity extends AppCompatActivity {

  private Disposable disposable;

  public static void start(Context context, int bookId) {
    context.startActivity(new Intent(context, EndPageActivity.class).putExtra("book_id", bookId));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_end_page);
    TextView text = findViewById(R.id.end_page_text);
    findViewById(R.id.end_page_back).setOnClickListener(v -> finish());
    // A missing extra falls back to id 0. Status 1 picks the still-being-written string and any
    // other status the finished one, both formatted with the book name. An error puts the
    // exception's message in the text instead.
    disposable = RepositoryProvider.get(this).getBook(getIntent().getIntExtra("book_id", 0))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(book -> text.setText(getString(book.status == 1
            ? R.string.reader_end_serial : R.string.reader_end_finished, book.name)),
            error -> text.setText(error.getMessage()));
  }

  @Override
  protected void onDestroy() {
    // Disposing stops a result that arrives late from touching the views of a destroyed activity.
    disposable.dispose();
    super.onDestroy();
  }
}
