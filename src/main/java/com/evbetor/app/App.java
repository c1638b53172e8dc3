/*
 * Initialises Paper storage, then creates the job manager with a factory that builds a fresh job
 * for each known tag when a scheduled request runs.
 */
package com.evbetor.app;

import android.app.Application;

import com.evbetor.app.data.job.CacheStateJob;
import com.evbetor.app.data.job.LoginStateJob;
import com.evbetor.app.data.job.ScheduledJob;
import com.evbetor.app.data.job.UserInfoSyncJob;
import com.evernote.android.job.JobManager;

import io.paperdb.Paper;

public class App extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    Paper.init(this);
    JobManager.create(this).addJobCreator(tag -> {
      switch (tag) {
        case "user_info_sync":
          return new UserInfoSyncJob();
        case CacheStateJob.TAG:
          return new CacheStateJob();
        case LoginStateJob.TAG:
          return new LoginStateJob();
        case ScheduledJob.TAG:
          return new ScheduledJob();
        default:
          // Tags not matched above yield null, so no job is built for them.
          return null;
      }
    });
  }
}
