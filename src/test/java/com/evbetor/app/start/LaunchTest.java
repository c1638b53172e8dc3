/*
 * Tests the first launch: the intro screen is paged to its end, its finish button opens the main
 * screen on the shelf tab, and the intro is skipped on the next launch. finishIntro is static so
 * StartApp can reuse it to pass the intro.
 */
package com.evbetor.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evbetor.app.R;
import com.evbetor.app.testing.StubServerRule;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.splash.IntroActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  @Rule public final StubServerRule server = new StubServerRule();

  /** Taps through the intro pages to the finish button; returns the intent it starts. */
  static Intent finishIntro(Activity intro) {
    // Starts at page 1 because the pager already shows page 0; idling after each move lets the new
    // page's view be created.
    ViewPager pager = intro.findViewById(R.id.splash_guider);
    for (int page = 1; page < pager.getAdapter().getCount(); page++) {
      pager.setCurrentItem(page, false);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Only pages the pager has attached are children; the finish button that is shown among them
    // is clicked.
    for (int i = 0; i < pager.getChildCount(); i++) {
      View finish = pager.getChildAt(i).findViewById(R.id.intro_finish);
      if (finish.isShown()) finish.performClick();
    }
    // Returns null if no activity was started.
    return shadowOf(intro).getNextStartedActivity();
  }

  @Test
  public void introFinishOpensMainScreenOnShelfTab() {
    IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
    Intent next = finishIntro(intro);
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(intro.isFinishing());

    MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    TabLayout tabs = main.findViewById(R.id.tab_layout);
    // The main screen has three tabs, and the shelf tab at index 2 is both labelled 书架 and
    // selected.
    assertEquals(3, tabs.getTabCount());
    assertEquals("书架", tabs.getTabAt(2).getText());
    assertEquals(2, tabs.getSelectedTabPosition());

    // shown once: the next launch goes straight to the main screen
    IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
    // Once the intro has been finished, a new IntroActivity finishes at once and starts
    // MainActivity directly.
    assertTrue(again.isFinishing());
    assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
  }
}
