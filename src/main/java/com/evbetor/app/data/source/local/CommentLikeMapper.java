/*
 * Builds a ContentValues row whose only column, id, holds the given comment id.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;

class CommentLikeMapper {

  static ContentValues toValues(String commentId) {
    ContentValues values = new ContentValues();
    values.put("id", commentId);
    return values;
  }
}
