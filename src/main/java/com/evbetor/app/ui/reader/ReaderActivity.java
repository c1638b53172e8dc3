/*
 * Runs the reader screen. onCreate builds a ReaderPresenter for the book and chapter ids in the
 * intent, links it to the ReaderView, applies the saved brightness, goes full screen, registers on
 * the event bus and starts loading. Bus events change the brightness or close the activity. Each
 * pause saves the reading progress, records the time from the last resume to the pause, and asks
 * the presenter to upload the history. onDestroy unregisters from the bus and releases the
 * presenter.
 */
package com.evbetor.app.ui.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evbetor.app.R;
import com.evbetor.app.common.bus.EventBus;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.reader.reader.ReaderSettingsStore;
import com.evbetor.app.util.ActivityUtils;
import com.squareup.otto.Subscribe;

/**
 * Hosts ReaderView with its presenter. The flag opens a chapter's first page past the book's cover.
 */
public class ReaderActivity extends AppCompatActivity {

  /**
   * Posted when the reader has nothing to show; it closes.
   */
  public static class ReaderExitEvent {
  }

  /**
   * Posted when the controller's brightness moves: 0-100, or -1 for the system's.
   */
  public enum Brightness {
    /**
     * There is one shared instance: the sender sets a value on EVENT and then posts it, and
     * onBrightnessChanged reads that value.
     */
    EVENT;

    private int brightness;

    public void setBrightness(int brightness) {
      this.brightness = brightness;
    }
  }

  private ReaderView readerView;
  private ReaderPresenter presenter;
  /**
   * Set on each resume, so the time recorded at a pause covers only the span since the last
   * resume.
   */
  private long resumedAt;

  /**
   * The book id, the chapter id (-1 to resume) and the skip flag travel as intent extras, which
   * onCreate reads back.
   */
  public static void start(Context context, int bookId, int chapterId, boolean skipFirst) {
    context.startActivity(new Intent(context, ReaderActivity.class).putExtra("book_id", bookId).putExtra("chapter_id", chapterId).putExtra("flag", skipFirst));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reader);
    readerView = findViewById(R.id.reader_view);
    readerView.setFragmentManager(getSupportFragmentManager());
    readerView.setSkipFirst(getIntent().getBooleanExtra("flag", true));
    // Missing extras give book 0 and chapter -1, and the presenter treats -1 as the saved place.
    presenter = new ReaderPresenter(RepositoryProvider.get(this), readerView,
        getIntent().getIntExtra("book_id", 0), getIntent().getIntExtra("chapter_id", -1));
    // The presenter's constructor has already registered itself with the view, so the view can be
    // linked to it here.
    readerView.initPresenter();
    // ReaderView takes the keys (back, menu, volume) ahead of the contents list in its drawer.
    readerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    readerView.requestFocus();
    // The brightness saved in the reader settings is applied before the first page appears.
    applyBrightness(ReaderSettingsStore.loadSettings(this).build().getBrightness());
    ActivityUtils.enterFullScreen(getWindow().getDecorView());
    // Registering before start lets brightness and exit events arrive while loading.
    EventBus.getInstance().register(this);
    presenter.start();
  }

  private void applyBrightness(int brightness) {
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // A negative value hands control back to the system; any other value is raised to at least 5
    // and divided by 100, so 50 gives 0.5 and 2 gives 0.05, and the screen never goes fully dark.
    params.screenBrightness = brightness < 0
        ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.max(brightness, 5) / 100f;
    getWindow().setAttributes(params);
  }

  @Subscribe
  public void onBrightnessChanged(Brightness event) {
    applyBrightness(event.brightness);
  }

  @Subscribe
  public void onReaderExit(ReaderExitEvent event) {
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumedAt = System.currentTimeMillis();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Progress is saved on every pause, so leaving the screen keeps the place.
    readerView.saveReadProgress();
    // The time spent reading goes to the day's reading statistics.
    RepositoryProvider.get(this).saveReadingTime(resumedAt, System.currentTimeMillis());
    // The presenter uploads the history only once something has been read and the user is signed
    // in.
    presenter.uploadReadHistory();
  }

  @Override
  protected void onDestroy() {
    // Unregistering first means no bus event can reach the reader view after its presenter is
    // released.
    EventBus.getInstance().unregister(this);
    readerView.releasePresenter();
    super.onDestroy();
  }
}
