/*
 * Two flags stored through MmkvHelper and read on every access: isShowPrivacy defaults to true so
 * a first run shows the consent dialog, and isBlacklist defaults to false.
 */
package com.example.gemdungeon.utils

import com.beemans.common.utils.MmkvHelper

object CacheUtils {

    private const val IS_SHOW_PRIVACY = "IS_SHOW_PRIVACY"
    private const val IS_BLACKLIST = "IS_BLACKLIST"

    // 未同意隐私政策前为 true
    var isShowPrivacy: Boolean
        get() = MmkvHelper.getBoolean(IS_SHOW_PRIVACY, true)
        set(value) {
            MmkvHelper.putBoolean(IS_SHOW_PRIVACY, value)
        }

    var isBlacklist: Boolean
        get() = MmkvHelper.getBoolean(IS_BLACKLIST, false)
        set(value) {
            MmkvHelper.putBoolean(IS_BLACKLIST, value)
        }
}
