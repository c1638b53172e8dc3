/*
 * Tests the main screen's reactions: an edit-lock event on RxBus that locks the drawer and pager
 * until back is pressed, opening the drawer from the toolbar and closing it with an EventBus
 * event, and the search menu item. A fresh MainActivity is built before each test. Tasks on the
 * main looper run only when idle or settle is called.
 */
package com.evbetor.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.evbetor.app.R;
import com.evbetor.app.common.bus.BusEvent;
import com.evbetor.app.common.bus.EventBus;
import com.evbetor.app.common.bus.RxBus;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.testing.StubServerRule;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.common.SearchActivity;
import com.evbetor.app.view.ExitDialog;
import com.evbetor.app.widget.ScrollableViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

  @Rule public final StubServerRule server = new StubServerRule();

  private MainActivity main;

  @Before
  public void setUp() {
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  private static void idle() {
    // Runs all tasks posted to the main looper that are due now.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Lets the drawer's slide run to its end: time passes, a frame is drawn, its callbacks run. */
  private void settle() {
    // Advancing the clock one second lets the slide finish; drawing the decor view into a
    // one-pixel bitmap triggers the frame work the slide waits for.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    idle();
  }

  @Test
  public void editLockEventLocksDrawerAndPagerUntilBack() {
    DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
    ScrollableViewPager pager = main.findViewById(R.id.content_pager);
    // The event is posted on RxBus, and the test expects it to lock the drawer shut, stop pager
    // scrolling and show the edit toolbar.
    RxBus.getInstance().post(new BusEvent(true, 1));
    idle();
    assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
    assertFalse(pager.isScrollable());
    assertEquals(View.VISIBLE, main.findViewById(R.id.edit_toolbar).getVisibility());
    // Every scroll-state change is recorded; an empty list proves the swipe never started a drag.
    List<Integer> scrollStates = new ArrayList<>();
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override public void onPageScrollStateChanged(int state) {
        scrollStates.add(state);
      }
    });
    swipeRight(pager);
    // The pager stays on item 2, the shelf page.
    assertEquals(2, pager.getCurrentItem());
    assertTrue(scrollStates.isEmpty());

    // The first back press only leaves edit mode and unlocks both; the activity keeps running.
    main.onBackPressed();
    idle();
    assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
    assertTrue(pager.isScrollable());
    assertFalse(main.isFinishing());

    // With nothing left to undo, the second back press shows an ExitDialog.
    main.onBackPressed();
    assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
  }

  /** A finger dragged from the left of the view to its right, across its top (the shelf's toolbar). */
  private static void swipeRight(View view) {
    long start = SystemClock.uptimeMillis();
    float y = 10;
    // DOWN at 10% of the width, eight MOVEs 10 ms apart each 10% further (20% to 90%), then UP at
    // 90% after 90 ms; y = 10 keeps the finger near the top.
    view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, view.getWidth() * 0.1f, y, 0));
    for (int step = 1; step <= 8; step++) {
      view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE,
          view.getWidth() * (0.1f + step * 0.1f), y, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(start, start + 90, MotionEvent.ACTION_UP, view.getWidth() * 0.9f, y, 0));
    idle();
  }

  @Test
  public void navigationOpensDrawerAndUserPanelEventClosesIt() {
    DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
    Toolbar toolbar = main.findViewById(R.id.toolbar);
    // The toolbar's first child is taken as its navigation button.
    toolbar.getChildAt(0).performClick();
    settle();
    assertTrue(drawer.isDrawerOpen(Gravity.START));
    EventBus.getInstance().post(MainActivity.DRAWER.CLOSE_EVENT);
    settle();
    assertFalse(drawer.isDrawerOpen(Gravity.START));
  }

  @Test
  public void searchMenuOpensSearchPage() {
    shadowOf(main).clickMenuItem(R.id.action_search);
    Intent search = shadowOf(main).getNextStartedActivity();
    assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    // The search page's url is AppConfig.baseUrl plus book/search.html.
    assertEquals(AppConfig.baseUrl + "book/search.html", search.getStringExtra("url"));
  }
}
