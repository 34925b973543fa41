// Stand-in for the game's backend, which is not rebuilt here: a small HTTP server on this machine
// answering the requests that DataRepository sends with JSON {code, msg, data}. Data stays in memory.
package gameserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class GameServer {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val gson = Gson()
    private val users = mutableMapOf<String, MutableMap<String, Any?>>()
    private val passwords = mutableMapOf<String, String>()
    private val tokens = mutableMapOf<String, String>()
    private val records = mutableMapOf<String, MutableList<Map<String, Any?>>>()
    private val goods = listOf("话费10元" to 1000, "话费30元" to 3000, "京东卡50元" to 5000, "视频会员月卡" to 2000)
        .mapIndexed { i, (name, price) -> mapOf("id" to i + 1, "name" to name, "price" to price) }

    val baseUrl get() = "http://localhost:${server.address.port}/"

    /** 1: the game is suspended. */
    var gameStatus = 0

    fun start() = apply {
        server.createContext("/") { handle(it) }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Signs a phone up or in, as user/login does, and gives its session token. */
    fun signIn(phone: String, password: String = "123456"): String {
        check(passwords.getOrPut(phone) { password } == password) { "wrong password" }
        users.getOrPut(phone) {
            mutableMapOf(
                "username" to phone, "name" to "玩家${phone.takeLast(4)}", "imageUrl" to null,
                "realnameEnable" to 0, "signinAccount" to 100, "exchangeGoodsPrice" to 0, "freezeAccount" to 0
            )
        }
        return UUID.randomUUID().toString().also { tokens[it] = phone }
    }

    fun user(phone: String) = users[phone]

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        if (path == "game") {
            return send(exchange, "text/html", "<html><body><h1>GemDungeon</h1></body></html>")
        }
        val form = exchange.requestBody.readBytes().decodeToString().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val phone = tokens[exchange.requestHeaders.getFirst("token")]
        val user = phone?.let { users[it] }
        val answer = when {
            path == "user/login" -> login(form["phone"].orEmpty(), form["password"].orEmpty())
            path == "game/info" -> ok(mapOf("status" to gameStatus, "gameUrl" to baseUrl + "game"))
            path == "goods/list" -> ok(goods.page(form))
            user == null -> fail("登录已失效，请重新登录")
            path == "user/info" -> ok(user)
            path == "user/realname" -> ok(user.apply { put("name", form["name"]); put("realnameEnable", 1) })
            path == "exchange/record" -> ok(records[phone].orEmpty().page(form))
            path == "wallet/transfer" -> transfer(phone, user, form)
            else -> fail("not found")
        }
        send(exchange, "application/json", gson.toJson(answer))
    }

    private fun login(phone: String, password: String) = when {
        phone.isBlank() || password.isBlank() -> fail("手机号和密码不能为空")
        passwords[phone].let { it != null && it != password } -> fail("密码错误")
        else -> signIn(phone, password).let { ok(mapOf("token" to it, "user" to users[phone])) }
    }

    private fun transfer(phone: String, user: MutableMap<String, Any?>, form: Map<String, String>): Map<String, Any?> {
        val amount = form["applyAccount"]?.toIntOrNull()?.takeIf { it > 0 } ?: return fail("转移数量无效")
        val coins = user["signinAccount"] as Int
        if (amount > coins) return fail("金币不足")
        user["signinAccount"] = coins - amount
        user["exchangeGoodsPrice"] = user["exchangeGoodsPrice"] as Int + amount
        records.getOrPut(phone) { mutableListOf() } += mapOf(
            "name" to "转移至${form["alipayAccount"]}", "price" to amount,
            "createTime" to SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())
        )
        return ok(user)
    }

    private fun <T> List<T>.page(form: Map<String, String>): List<T> {
        val size = form["size"]?.toIntOrNull() ?: 20
        return drop((form["page"]?.toIntOrNull() ?: 0) * size).take(size)
    }

    private fun ok(data: Any?) = mapOf("code" to 200, "msg" to "ok", "data" to data)

    private fun fail(msg: String) = mapOf("code" to 400, "msg" to msg, "data" to null)

    private fun send(exchange: HttpExchange, type: String, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
