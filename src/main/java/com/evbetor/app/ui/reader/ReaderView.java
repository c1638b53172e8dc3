/*
 * Hosts the book reader inside a drawer layout: the main pane pages through chapter text while the
 * start drawer lists the chapter index. onFinishInflate wires the page view, index list,
 * controller and key handling from stored settings, and setPresenter must run before initPresenter
 * subscribes to the presenter's streams. The presenter pushes the book, chapter list and laid-out
 * chapters back through the contract methods, while page turns, controller actions and index picks
 * call into the presenter. Chapter jumps are queued in pendingChapterId and run by
 * loadChapterRunnable on a shared Handler that also drives a once-a-minute battery refresh.
 * releasePresenter and onDetachedFromWindow undo the subscriptions, receiver and posted work.
 */
package com.evbetor.app.ui.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.common.bus.EventBus;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.source.prefs.AnimatorRenderFactory;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.reader.dialog.ReaderProgressFragment;
import com.evbetor.app.ui.reader.dialog.SubscribeDialog;
import com.evbetor.app.ui.reader.endpage.EndPageActivity;
import com.evbetor.app.ui.reader.reader.BookPageView;
import com.evbetor.app.ui.reader.reader.CoverDrawer;
import com.evbetor.app.ui.reader.reader.PageControllerView;
import com.evbetor.app.ui.reader.reader.PageRenderer;
import com.evbetor.app.ui.reader.reader.ReaderCallback;
import com.evbetor.app.ui.reader.reader.ReaderPageCallback;
import com.evbetor.app.ui.reader.reader.ReaderSettings;
import com.evbetor.app.ui.reader.reader.ReaderSettingsStore;
import com.evbetor.app.util.ActivityUtils;
import com.evbetor.app.util.LoginHintUtils;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.view.ExitHintDialog;
import com.evbetor.app.widget.StatusLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import vcokey.io.component.widget.FastScroller;

