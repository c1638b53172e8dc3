/*
 * Converts between user-related pojos and SQLite rows. userValues, avatarValues and surplusValues
 * build ContentValues keyed by column name for writes, and userFromCursor rebuilds a User from the
 * row a cursor points at. The partial builders hold only their own columns, so an update made with
 * them changes just avatar, or just coin and premium, and leaves the rest of the row as it was.
 * Boolean fields are stored as 1 or 0.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.evbetor.app.data.pojo.Avatar;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.util.DateUtil;

class DbMapper {
  static ContentValues userValues(User user) {
    ContentValues values = new ContentValues();
    values.put("id", user.id);
    values.put("nick", user.nick);
    values.put("mobile", user.mobile);
    values.put("level", user.level);
    values.put("avatar", user.avatar);
    values.put("coin", user.coin);
    values.put("premium", user.premium);
    values.put("vip_level", user.vipLevel);
    values.put("vip_expired_time", user.vipExpiry);
    values.put("ticket", user.ticket);
    values.put("point", user.point);
    // sign_in is written as 1 or 0, and userFromCursor reads it back with == 1, so any other
    // stored number, such as 2, reads as false.
    values.put("sign_in", user.signIn ? 1 : 0);
    // sign_time is set to the current formatted date only when the user is signed in. Otherwise
    // the key is left out, so an update keeps the stored sign_time.
    if (user.signIn) {
      values.put("sign_time", DateUtil.formatDate(System.currentTimeMillis()));
    }
    values.put("complete_info", user.completedInfo);
    return values;
  }

  static ContentValues avatarValues(Avatar avatar) {
    ContentValues values = new ContentValues();
    values.put("avatar", avatar.getUrl());
    return values;
  }

  static ContentValues surplusValues(Surplus surplus) {
    ContentValues values = new ContentValues();
    values.put("coin", surplus.getCoin());
    values.put("premium", surplus.getPremium());
    return values;
  }

  /**
   * The caller must already have moved the cursor onto a row. A null, closed, before-first or
   * after-last cursor throws IllegalStateException rather than returning an empty User.
   */
  static User userFromCursor(Cursor cursor) {
    User user = new User();
    if (cursor != null
        && !cursor.isClosed()
        && !cursor.isAfterLast()
        && !cursor.isBeforeFirst()) {
      user.id = cursor.getInt(cursor.getColumnIndex("id"));
      user.nick = cursor.getString(cursor.getColumnIndex("nick"));
      user.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
      user.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
      user.level = cursor.getInt(cursor.getColumnIndex("level"));
      user.coin = cursor.getInt(cursor.getColumnIndex("coin"));
      user.premium = cursor.getInt(cursor.getColumnIndex("premium"));
      user.vipLevel = cursor.getInt(cursor.getColumnIndex("vip_level"));
      user.vipExpiry = cursor.getString(cursor.getColumnIndex("vip_expired_time"));
      user.ticket = cursor.getInt(cursor.getColumnIndex("ticket"));
      user.point = cursor.getInt(cursor.getColumnIndex("point"));
      user.signIn = cursor.getInt(cursor.getColumnIndex("sign_in")) == 1;
      user.signTime = cursor.getString(cursor.getColumnIndex("sign_time"));
      user.completedInfo = cursor.getInt(cursor.getColumnIndex("complete_info")) == 1;
      user.lastLoginTime = cursor.getString(cursor.getColumnIndex("lastLoginTime"));
      return user;
    } else {
      throw new IllegalStateException("cursor cannot read.");
    }
  }
}
