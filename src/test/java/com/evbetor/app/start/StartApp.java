/*
 * Runs the app on the Robolectric host with the stub server: it builds the manifest's launcher
 * activity, saves a screenshot, passes the intro with LaunchTest.finishIntro and builds the
 * activity that starts. After three seconds of letting the main screen load it saves a second
 * screenshot. The qualifiers fix the screen at 360×640 dp at xhdpi, so both PNGs are 720×1280
 * pixels.
 */
package com.evbetor.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evbetor.app.testing.StubServerRule;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README start command (not a test; Surefire's default includes skip it): the stand-in server, the
 * manifest's LAUNCHER activity on the Robolectric host, through the intro to the main screen, PNGs in
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

  @Rule public final StubServerRule server = new StubServerRule();

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Asking the package manager for the launch intent follows whatever activity the manifest
    // marks as launcher.
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // The activity class comes from the intent's component name, so the same code starts the intro
    // and then the main screen.
    Activity intro = Robolectric.buildActivity(
        Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
    screenshot(intro, "intro.png");
    Intent next = LaunchTest.finishIntro(intro);
    Activity main = Robolectric.buildActivity(
        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    // For three seconds of wall time the main looper is idled every 20 ms, so work finishing on
    // other threads can post its results.
    for (long end = System.currentTimeMillis() + 3_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
      shadowOf(Looper.getMainLooper()).idle();
    }
    screenshot(main, "main.png");
  }

  private static void screenshot(Activity activity, String name) throws Exception {
    // Idling first runs pending layout, so the decor view has its final size when the bitmap is
    // made.
    shadowOf(Looper.getMainLooper()).idle();
    View decor = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    File out = new File("target/screens", name);
    out.getParentFile().mkdirs();
    try (FileOutputStream os = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    // The absolute path is printed so the image can be found after a run.
    System.out.println("screen: " + out.getAbsolutePath());
  }
}
