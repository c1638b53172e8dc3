package com.evbetor.app.ui.reader;

import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.exception.ApiErrorException;
import com.evbetor.app.ui.reader.reader.PageRenderer;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * Loads the book, its contents and its chapters for the reader's view, and carries out what the
 * reader asks: page-edge chapters, subscriptions, read history, shelf, download, flip animation.
 * A chapter id of -1 opens where the book was left (or its first chapter).
 */
public class ReaderPresenter {

  private final DataRepository repository;
  private final ReaderViewContract view;
  private final int bookId;
  private final int chapterId;
  private Book book;
  private List<Chapter> chapters;
  private boolean historyAsked;
  private boolean read;
  private final CompositeDisposable disposables = new CompositeDisposable();
  private final PublishSubject<String> messages = PublishSubject.create();
  private final PublishSubject<Boolean> autoSubscribe = PublishSubject.create();
  private final PublishSubject<ReadHistory> history = PublishSubject.create();

  public ReaderPresenter(DataRepository repository, ReaderViewContract view, int bookId,
      int chapterId) {
    this.repository = repository;
    this.view = view;
    this.bookId = bookId;
    this.chapterId = chapterId;
    view.setPresenter(this);
  }

  @SuppressWarnings("unchecked")
  public void start() {
    disposables.add(repository.getBook(bookId)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext((Consumer<Book>) BookInfoConsumer.create(view))
        .doOnNext((Consumer<Book>) BookSetConsumer.create(view))
        .flatMap(book -> {
          this.book = book;
          return repository.getChapterList(bookId, false);
        })
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext((Consumer<List<Chapter>>) BookIndexConsumer.create(view))
        .subscribe(chapters -> {
          this.chapters = chapters;
          // The saved place reopens at its page; a chosen or first chapter opens at its start.
          boolean resume = chapterId <= 0 && book.lastReadChapter > 0;
          loadChapter(resume ? book.lastReadChapter
              : chapterId > 0 ? chapterId : chapters.get(0).chapterId, !resume, false);
        }, error -> view.setError(error.getMessage())));
  }

  public boolean isLoggedIn() {
    return repository.isLogin();
  }

  public boolean shouldExitReader() {
    return book == null;
  }

  public Observable<String> messages() {
    return messages;
  }

  public Observable<Boolean> autoSubscribeChanges() {
    return autoSubscribe;
  }

  public Observable<ReadHistory> readHistory() {
    return history;
  }

  /**
   * With subscribe (or auto-subscribe on the book) a priced chapter is bought with coins.
   */
  public void loadChapter(int chapterId, boolean firstRequest, boolean subscribe) {
    load(chapterId, subscribe, renderer -> {
      view.onPageLayoutReady(renderer, firstRequest);
      askReadHistory();
    });
  }

  public void loadNextChapter(int chapterId) {
    load(chapterId, false, view::setNextChapterLayout);
  }

  public void loadPreviousChapter(int chapterId) {
    load(chapterId, false, view::setPreviousChapterLayout);
  }

  /**
   * Fetches a neighbour chapter into the cache; spends nothing.
   */
  public void preloadChapter(int chapterId) {
    disposables.add(repository.getChapterContent(bookId, chapterId, false, false, 0)
        .subscribe(chapter -> { }, error -> { }));
  }

  public void subscribeChapter(int chapterId, boolean subscribe, int price, boolean buyEveryTime) {
    if (buyEveryTime) {
      setAutoSubscribe(true);
    }
    loadChapter(chapterId, true, subscribe);
  }

  private void load(int chapterId, boolean subscribe, Consumer<PageRenderer> show) {
    boolean buy = subscribe || book.autoSubscribe;
    disposables.add(repository.getChapterContent(bookId, chapterId, buy, false, 0)
        .map(chapter -> {
          PageRenderer renderer = new PageRenderer();
          renderer.setChapter(book, chapter);
          // The book's cover goes before its first chapter.
          renderer.setHasTitle(chapter.chapterId == chapters.get(0).chapterId);
          return renderer;
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(show, error -> {
          String message = ApiErrorException.from(error).getMessage();
          if (!isPriced(chapterId)) {
            view.setError(message);
          } else if (!repository.isLogin()) {
            view.showLogin();
          } else if (buy) {
            // The server refused the purchase (too few coins).
            messages.onNext(message);
            view.showAccountHint(message);
          } else {
            view.showSubscribeDialog(chapterId, book.price);
          }
        }));
  }

  private boolean isPriced(int chapterId) {
    for (Chapter chapter : chapters) {
      if (chapter.chapterId == chapterId) return chapter.vip == 1;
    }
    return false;
  }

  /**
   * Once the first chapter shows, a newer place read on the server is offered.
   */
  private void askReadHistory() {
    if (historyAsked || !repository.isLogin()) return;
    historyAsked = true;
    disposables.add(repository.getReadHistory(bookId)
        .subscribe(history::onNext, error -> { }));
  }

  public void saveReadHistory(int chapterId, String title, long position) {
    repository.saveHistory(bookId, chapterId, title, position);
    read = true;
  }

  /**
   * When the reader pauses, a signed-in reader's place in the book goes to the server.
   */
  public void uploadReadHistory() {
    if (read && repository.isLogin()) {
      repository.markRead(bookId);
    }
  }

  /**
   * Puts the book on the local shelf and, logged in, on the server's. The reader closes right
   * after, so this is not tied to it.
   */
  public void addToBookshelf() {
    repository.getBookDetail(bookId)
        .flatMapCompletable(added -> repository.isLogin()
            ? repository.addToBookshelf(bookId) : Completable.complete())
        .subscribe(() -> messages.onNext("已加入书架"), error -> messages.onNext(error.getMessage()));
  }

  /**
   * Downloads the chapters from chapterId on into the cache.
   */
  public void download(int chapterId) {
    disposables.add(repository.getChapter(bookId, chapterId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(chapter -> { }, error -> {
          messages.onNext(error.getMessage());
          view.onDownloadComplete();
        }, () -> {
          messages.onNext("下载完成");
          view.onDownloadComplete();
        }));
  }

  public void setAutoSubscribe(boolean auto) {
    book.autoSubscribe = auto;
    disposables.add(repository.setAutoSubscribe(bookId, auto).subscribe(autoSubscribe::onNext));
  }

  public FlipAnimation getFlipAnimation() {
    return repository.getFlipAnimation();
  }

  public void setFlipAnimation(FlipAnimation animation) {
    repository.setFlipAnimation(animation);
  }

  public void detach() {
    disposables.clear();
  }
}
