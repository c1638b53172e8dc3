package com.evbetor.app.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import vcokey.io.component.graphic.GlideApp;

/**
 * Loads an image as a Bitmap through Glide, off the main thread; delivered on the main thread.
 */
public class ImageLoader {

  public static Observable<Bitmap> load(Context context, String url) {
    return Observable.fromCallable(() -> GlideApp.with(context).asBitmap().load(url).submit().get())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
}
