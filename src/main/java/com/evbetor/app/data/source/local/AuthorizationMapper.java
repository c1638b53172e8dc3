/*
 * Maps an Authorization to and from a stored row: toValues writes the user id with both tokens,
 * while fromCursor restores only the two tokens and leaves the id behind.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.evbetor.app.data.pojo.Authorization;

/**
 * An Authorization stored under its user's id in AuthorizationStore.
 */
class AuthorizationMapper {

  static ContentValues toValues(int userId, Authorization authorization) {
    ContentValues values = new ContentValues();
    values.put("id", userId);
    values.put("token", authorization.accessToken);
    values.put("refreshToken", authorization.refreshToken);
    return values;
  }

  /**
   * Both token columns must be in the cursor's projection; getColumnIndex gives -1 for a missing
   * one and the read then fails.
   */
  static Authorization fromCursor(Cursor cursor) {
    Authorization authorization = new Authorization();
    authorization.accessToken = cursor.getString(cursor.getColumnIndex("token"));
    authorization.refreshToken = cursor.getString(cursor.getColumnIndex("refreshToken"));
    return authorization;
  }
}
