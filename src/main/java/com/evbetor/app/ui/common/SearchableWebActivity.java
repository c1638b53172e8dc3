package com.evbetor.app.ui.common;

import android.content.Context;
import android.content.Intent;

/**
 * A page of the app's own site opened from a link in another page.
 */
public class SearchableWebActivity extends HelperWebActivity {

  public static void start(Context context, String url) {
    context.startActivity(new Intent(context, SearchableWebActivity.class).putExtra("url", url));
  }
}
