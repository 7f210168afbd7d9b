/*
 * Recovers a stored login, a uid and a token, for React Native from older on-device storage. It
 * tries the SQLite file `user.db` first and falls back to the `user` shared preferences. The
 * result is a `{uid, token}` map, or null when no complete pair exists. The promise is never
 * rejected, because every failure resolves to null.
 */
package com.garlanex.common

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class MakaLegacyLoginModule(private val context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String = "MakaLegacyLogin"

    @ReactMethod
    fun read(promise: Promise) {
        try {
            // Preferences are consulted only when the database yields no complete pair, including
            // when the database read failed.
            val value = fromDatabase() ?: fromPreferences()
            if (value == null) {
                promise.resolve(null)
                return
            }

            val result = Arguments.createMap()
            result.putString("uid", value.first)
            result.putString("token", value.second)
            promise.resolve(result)
        } catch (e: Throwable) {
            // Any unexpected error is reported to JS as "no stored login" rather than as a
            // rejection.
            promise.resolve(null)
        }
    }

    private fun fromDatabase(): Pair<String, String>? {
        val file = context.getDatabasePath("user.db")
        // A missing file goes straight to the fallback without trying to open it.
        if (!file.exists()) {
            return null
        }

        var database: SQLiteDatabase? = null
        return try {
            // Opened read-only so reading the old store cannot modify it.
            database = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY)
            database.rawQuery("SELECT uid, token FROM LoginModel WHERE roomId = 1", null).use { cursor ->
                if (!cursor.moveToFirst()) {
                    return@use null
                }
                // Columns 0 and 1 follow the SELECT order, uid then token.
                pair(cursor.getString(0), cursor.getString(1))
            }
        } catch (e: Throwable) {
            null
        } finally {
            // The database is closed even when the query throws, while `use` closes the cursor.
            database?.close()
        }
    }

    private fun fromPreferences(): Pair<String, String>? {
        val preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        return pair(preferences.getString("uid", null), preferences.getString("token", null))
    }

    /**
     * Both values must be non-null and non-empty, so a uid without a token counts as no login.
     */
    private fun pair(
        uid: String?,
        token: String?,
    ): Pair<String, String>? =
        if (uid.isNullOrEmpty() || token.isNullOrEmpty()) {
            null
        } else {
            Pair(uid, token)
        }
}