public class ReaderView extends DrawerLayout
    implements
    DrawerLayout.DrawerListener,
    ReaderViewContract,
    ReaderCallback {

  /**
   * Last stored charge as a fraction from 0 to 1; updateBattery writes it only on large changes,
   * and batteryRunnable pushes it to the page view.
   */
  private float batteryLevel = 0f;
  private PageControllerView pageController;
  /**
   * Whether the back key still shows the add-to-bookshelf prompt; cleared after the first answer
   * so the replayed back press is not intercepted again.
   */
  private boolean exitHintEnabled = true;
  /**
   * When true, a first request for a chapter whose layout has a title opens on page index 1
   * instead of 0.
   */
  private boolean skipFirst = true;
  private View loadingIndicator;
  private CoverDrawer coverDrawer;
  /**
   * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow; each battery
   * broadcast feeds updateBattery.
   */
  private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      updateBattery(intent);
    }
  };
  private StatusLayout statusLayout;
  private View guiderView;
  private RecyclerView indexList;
  private ImageView indexView;
  private TextView titleView;
  private View downloadView;
  private View downloadText;
  private ProgressBar downloadProgress;
  private android.support.v4.app.FragmentManager fragmentManager;
  private BookPageView bookPageView;
  private FastScroller fastScroller;
  private ChapterIndexAdapter chapterIndexAdapter;
  private Book book;
  private List<Chapter> chapters;
  /**
   * Mutable settings shared with the controller; built into ReaderSettings for the adapter and
   * page view, and saved on detach.
   */
  private ReaderSettings.Builder settingsBuilder;
  /**
   * Chapter loads and battery refreshes are both posted here, so removeCallbacksAndMessages(null)
   * cancels both at once.
   */
  private Handler handler = new Handler();
  private ReaderPresenter presenter;
  /**
   * Holds the presenter stream subscriptions made in bindSubscriptions; cleared by
   * releasePresenter.
   */
  private io.reactivex.disposables.CompositeDisposable disposables =
      new io.reactivex.disposables.CompositeDisposable();
  private SubscribeDialog subscribeDialog;
  /**
   * Pushes the latest battery level to the page view, then reposts itself every minute until its
   * callbacks are removed.
   */
  private Runnable batteryRunnable = new Runnable() {
    @Override
    public void run() {
      bookPageView.setBattery(batteryLevel);
      handler.postDelayed(batteryRunnable, DateUtils.MINUTE_IN_MILLIS);
    }
  };
  private ReaderActivity.ReaderExitEvent exitEvent =
      new ReaderActivity.ReaderExitEvent();
  /**
   * Chapter id queued for loadChapterRunnable; 0 means nothing is queued.
   */
  private int pendingChapterId;
  /**
   * Set when pendingChapterId opens at book.lastReaderPosition rather than at its start.
   */
  private boolean pendingSavedPage;
  /**
   * Consumes the queued chapter. For a VIP chapter (vip == 1) it may instead post the reader exit
   * event or show the login hint, and then drops all handler work, including the battery refresh.
   * Otherwise the presenter loads it, with the second argument false only for a saved-page jump.
   */
  private Runnable loadChapterRunnable = () -> {
    int chapterId = pendingChapterId;
    boolean savedPage = pendingSavedPage;
    // Cleared at once, so a later post from onDrawerClosed or the controller does not load the same
    // chapter again.
    pendingChapterId = 0;
    pendingSavedPage = false;
    if (chapterId == 0) {
      return;
    }
    setLoadingVisible(true);
    // indexOfChapter returns 0 for an unknown id, so an unmatched id is checked against the first
    // chapter's VIP flag.
    int index = indexOfChapter(chapterId);

    if (chapters.get(index).vip == 1) {
      if (exitReaderIfNeeded()) {
        setLoadingVisible(false);
        handler.removeCallbacksAndMessages(null);
        return;
      }

      if (!presenter.isLoggedIn()) {
        setLoadingVisible(false);
        handler.removeCallbacksAndMessages(null);
        LoginHintUtils.showLoginHint(getContext(),
            () -> ActivityUtils.enterFullScreen(getRootView()));
        return;
      }
    }

    presenter.loadChapter(chapterId, !savedPage, false);
  };

  public ReaderView(Context context) {
    super(context);
  }

  public ReaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Stores level/scale only when it moves by more than 0.1: with 0.50 stored, a reading of 45/100
   * gives 0.45 and is ignored, while 38/100 gives 0.38 and replaces it. Missing extras default to
   * 0 and 100.
   */
  private void updateBattery(Intent intent) {
    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    float percent = (float) level / scale;

    if (Math.abs(percent - batteryLevel) > 0.1) {
      batteryLevel = percent;
    }
  }

  /**
   * Defers the load through the handler so it runs after the current event. The chapter opens at
   * the given page.
   */
  private void loadChapter(int chapterId, int page) {
    pendingChapterId = chapterId;
    // onPageLayoutReady reads book.lastReaderPosition whenever the layout is not a first request,
    // so the page is written into the book before the load is queued.
    book.lastReaderPosition = page;
    pendingSavedPage = true;
    handler.post(loadChapterRunnable);
  }

  private void setLoadingVisible(boolean visible) {
    loadingIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Offers to jump to the stored reading position unless the reader already shows that chapter;
   * confirming queues it through loadChapter at the saved position.
   */
  private void showReadProgress(ReadHistory readHistory) {
    if (readHistory.getChapterId() == bookPageView.getCurrentChapterId()) {
      return;
    }

    ReaderProgressFragment dialog =
        ReaderProgressFragment.newInstance(readHistory.getChapterTitle());
    dialog.setOnConfirmListener(() ->
        loadChapter(readHistory.getChapterId(), readHistory.getPosition()));
    dialog.show(fragmentManager, "reader progress dialog");
  }

  /**
   * Position of the first chapter with this id, or 0 when none matches; the position comes from a
   * second scan by indexOf.
   */
  private int indexOfChapter(int chapterId) {
    for (Chapter chapter : chapters) {
      if (chapter.chapterId == chapterId) {
        return chapters.indexOf(chapter);
      }
    }
    return 0;
  }

  /**
   * Unlike indexOfChapter, this skips null entries and returns null when nothing matches.
   */
  private Chapter findChapter(int chapterId) {
    for (Chapter chapter : chapters) {
      if (chapter == null) continue;
      if (chapter.chapterId == chapterId) {
        return chapter;
      }
    }
    return null;
  }

  /**
   * Each stream is observed on the main thread because its handler touches views; all three
   * disposables are collected in disposables.
   */
  private void bindSubscriptions() {
    io.reactivex.disposables.Disposable disposable =
        presenter.messages()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(this::showToast);
    disposables.add(disposable);

    disposable = presenter.autoSubscribeChanges()
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(auto -> pageController.setAutoSubscribe(auto));
    disposables.add(disposable);

    disposable = presenter.readHistory()
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::showReadProgress);
    disposables.add(disposable);
  }

  private boolean isControllerHidden() {
    return !pageController.isShown();
  }

  @Override
  public void showBookInfo(Book book) {
    statusLayout.setLoadingHint("获取目录信息");
    titleView.setText("《" + book.name + "》");
  }

  @Override
  public void onPageLayoutReady(PageRenderer layout, boolean firstRequest) {
    SharedPreferences preferences = getContext()
        .getSharedPreferences("guider", Context.MODE_PRIVATE);
    if (preferences.getBoolean("reader", false)) {
      guiderView.setVisibility(GONE);
    } else {
      guiderView.setVisibility(VISIBLE);
      preferences.edit().putBoolean("reader", true).apply();
      guiderView.setOnClickListener(
          v -> guiderView.setVisibility(View.GONE));
    }

    saveReadProgress();
    indexView.setVisibility(VISIBLE);
    // Removing before posting keeps a single battery refresh loop however many chapters load.
    handler.removeCallbacks(batteryRunnable);
    handler.post(batteryRunnable);
    statusLayout.setStatus(3);
    // Example: with skipFirst true and a titled layout, a first request opens page 1, otherwise
    // page 0; a non-first request opens book.lastReaderPosition.
    int skipPage =
        layout.isHasTitle() && skipFirst ? 1 : 0;
    bookPageView.setChapter(layout, firstRequest ? skipPage : book.lastReaderPosition);
    chapterIndexAdapter.setCurrentChapter(layout.getChapterId());
    indexList.scrollToPosition(indexOfChapter(layout.getChapterId()));
    bookPageView.redraw();
    setLoadingVisible(false);
  }

  /**
   * Also hides the loading indicator, so every error path that reports through a toast ends the
   * spinner.
   */
  @Override
  public void showToast(String message) {
    ToastUtil.show(getContext(), message);
    setLoadingVisible(false);
  }

  @Override
  public void onDrawerStateChanged(int newState) {

  }

  @Override
  public void showSubscribeDialog(int chapterId, int price) {
    setLoadingVisible(false);
    if (subscribeDialog != null) {
      if (subscribeDialog.isShowing()) return;
    }

    subscribeDialog = new SubscribeDialog(getContext(), book.id, chapterId);
    subscribeDialog.setFragmentManager(fragmentManager);
    subscribeDialog.setChapter(findChapter(chapterId), price);
    subscribeDialog.setOnDismissListener(dialog -> {
      if (this.isControllerHidden()) {
        ActivityUtils.enterFullScreen(getRootView());
        this.invalidate();
      }
    });
    subscribeDialog.setOnSubscribeListener((subscribe, buyEveryTime) -> {
      presenter.subscribeChapter(chapterId, subscribe, price,
          buyEveryTime);
    });

    subscribeDialog.show();
  }

  @Override
  public void onDrawerOpened(View drawerView) {
    // The drawer is locked closed except while it is open, so the user cannot swipe it open from
    // the page area.
    setDrawerLockMode(LOCK_MODE_UNLOCKED);
    pageController.hide();
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {

  }

  @Override
  public void showAccountHint(String message) {
    LoginHintUtils.showAccountHint(getContext(), () ->
        ActivityUtils.enterFullScreen(getRootView()));
  }

  @Override
  public void onDownloadComplete() {
    downloadView.setEnabled(true);
    downloadText.setVisibility(View.VISIBLE);
    downloadProgress.setVisibility(View.GONE);
    chapterIndexAdapter.notifyDataSetChanged();
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
    if (pendingChapterId != 0) {
      handler.post(loadChapterRunnable);
    }
  }

  @Override
  public void showLogin() {
    LoginActivity.start(getContext());
  }

  /**
   * Requires setPresenter to have run first, since both steps use presenter.
   */
  public void initPresenter() {
    bindSubscriptions();
    pageController.setFlipAnimation(presenter.getFlipAnimation());
  }

  public void showLoadingStatus() {
    statusLayout.setStatus(0);
    statusLayout.setLoadingHint("获取书籍信息");
    pageController.bringToFront();
  }

  /**
   * Stores the current chapter and page position; skipped when the index is empty, the chapter is
   * not in it, or the position is negative.
   */
  public void saveReadProgress() {
    final int currentChapterId = bookPageView.getCurrentChapterId();
    if (chapters == null || chapters.size() <= 0) return;
    Chapter chapter = findChapter(currentChapterId);
    if (chapter == null) return;
    long currentPosition = bookPageView.getCurrentPosition();
    if (currentPosition >= 0) {
      presenter.saveReadHistory(currentChapterId, chapter.title, currentPosition);
    }
  }

  @Override
  public void requestNextChapter(int chapterId) {
    int position = indexOfChapter(chapterId);
    if (position >= chapters.size() - 1) return;
    Chapter nextChapter = chapters.get(position + 1);

    if (nextChapter.vip == 1) {
      if (exitReaderIfNeeded()) {
        return;
      }

      if (!presenter.isLoggedIn()) {
        // 未登录
        LoginHintUtils.showLoginHint(getContext(),
            () -> {
              ActivityUtils.enterFullScreen(getRootView());
            });
        return;
      }
    }

    setLoadingVisible(false);
    chapterIndexAdapter.setCurrentChapter(nextChapter.chapterId);
    indexList.scrollToPosition(position + 1);
    presenter.loadNextChapter(nextChapter.chapterId);
  }

  public int getCurrentChapterId() {
    return bookPageView.getCurrentChapterId();
  }

  @Override
  public void requestPreviousChapter(int chapterId) {
    int position = indexOfChapter(chapterId);
    if (position <= 0) return;
    Chapter previousChapter = chapters.get(position - 1);
    if (previousChapter.vip == 1) {
      if (exitReaderIfNeeded()) return;
      if (!presenter.isLoggedIn()) {
        // 未登陆
        LoginHintUtils.showLoginHint(getContext(), () -> {
          ActivityUtils.enterFullScreen(getRootView());
        });
        return;
      }
    }
    setLoadingVisible(false);
    chapterIndexAdapter.setCurrentChapter(previousChapter.chapterId);
    presenter.loadPreviousChapter(previousChapter.chapterId);
  }

  /**
   * Returns true after posting the shared exit event when the presenter says the reader must
   * close; callers then abandon the chapter load.
   */
  boolean exitReaderIfNeeded() {
    if (presenter.shouldExitReader()) {
      EventBus.getInstance().post(exitEvent);
      return true;
    }
    return false;
  }

  public void hideController() {
    pageController.hide();
  }

  @Override
  public void preloadAdjacentChapters(int chapterId) {
    int index = indexOfChapter(chapterId);
    if (index < 0) return;

    if (index > 0) {
      Chapter previousChapter = chapters.get(index - 1);
      presenter.preloadChapter(previousChapter.chapterId);
    }

    if (index < chapters.size() - 1) {
      Chapter nextChapter = chapters.get(index + 1);
      presenter.preloadChapter(nextChapter.chapterId);
    }
  }

  /**
   * Detaches the presenter and disposes the stream subscriptions; clear leaves the container
   * reusable for a later bindSubscriptions.
   */
  public void releasePresenter() {
    presenter.detach();
    disposables.clear();
  }

  @Override
  public boolean isFirstChapter(int chapterId) {
    return !chapters.isEmpty() && chapters.get(0).chapterId == chapterId;
  }

  @Override
  public boolean isLastChapter(int chapterId) {
    return !chapters.isEmpty() && chapters.get(chapters.size() - 1).chapterId
        == chapterId;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    ActivityUtils.registerBatteryReceiver(getContext(), batteryReceiver);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Cancels posted loads and battery refreshes, persists the current settings and frees the
    // cover drawer; batteryRunnable is nulled once its callbacks are removed.
    super.onDetachedFromWindow();
    fragmentManager = null;
    getContext().unregisterReceiver(batteryReceiver);
    handler.removeCallbacksAndMessages(null);
    batteryRunnable = null;
    ReaderSettingsStore.saveSettings(getContext(), settingsBuilder.build());
    if (coverDrawer != null) {
      coverDrawer.release();
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // settingsBuilder must be loaded first, because the index adapter, page view and controller all
    // take settings built from it.
    settingsBuilder = ReaderSettingsStore.loadSettings(getContext());

    // The drawer stays locked closed until onDrawerOpened unlocks it.
    setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    pageController = findViewById(R.id.reader_controller);
    bookPageView = findViewById(R.id.reader_page_view);
    indexList = findViewById(R.id.reader_index);
    indexView = findViewById(R.id.reader_index_view);
    statusLayout = findViewById(R.id.reader_status_layout);
    titleView = findViewById(R.id.reader_title);
    downloadView = findViewById(R.id.reader_download);
    guiderView = findViewById(R.id.reader_guider);
    fastScroller = findViewById(R.id.fastscroller);
    loadingIndicator = findViewById(R.id.reader_loading_indicator);
    downloadProgress = findViewById(R.id.reader_download_progress);
    downloadText = findViewById(R.id.reader_download_text);

    LinearLayoutManager layoutManager =
        new LinearLayoutManager(getContext());

    indexList.setLayoutManager(layoutManager);
    indexList.setHasFixedSize(true);
    // The adapter, page view and controller each receive settings derived from the same builder
    // loaded above.
    chapterIndexAdapter = new ChapterIndexAdapter(settingsBuilder.build());
    indexList.setAdapter(chapterIndexAdapter);

    // generatorDrawable is skipped in the layout editor.
    if (!isInEditMode()) {
      indexView.setImageDrawable(settingsBuilder.theme.generatorDrawable());
    }
    titleView.setTextColor(settingsBuilder.theme.getTextColor());

    fastScroller.setRecyclerView(indexList);

    indexList.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view,
          int position) {
        ReaderView.this.closeDrawer(Gravity.START);
        // A click only records the chosen chapter. onDrawerClosed performs the load.
        pendingChapterId =
            chapters.get(position).chapterId;
      }
    });

    // init book page view
    bookPageView.setSettings(settingsBuilder.build());
    bookPageView.setCallback(this);
    // A tap in the page's menu area shows the controller.
    bookPageView.setOnMenuAreaClick(() -> {
      pageController.show();
    });

    AnimatorRenderFactory animatorRenderFactory =
        new AnimatorRenderFactory(getContext());
    bookPageView.setFlipAnimation(animatorRenderFactory.getFlipAnimation());

    pageController.setSettingBuilder(settingsBuilder);
    pageController.setAnchorView(bookPageView);

    addDrawerListener(this);
    showLoadingStatus();

    // setBackground
    ReaderSettings settings = settingsBuilder.build();
    if (settings.getTheme().isColorBackground()) {
      statusLayout.setLoadingBackground(new ColorDrawable(settings.getTheme()
          .getBackground()));
    } else {
      Drawable drawable = settings.getTheme().generatorDrawable();
      drawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
      statusLayout.setLoadingBackground(drawable);
    }

    pageController.setCallback(pageCallback);

    // Keeps the controller's progress bar, page label and highlighted index row in step with the
    // page view; the label is 1-based, so position 4 shows page 5.
    bookPageView.setReaderEventListener(new BookPageView.ReaderEventListener() {

      @Override
      public void onChapterOpened(int pageCount, int chapterId) {
        pageController.setProgress(0, pageCount);
        pageController.setPageIndicator(
            String.format("%s 第%s页",
                bookPageView.getCurrentChapterName(),
                1));
        chapterIndexAdapter.setCurrentChapter(chapterId);
      }

      @Override
      public void onPageChanged(int position, int pageSize, int chapterId) {
        pageController.setProgress(position, pageSize);
        pageController.setPageIndicator(
            String.format("%s 第%s页", bookPageView.getCurrentChapterName(),
                position + 1));
        chapterIndexAdapter.setCurrentChapter(chapterId);
      }

      @Override
      public void onReachStart() {
        showToast("已经到达本书开头");
      }

      @Override
      public void onReachEnd() {
        showToast("已经到达本书末尾");
        EndPageActivity.start(ReaderView.this.getContext(), book.id);
      }
    });

    // Releasing the menu key toggles the controller. Releasing the back key with a book loaded
    // passes through for a favorite, non-deleted book; otherwise the first press shows the
    // bookshelf prompt and is consumed.
    getRootView().setOnKeyListener((view, keyCode, event) -> {
      if (keyCode == KeyEvent.KEYCODE_MENU &&
          event.getAction() == KeyEvent.ACTION_UP) {
        if (pageController.isShown()) {
          pageController.hide();
        } else {
          pageController.show();
        }
        return true;
      }
      if (keyCode == KeyEvent.KEYCODE_BACK &&
          event.getAction() == KeyEvent.ACTION_UP &&
          book != null) {
        if (book.favorite && !book.deleted) {
          return false;
        }

        if (exitHintEnabled) {
          pageController.hide();
          ExitHintDialog exitHintDialog = new ExitHintDialog(getContext());
          // Either answer records an analytics event, turns the prompt off and replays the back
          // press, which this listener then lets through.
          exitHintDialog.setOnButtonClickListener((dialog, which) -> {
            HashMap<String, String> map = new HashMap<>();

            if (which == 1) {
              presenter.addToBookshelf();
              map.put("button", "add_bookshelf");
            } else {
              map.put("button", "cancel");
            }

            MobclickAgent.onEvent(getContext(), "reader_exit_hint", map);
            exitHintEnabled = false;

            getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                keyCode));
            getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                keyCode));
          });
          exitHintDialog.show();
        }
        // Returns false once the prompt has been answered, so later back presses reach default
        // handling.
        return exitHintEnabled;
      }

      return false;
    });

    // Downloading requires a login. While it runs, the button stays disabled and the progress bar
    // visible until onDownloadComplete restores them.
    downloadView.setOnClickListener(view -> {
      if (!presenter.isLoggedIn()) {
        ToastUtil.show(getContext(), "请登录后继续操作");
        LoginHintUtils.showLoginHint(getContext(),
            () -> ActivityUtils.enterFullScreen(getRootView()));
        return;
      }

      downloadView.setEnabled(false);
      final int chapterId = bookPageView.getCurrentChapterId();
      // downloading now.
      downloadProgress.setVisibility(View.VISIBLE);
      downloadText.setVisibility(View.INVISIBLE);
      presenter.download(chapterId);
    });

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
        keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      // silence
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      if (!bookPageView.isAnimating()) {
        bookPageView.nextPage();
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      if (!bookPageView.isAnimating()) {
        bookPageView.previousPage();
      }
      return true;
    }

    return super.onKeyUp(keyCode, event);
  }

  /**
   * Handles controller actions; chapter jumps reuse pendingChapterId and loadChapterRunnable just
   * like picks from the index drawer.
   */
  ReaderPageCallback pageCallback = new ReaderPageCallback() {
    @Override
    public void onNextChapter() {
      final int chapterId = bookPageView.getCurrentChapterId();
      int currentIndex = indexOfChapter(chapterId);
      // At the last chapter the end page opens instead, and book.status == 1 selects the first of
      // the two toast messages.
      if (currentIndex >= chapters.size() - 1) {
        // THE END
        EndPageActivity.start(getContext(), book.id);
        showToast(book.status == 1 ? "本书还在连载中, 请期待作者的下次更新" :
            "您已经看完了整本书了");
        return;
      }
      pendingChapterId =
          chapters.get(currentIndex + 1).chapterId;
      // Skips a chapter whose id is 0, which the runnable would treat as nothing queued.
      if (pendingChapterId != 0) {
        handler.post(loadChapterRunnable);
      }
    }

    @Override
    public void onBrightnessChanged(int brightness) {
      super.onBrightnessChanged(brightness);
      System.out.println("post brightness event");
      // Posted on the shared bus as the single ReaderActivity.Brightness.EVENT instance, updated
      // in place with the new value.
      ReaderActivity.Brightness event =
          ReaderActivity.Brightness.EVENT;
      event.setBrightness(brightness);
      EventBus.getInstance().post(event);
    }

    @Override
    public void onSeekFinished(int position, int pageSize) {
      super.onSeekFinished(position, pageSize);
      bookPageView.setCurrentPage(position);
    }

    @Override
    public void onIndexClick(PageControllerView controllerView) {
      super.onIndexClick(controllerView);
      ReaderView.this.openDrawer(Gravity.START);
    }

    @Override
    public void onStyleChanged(ReaderSettings style, boolean relayout) {
      bookPageView.applySettings(style, relayout);
      chapterIndexAdapter.setSettings(style);
      titleView.setTextColor(style.getTextColor());
      indexView.setImageDrawable(settingsBuilder.theme.generatorDrawable());
    }

    @Override
    public void onAutoSubscribeChanged(boolean auto) {
      presenter.setAutoSubscribe(auto);
    }

    @Override
    public void onPreviousChapter() {
      final int chapterId = bookPageView.getCurrentChapterId();
      int currentIndex = indexOfChapter(chapterId);
      if (currentIndex <= 0) {
        showToast("已到达第一章");
        return;
      }
      pendingChapterId =
          chapters.get(currentIndex - 1).chapterId;
      if (pendingChapterId != 0) {
        handler.post(loadChapterRunnable);
      }
    }

    @Override
    public void onFlipAnimationChanged(int index) {
      FlipAnimation animation =
          FlipAnimation.values()[index];
      presenter.setFlipAnimation(animation);
      switch (index) {
        case 0:
          bookPageView.setFlipAnimation(FlipAnimation.OVERLAY);
          break;
        case 1: // 平移
          bookPageView.setFlipAnimation(FlipAnimation.TRANSLATION);
          break;
        case 2: // 上下
          bookPageView.setFlipAnimation(FlipAnimation.TRANSLATION_VERTICAL);
          break;
      }
    }

    @Override
    public void onSeekChanged(int position, int pageSize) {
      super.onSeekChanged(position, pageSize);
      pageController.setPageIndicator(String.format("%s 第%s页",
          bookPageView.getCurrentChapterName(), position + 1));
    }
  };

  @Override
  public void setBook(Book book) {
    this.book = book;
    coverDrawer = new CoverDrawer(getContext(), book);
    bookPageView.setCoverDrawer(coverDrawer);
    pageController.setAutoSubscribe(book.autoSubscribe);
  }

  @Override
  public void setBookIndex(List<Chapter> chapters) {
    this.chapters = chapters;
    chapterIndexAdapter.setNewData(chapters);
    chapterIndexAdapter.setCurrentChapter(chapters.get(0).chapterId);
    statusLayout.setLoadingHint("加载章节内容");
  }

  @Override
  public void setError(String error) {
    setLoadingVisible(false);
    showToast(error);
    statusLayout.setStatus(2);
  }

  /**
   * Needed by the progress and subscribe dialogs; cleared on detach.
   */
  public void setFragmentManager(android.support.v4.app.FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
  }

  @Override
  public void setNextChapterLayout(PageRenderer layout) {
    bookPageView.setNext(layout);
    setLoadingVisible(false);
  }

  @Override
  public void setPresenter(ReaderPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void setPreviousChapterLayout(PageRenderer layout) {
    bookPageView.setPrevious(layout);
    setLoadingVisible(false);
  }

  public void setSkipFirst(boolean skipFirst) {
    this.skipFirst = skipFirst;
  }

  /**
   * A whole-book purchase hides the auto-subscribe toggle.
   */
  public void setWholeBook(boolean wholeBook) {
    pageController.setAutoSubscribeShow(!wholeBook);
  }
}
