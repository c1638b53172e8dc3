/*
 * Turns the cursor's current row from the cache table into a Cache, looking up the key, value and
 * expire columns by name. The caller must move the cursor to a row first.
 */
package com.evbetor.app.data.source.local

import android.database.Cursor
import com.evbetor.app.data.pojo.Cache

class CacheCursorMapper {
    companion object {

        @JvmStatic
        fun fromCursor(cursor: Cursor): Cache {
            val key = cursor.getString(cursor.getColumnIndex("key"))
            val value = cursor.getString(cursor.getColumnIndex("value"))
            val expire = cursor.getLong(cursor.getColumnIndex("expire"))
            return Cache(key,value,expire)
        }
    }
}
