package vcokey.io.component.graphic;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Stand-in for the vcokey graphic component, which no registry serves: only the members this app
 * calls. Hands on to Glide.
 */
public final class GlideApp {

  public static RequestManager with(Context context) {
    return Glide.with(context);
  }

  public static RequestManager with(Fragment fragment) {
    return Glide.with(fragment);
  }
}
