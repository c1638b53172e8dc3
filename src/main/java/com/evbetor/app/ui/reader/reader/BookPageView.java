package com.evbetor.app.ui.reader.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evbetor.app.common.config.FlipAnimation;

/**
 * Shows the current page of a chapter's PageRenderer and turns pages by tap, drag or call. A turn
 * draws the neighbour page into a second bitmap and moves both in the chosen FlipAnimation. At a
 * chapter's edge it asks its ReaderCallback for the neighbour chapter, which comes back through
 * setNext / setPrevious.
 */
public class BookPageView extends View implements CoverDrawer.CoverLoadListener {

  public interface ReaderEventListener {
    void onChapterOpened(int pageCount, int chapterId);

    void onPageChanged(int position, int pageSize, int chapterId);

    void onReachStart();

    void onReachEnd();
  }

  private PageRenderer current;
  /** Page to open once the view has a size; -1 when none waits. */
  private int pendingPage = -1;
  private ReaderSettings settings;
  private CoverDrawer coverDrawer;
  private FlipAnimation animation = FlipAnimation.OVERLAY;
  private ReaderCallback callback;
  private ReaderEventListener listener;
  private Runnable menuAreaClick;
  private float battery;
  private Bitmap pageBitmap;
  private Bitmap flipBitmap;
  /** The page leaving and the page arriving while a turn is dragged or animated. */
  private Bitmap from;
  private Bitmap to;
  /** 1 turns forward, -1 back. */
  private int direction;
  /** How far the turn has gone, 0 to 1. */
  private float progress;
  private ValueAnimator animator;
  private float downX;
  private float downY;
  /** 0 until a touch moves or lifts, 1 while it drags a turn, 2 when it turns nothing. */
  private int touchState;
  private final int touchSlop;

  public BookPageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public void setSettings(ReaderSettings settings) {
    this.settings = settings;
  }

  public void setCallback(ReaderCallback callback) {
    this.callback = callback;
  }

  public void setReaderEventListener(ReaderEventListener listener) {
    this.listener = listener;
  }

  public void setOnMenuAreaClick(Runnable menuAreaClick) {
    this.menuAreaClick = menuAreaClick;
  }

  public void setFlipAnimation(FlipAnimation animation) {
    this.animation = animation;
  }

  public void setCoverDrawer(CoverDrawer coverDrawer) {
    this.coverDrawer = coverDrawer;
    coverDrawer.setListener(this);
  }

  @Override
  public void onCoverLoaded() {
    redraw();
  }

  public void setBattery(float battery) {
    this.battery = battery;
    redraw();
  }

  public void setChapter(PageRenderer renderer, int page) {
    endAnimation();
    current = renderer;
    pendingPage = page;
    if (getWidth() > 0) {
      open();
    }
  }

  private void open() {
    current.layout(settings, getWidth(), getHeight());
    current.setCurrentPage(Math.max(0, Math.min(pendingPage, current.getPageCount() - 1)));
    pendingPage = -1;
    listener.onChapterOpened(current.getPageCount(), current.getChapterId());
    callback.preloadAdjacentChapters(current.getChapterId());
    redraw();
  }

  public void setNext(PageRenderer renderer) {
    switchChapter(renderer, 1);
  }

  public void setPrevious(PageRenderer renderer) {
    switchChapter(renderer, -1);
  }

  /**
   * Turns into the neighbour chapter: at its first page going forward, at its last going back.
   */
  private void switchChapter(PageRenderer renderer, int dir) {
    endAnimation();
    renderer.layout(settings, getWidth(), getHeight());
    renderer.setCurrentPage(dir > 0 ? 0 : renderer.getPageCount() - 1);
    renderer.drawPage(coverDrawer, flipBitmap, renderer.currentPage, settings, battery);
    current = renderer;
    startTurn(dir);
    swapBitmaps();
    listener.onChapterOpened(renderer.getPageCount(), renderer.getChapterId());
    callback.preloadAdjacentChapters(renderer.getChapterId());
    animateTo(1);
  }

  public void applySettings(ReaderSettings settings, boolean relayout) {
    this.settings = settings;
    if (relayout && current != null && current.isLaidOut()) {
      current.layout(settings, getWidth(), getHeight());
      listener.onPageChanged(current.currentPage, current.getPageCount(), current.getChapterId());
    }
    redraw();
  }

  public void redraw() {
    if (current != null && current.isLaidOut() && pageBitmap != null) {
      current.drawPage(coverDrawer, pageBitmap, current.currentPage, settings, battery);
    }
    invalidate();
  }

  public void setCurrentPage(int page) {
    current.setCurrentPage(page);
    redraw();
  }

  public int getCurrentChapterId() {
    return current == null ? 0 : current.getChapterId();
  }

  public String getCurrentChapterName() {
    return String.valueOf(current.title);
  }

