/*
 * Lazily builds one shared DataRepository on first use and returns it to every later caller. Only
 * the application context from the first call is used, so contexts passed later change nothing.
 */
package com.evbetor.app.data;

import android.content.Context;

import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.source.DataRepositoryImpl;
import com.evbetor.app.data.source.local.LocalDataStore;
import com.evbetor.app.data.source.prefs.AnimatorRenderFactory;
import com.evbetor.app.data.source.remote.RemoteDataSource;

public class RepositoryProvider {

  private static DataRepository repository = null;

  public static DataRepository get(Context context) {
    if (repository == null) {
      repository = DataRepositoryImpl.getInstance(new LocalDataStore(context.getApplicationContext()),
          new RemoteDataSource(), new AnimatorRenderFactory(context.getApplicationContext()),
          AppConfig.baseUrl);
    }

    return repository;
  }
}
