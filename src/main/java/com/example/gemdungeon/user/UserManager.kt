/*
 * Holds the session: token reads and writes go straight to MmkvHelper on every access, while
 * userInfo lives only in memory; signOut and logout both clear the two.
 */
package com.example.gemdungeon.user

import com.beemans.common.utils.MmkvHelper
import com.example.gemdungeon.info.UserInfo

object UserManager {

    private const val TOKEN = "TOKEN"

    // 登录凭证，请求时携带，重启后保留
    var token: String?
        get() = MmkvHelper.getString(TOKEN)
        set(value) {
            MmkvHelper.putString(TOKEN, value)
        }

    var userInfo: UserInfo? = null

    /**
     * 清除登录凭证和用户信息
     */
    fun signOut() {
        token = null
        userInfo = null
    }

    fun logout() {
        signOut()
    }
}
