/*
 * One shared HTTP client for the server API. Every public call funnels into post, which
 * form-encodes the name/value pairs, builds the URL, adds the stored token as a header and
 * enqueues the call. Callers therefore return at once, and the result arrives later in their
 * StringCallback. The single instance is created lazily on the first getInstance.
 */
package com.example.gemdungeon.utils.repository

import com.beemans.common.ext.StringCallback
import com.example.gemdungeon.bean.WalletTransferBean
import com.example.gemdungeon.config.Config
import com.example.gemdungeon.user.UserManager
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 服务端接口，请求均携带登录凭证 token
 */
class DataRepository private constructor() {

    private val client = OkHttpClient()

    fun userInfo(callback: StringCallback) = post("user/info", callback)

    fun gameInfo(callback: StringCallback) = post("game/info", callback)

    fun login(phone: String, password: String, callback: StringCallback) =
        post("user/login", callback, "phone" to phone, "password" to password)

    fun realName(name: String, idCard: String, callback: StringCallback) =
        post("user/realname", callback, "name" to name, "idCard" to idCard)

    fun getGoodsList(page: String, size: String, callback: StringCallback) =
        post("goods/list", callback, "page" to page, "size" to size)

    fun getRecordList(page: String, size: String, callback: StringCallback) =
        post("exchange/record", callback, "page" to page, "size" to size)

    fun walletTransfer(bean: WalletTransferBean, callback: StringCallback) = post(
        "wallet/transfer", callback,
        "alipayAccount" to bean.alipayAccount, "applyAccount" to bean.applyAccount
    )

    private fun post(path: String, callback: StringCallback, vararg params: Pair<String, String>) {
        // With no params the body is an empty form, so even userInfo and gameInfo are POSTs.
        val body = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        // baseUrl is read on every request, so reassigning Config.baseUrl redirects later calls;
        // paths lack a leading slash, so baseUrl must end with one.
        val request = Request.Builder()
            .url(Config.baseUrl + path)
            .header("token", UserManager.token.orEmpty())
            .post(body)
            .build()
        client.newCall(request).enqueue(callback)
    }

    companion object {
        private val repository by lazy { DataRepository() }

        fun getInstance() = repository
    }
}
