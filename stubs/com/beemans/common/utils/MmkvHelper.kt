// Replacement for the maker's common library (not served): a key-value store kept across starts,
// on SharedPreferences, as MMKV's native library does not load here.
package com.beemans.common.utils

import android.content.Context
import com.blankj.utilcode.util.Utils

object MmkvHelper {
    private val prefs get() = Utils.getApp().getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    fun getInt(key: String, default: Int = 0) = prefs.getInt(key, default)
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun getLong(key: String, default: Long = 0) = prefs.getLong(key, default)
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun getString(key: String): String? = prefs.getString(key, null)
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
}
