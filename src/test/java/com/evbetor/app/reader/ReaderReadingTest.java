/*
 * Robolectric tests of the reader screen: each one puts a book on the shelf, opens ReaderActivity,
 * waits for a chapter to settle and then drives the page view with taps or the activity through
 * its lifecycle. The inherited fields repository, controller and page are filled by open in
 * ReaderTestBase, so every test calls it before touching the page. Private renderer state
 * (content, charWidth, pageEnds, line and content heights) is read through reflection helpers. The
 * layout test is the exception: it builds a PageRenderer directly, with no activity.
 */
package com.evbetor.app.reader;

import static com.evbetor.app.testing.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.reader.reader.PageRenderer;
import com.evbetor.app.ui.reader.reader.ReaderSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ReaderReadingTest extends ReaderTestBase {

  /** A tap at a fraction of the page's width, as a finger would. */
  private void tap(float x) {
    // Sends DOWN then UP 50 ms apart at one point, halfway down the page; for example 0.9 on a
    // 720-pixel page lands at x = 648.
    long now = SystemClock.uptimeMillis();
    float y = page.getHeight() / 2f;
    page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, page.getWidth() * x, y, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, page.getWidth() * x, y, 0));
  }

  @Test
  public void shelfBookShowsItsFirstChapterTextDecoded() throws Exception {
    shelve(1);
    open(1, -1);
    waitForChapter(101);
    assertEquals(1, page.getCurrentPosition()); // the page after the book's cover
    assertTrue(pageText().startsWith("清晨的雾还没有散，少年背起竹篓"));

    // Draws the page off screen, counts ink pixels and writes the PNG before asserting, so the
    // image is on disk even when the count fails.
    Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
    page.draw(new Canvas(shot));
    int ink = 0;
    for (int x = 0; x < shot.getWidth(); x++) {
      for (int y = 0; y < shot.getHeight(); y++) {
        // getPixel returns ARGB, so masking with 0xFF keeps only the blue channel.
        if ((shot.getPixel(x, y) & 0xFF) < 0x80) ink++; // the theme's dark text on its light page
      }
    }
    File file = new File("target/screens/reader_page.png");
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    assertTrue("text pixels: " + ink, ink > 500);
  }

  @Test
  public void eachPageHoldsOnlyTheLinesThatFitIt() throws Exception {
    Chapter chapter = new Chapter();
    chapter.title = "第五章 山路";
    // Eighty one-line paragraphs give enough lines for more than two pages.
    chapter.content = String.join("\n", Collections.nCopies(80, "山路弯弯。")); // one line a paragraph
    PageRenderer renderer = new PageRenderer();
    renderer.setChapter(new Book(), chapter);
    ReaderSettings settings = new ReaderSettings();
    renderer.layout(settings, 720, 1280);
    TextPaint paint = new TextPaint();
    paint.setTextSize(settings.getTextSize());
    // The private getLineHeight is called by name through invoke, with the same settings and a
    // paint at the settings' text size.
    float lineHeight = (float) invoke(renderer, "getLineHeight", settings, paint);
    // pageEnds holds, for each page, the index of its last line; line is not reset between pages,
    // so each page counts only its own lines.
    List<?> pageEnds = (List<?>) field(renderer, "pageEnds");
    assertTrue(pageEnds.size() > 2);
    int line = 0;
    for (int page = 0; page < pageEnds.size(); page++) {
      int height = 0;
      // Each line here is a whole paragraph, so it adds paragraph spacing as well as its own
      // height.
      for (; line <= (int) pageEnds.get(page); line++) {
        height += settings.getParagraphSpacing();
        height += lineHeight;
      }
      // The last argument is true only for page 0, whose content height can differ from the
      // others.
      assertTrue("page " + page, height <= (int) invoke(renderer, "getContentHeight", settings, 1280, page == 0));
    }
  }

  /**
   * Matches by name alone and calls the first declared method found, so overloads are not told
   * apart; arguments must fit its parameter types.
   */
  private static Object invoke(Object target, String name, Object... args) throws Exception {
    for (Method method : target.getClass().getDeclaredMethods()) {
      if (method.getName().equals(name)) {
        method.setAccessible(true);
        return method.invoke(target, args);
      }
    }
    throw new NoSuchMethodException(name);
  }

  @Test
  public void turningPastTheLastPageLoadsTheNextChapter() {
    shelve(1);
    open(1, -1);
    waitForChapter(101);
    // A tap at nine tenths of the width turns forward; from position 1 of chapter 101 it runs past
    // the last page, so chapter 102 opens at position 0.
    tap(0.9f);
    waitForChapter(102);
    assertEquals(0, page.getCurrentPosition());
  }

  @Test
  public void timeSpentReadingGoesToTheDaysStatistics() throws Exception {
    shelve(1);
    open(1, -1);
    waitForChapter(101);
    Field resumedAt = ReaderActivity.class.getDeclaredField("resumedAt"); // read for 3 minutes
    resumedAt.setAccessible(true);
    // Moving resumedAt three minutes back makes pause count three minutes of reading, which the
    // statistics report as 3.
    resumedAt.setLong(controller.get(), System.currentTimeMillis() - 3 * 60_000);
    controller.pause();
    assertEquals(3, repository.getUserStatistics().blockingFirst().getDailyDuration());
  }

  @Test
  public void savedPlaceIsRestoredOnReopening() {
    shelve(1);
    open(1, -1);
    waitForChapter(101);
    tap(0.1f); // back to the cover page
    // The wait lets the turn animation end, so that position 0 is what gets saved when the
    // activity is torn down.
    waitFor(() -> page.getCurrentPosition() == 0 && !page.isAnimating());
    // The full teardown saves the place; open then builds a new controller and page.
    controller.pause().stop().destroy();

    open(1, -1);
    waitForChapter(101);
    assertEquals(0, page.getCurrentPosition());
  }

  @Test
  public void fontSizeReLaysOutAndSurvivesRecreation() throws Exception {
    shelve(1);
    open(1, -1);
    waitForChapter(101);
    // charWidth is read from the renderer held in the page's current field, before and after the
    // larger-font button.
    int before = (int) field(field(page, "current"), "charWidth");
    controller.get().findViewById(R.id.controller_font_larger).performClick();
    int after = (int) field(field(page, "current"), "charWidth");
    assertTrue(after > before);

    controller.recreate();
    // After recreate the old view belongs to the destroyed activity, so page is looked up again in
    // the new one.
    page = controller.get().findViewById(R.id.reader_page_view);
    waitForChapter(101);
    assertEquals(after, (int) field(field(page, "current"), "charWidth"));
  }
}
