/*
 * Makes Glide fetch the InputStream for every GlideUrl request through an OkHttp client, replacing
 * whatever loader was registered for that pair. Builder options are left untouched.
 */
package com.evbetor.app.graphics;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkhttpGlideModule implements GlideModule {
    @Override public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // The client is built with default settings and passed to the factory, so URL loads made
        // through that factory go through this client.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(okHttpClient));
    }
}
