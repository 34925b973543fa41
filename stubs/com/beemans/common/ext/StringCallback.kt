// Replacement for the maker's common library (not served): the request callback that pages make.
// It reads the server's {code, msg, data} answer and hands it to onResult on the main thread; one
// made in a fragment drops the answer once the fragment's view is gone.
package com.beemans.common.ext

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class ResultResponse(val code: Int, val msg: String?, val data: String?) {
    val isSuccess get() = code == SUCCESS

    companion object {
        const val SUCCESS = 200
    }
}

class StringCallback(private val lifecycle: Lifecycle?) : Callback {
    private var result: (ResultResponse) -> Unit = {}

    fun onResult(block: (ResultResponse) -> Unit) {
        result = block
    }

    override fun onFailure(call: Call, e: IOException) = deliver(ResultResponse(-1, e.message, null))

    override fun onResponse(call: Call, response: Response) {
        val body = response.use { it.body?.string() }
        val json = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
            ?: return deliver(ResultResponse(response.code, response.message, null))
        deliver(ResultResponse(json.int("code"), json.text("msg"), json.get("data")?.takeUnless { it.isJsonNull }?.toString()))
    }

    private fun JsonObject.int(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asInt ?: -1
    private fun JsonObject.text(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun deliver(response: ResultResponse) {
        mainHandler.post {
            if (lifecycle?.currentState != Lifecycle.State.DESTROYED) result(response)
        }
    }

    private companion object {
        val mainHandler = Handler(Looper.getMainLooper())
    }
}

fun stringCallback(block: StringCallback.() -> Unit) = StringCallback(null).apply(block)

fun Fragment.stringCallback(block: StringCallback.() -> Unit) = StringCallback(viewLifecycleOwner.lifecycle).apply(block)
