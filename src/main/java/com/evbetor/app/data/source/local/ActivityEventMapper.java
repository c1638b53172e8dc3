/*
 * Builds the row linking an ActivityEvent's id to a user id; no other event field is stored.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;

import com.evbetor.app.data.pojo.ActivityEvent;

class ActivityEventMapper {

  static ContentValues toValues(ActivityEvent event, String userId) {
    ContentValues values = new ContentValues();
    values.put("event_id", event.id);
    values.put("user_id", userId);
    return values;
  }
}