  public int getCurrentPosition() {
    return current == null ? -1 : current.currentPage;
  }

  public boolean isAnimating() {
    return from != null;
  }

  public void nextPage() {
    if (prepareTurn(1)) {
      commitTurn();
      animateTo(1);
    }
  }

  public void previousPage() {
    if (prepareTurn(-1)) {
      commitTurn();
      animateTo(1);
    }
  }

  /**
   * Draws the page a turn would bring. At a chapter's edge it asks for the neighbour chapter, or
   * tells the listener the book ends there, and turns nothing.
   */
  private boolean prepareTurn(int dir) {
    if (current == null || !current.isLaidOut() || isAnimating()) return false;
    boolean drawn = dir > 0
        ? current.drawNextPage(coverDrawer, flipBitmap, settings, battery)
        : current.drawPrevPage(coverDrawer, flipBitmap, settings, battery);
    if (drawn) {
      startTurn(dir);
      return true;
    }
    int chapterId = current.getChapterId();
    if (dir > 0 && callback.isLastChapter(chapterId)) {
      listener.onReachEnd();
    } else if (dir < 0 && callback.isFirstChapter(chapterId)) {
      listener.onReachStart();
    } else if (dir > 0) {
      callback.requestNextChapter(chapterId);
    } else {
      callback.requestPreviousChapter(chapterId);
    }
    return false;
  }

  private void startTurn(int dir) {
    from = pageBitmap;
    to = flipBitmap;
    direction = dir;
    progress = 0;
  }

  private void commitTurn() {
    if (direction > 0) {
      current.nextPage();
    } else {
      current.prevPage();
    }
    swapBitmaps();
    listener.onPageChanged(current.currentPage, current.getPageCount(), current.getChapterId());
  }

  private void swapBitmaps() {
    Bitmap page = pageBitmap;
    pageBitmap = flipBitmap;
    flipBitmap = page;
  }

  private void animateTo(float target) {
    animator = ValueAnimator.ofFloat(progress, target).setDuration(250);
    animator.addUpdateListener(a -> {
      progress = (float) a.getAnimatedValue();
      invalidate();
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator a) {
        from = null;
        to = null;
        animator = null;
        invalidate();
      }
    });
    animator.start();
  }

  private void endAnimation() {
    if (animator != null) {
      animator.end();
    }
    from = null;
    to = null;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    endAnimation();
    pageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    flipBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    if (current != null && pendingPage >= 0) {
      open();
    } else if (current != null) {
      current.layout(settings, w, h);
      redraw();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (from == null) {
      if (pageBitmap != null) canvas.drawBitmap(pageBitmap, 0, 0, null);
      return;
    }
    float w = getWidth() * progress;
    float h = getHeight() * progress;
    switch (animation) {
      case OVERLAY:
        // Forward the leaving page slides out on top; back the arriving page slides in on top.
        if (direction > 0) {
          canvas.drawBitmap(to, 0, 0, null);
          canvas.drawBitmap(from, -w, 0, null);
        } else {
          canvas.drawBitmap(from, 0, 0, null);
          canvas.drawBitmap(to, w - getWidth(), 0, null);
        }
        break;
      case TRANSLATION:
        canvas.drawBitmap(from, -direction * w, 0, null);
        canvas.drawBitmap(to, direction * (getWidth() - w), 0, null);
        break;
      default:
        canvas.drawBitmap(from, 0, -direction * h, null);
        canvas.drawBitmap(to, 0, direction * (getHeight() - h), null);
    }
  }

  /**
   * A drag turns the page with the finger and completes the turn when let go past a fifth of the
   * page, else it falls back. A tap turns on the outer thirds and opens the menu in the middle.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean vertical = animation == FlipAnimation.TRANSLATION_VERTICAL;
    float moved = vertical ? event.getY() - downY : event.getX() - downX;
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        downY = event.getY();
        touchState = 0;
        break;
      case MotionEvent.ACTION_MOVE:
        if (touchState == 0 && Math.abs(moved) > touchSlop) {
          touchState = prepareTurn(moved < 0 ? 1 : -1) ? 1 : 2;
        }
        if (touchState == 1) {
          progress = Math.max(0, Math.min(1, -direction * moved / (vertical ? getHeight() : getWidth())));
          invalidate();
        }
        break;
      case MotionEvent.ACTION_UP:
        if (touchState == 1) {
          if (progress > 0.2f) commitTurn();
          animateTo(progress > 0.2f ? 1 : 0);
        } else if (touchState == 0) {
          if (downX < getWidth() / 3f) {
            previousPage();
          } else if (downX > getWidth() * 2 / 3f) {
            nextPage();
          } else {
            menuAreaClick.run();
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        if (touchState == 1) animateTo(0);
        break;
    }
    return true;
  }
}
