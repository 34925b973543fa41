/*
 * Builds the app's AlertDialogs. Login, real-name and transfer forms go through formDialog, which
 * stacks one EditText per hint and keeps the dialog open until every field is filled, then passes
 * the dialog and the trimmed texts in hint order. Login and real-name send a repository request
 * and close only on success, storing results in UserManager; transfer closes at once and hands the
 * values to its caller.
 */
package com.example.gemdungeon.utils

import android.app.Activity
import android.app.Dialog
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.beemans.common.ext.stringCallback
import com.blankj.utilcode.util.ToastUtils
import com.example.gemdungeon.info.UserInfo
import com.example.gemdungeon.user.UserManager
import com.example.gemdungeon.utils.repository.DataRepository
import com.google.gson.JsonParser
import com.tiamosu.fly.integration.gson.GsonFactory

object DialogHelper {

    fun showPrivacy(activity: Activity, onDisagree: () -> Unit, onAgree: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("用户协议与隐私政策")
            .setMessage("请您阅读并同意《用户协议》与《隐私政策》后开始使用，我们会严格保护您的个人信息。")
            .setCancelable(false)
            .setNegativeButton("不同意") { _, _ -> onDisagree() }
            .setPositiveButton("同意") { _, _ -> onAgree() }
            .show()
    }

    /**
     * 登录成功后保存登录凭证与用户信息，再回调 onLoggedIn
     */
    fun loginDialog(activity: Activity, onLoggedIn: () -> Unit) {
        // Destructured in hint order: phone is the first field, password the second.
        formDialog(activity, "登录", "手机号", "密码") { dialog, (phone, password) ->
            DataRepository.getInstance().login(phone, password, stringCallback {
                onResult {
                    // On failure the server message is toasted and the form stays open for another
                    // try.
                    if (!it.isSuccess) {
                        ToastUtils.showShort(it.msg)
                        return@onResult
                    }
                    // The data object must carry token and user; the token is stored first, and a
                    // response without a token fails at asString before anything is saved.
                    val data = JsonParser.parseString(it.data).asJsonObject
                    UserManager.token = data["token"].asString
                    UserManager.userInfo = GsonFactory.gson.fromJson(data["user"], UserInfo::class.java)
                    dialog.dismiss()
                    onLoggedIn()
                }
            })
        }
    }

    fun loginDialog(fragment: Fragment, onLoggedIn: () -> Unit) = loginDialog(fragment.requireActivity(), onLoggedIn)

    fun realNameDialog(fragment: Fragment) {
        formDialog(fragment.requireActivity(), "实名认证", "姓名", "身份证号") { dialog, (name, idCard) ->
            DataRepository.getInstance().realName(name, idCard, stringCallback {
                onResult {
                    if (it.isSuccess) {
                        UserManager.userInfo = GsonFactory.gson.fromJson(it.data, UserInfo::class.java)
                        dialog.dismiss()
                        ToastUtils.showShort("实名认证成功")
                    } else {
                        ToastUtils.showShort(it.msg)
                    }
                }
            })
        }
    }

    /**
     * The cancel button has no listener, so it only closes the dialog; onConfirm runs from the
     * confirm button alone.
     */
    fun showConfirmDialog(
        fragment: Fragment, title: String, content: String,
        cancelStr: String, confirmStr: String, onConfirm: () -> Unit
    ) {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(title)
            .setMessage(content)
            .setNegativeButton(cancelStr, null)
            .setPositiveButton(confirmStr) { _, _ -> onConfirm() }
            .show()
    }

    fun transferDialog(fragment: Fragment, onConfirm: (money: String, phone: String) -> Unit) {
        formDialog(fragment.requireActivity(), "转移", "转移数量", "收款手机号") { dialog, (money, phone) ->
            dialog.dismiss()
            onConfirm(money, phone)
        }
    }

    /**
     * 输入框弹窗：有输入为空时提示并保持弹窗
     */
    private fun formDialog(
        activity: Activity, title: String, vararg hints: String,
        onConfirm: (Dialog, List<String>) -> Unit
    ) {
        val fields = hints.map { EditText(activity).apply { hint = it } }
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            fields.forEach { addView(it) }
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(content)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", null)
            .show()
        // getButton works only after show(); replacing the click listener stops AlertDialog's
        // automatic dismiss, so the form closes only when a callback dismisses it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // The first blank field, spaces included, is named through its hint: with 手机号 filled
            // and 密码 holding only spaces, the toast asks for 密码 and no request is sent.
            val empty = fields.firstOrNull { it.text.isBlank() }
            if (empty != null) {
                ToastUtils.showShort("请输入${empty.hint}")
            } else {
                onConfirm(dialog, fields.map { it.text.toString().trim() })
            }
        }
    }
}
