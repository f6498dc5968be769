/*
 * Maps an API error code plus the server's msg to a user-facing string. A local string is picked
 * per known code and may be replaced by server text. An outdated-server hint and, in debug builds,
 * raw diagnostics can then be appended. unknown does the same for unexpected exceptions.
 */
package com.galsavan.forum.util

import android.content.Context
import com.galsavan.forum.BuildConfig
import com.galsavan.forum.R
import com.galsavan.forum.data.AppConfig

/**
 * API 错误码 → 本地化用户提示。
 * ⚠️ serverMessage 非空且不是"error:"前缀的兜底串时，视为服务端给出的可读文案；
 *    仅当 code > 0 时展示它，否则使用本地 strings 里对应的本地化文案。
 * ⚠️ DEBUG 构建在 code < 0 且 serverMessage 非空时额外附带原始 serverMessage，
 *    方便定位问题；release 构建不透出。
 * ⚠️ 当 AppConfig.serverOutdated 为 true 时，2004 / 4001 两类提示会附加一条
 *    服务端版本落后提示。
 */
object ErrorMessages {

    /**
     * @param serverMessage 服务端返回的 msg 字段（可能为空）
     */
    fun text(context: Context, code: Int, serverMessage: String): String {
        // 兜底串不是给人看的，一律视为"服务端没给可用文案"
        val serverText = serverMessage.takeIf { it.isNotEmpty() && !it.startsWith("error:") }
        // Codes without an entry, including 0, fall to err_unknown. Server text replaces this only
        // for code > 0, so an unmapped 9999 with msg "x" shows "x". A -1 with msg "error:timeout"
        // shows err_network, and debug builds still append the raw "error:timeout", because the
        // diagnostic check reads serverMessage rather than the filtered text.
        val base = when (code) {
            1001 -> context.getString(R.string.api_err_1001)
            1002 -> context.getString(R.string.api_err_1002)
            1003 -> context.getString(R.string.api_err_1003)
            1004 -> context.getString(R.string.api_err_1004)
            1005 -> context.getString(R.string.api_err_1005)
            1006 -> context.getString(R.string.api_err_1006)
            2001 -> context.getString(R.string.api_err_2001)
            2002 -> context.getString(R.string.api_err_2002)
            2003 -> context.getString(R.string.api_err_2003)
            2004 -> context.getString(R.string.api_err_2004)
            2005 -> context.getString(R.string.api_err_2005)
            3001 -> context.getString(R.string.api_err_3001)
            3002 -> context.getString(R.string.api_err_3002)
            4001 -> context.getString(R.string.api_err_4001)
            5000 -> context.getString(R.string.api_err_5000)
            -1 -> context.getString(R.string.err_network)
            -3 -> context.getString(R.string.err_empty_data)
            else -> context.getString(R.string.err_unknown)
        }
        // code > 0 且服务端给了可读文案时优先展示它，否则用本地文案
        val text = if (serverText != null && code > 0) serverText else base
        // 版本落后提示：仅对 2004 / 4001 附加
        val outdatedHint = if (AppConfig.serverOutdated && (code == 2004 || code == 4001)) {
            "\n" + context.getString(R.string.err_server_outdated)
        } else ""
        // DEBUG 构建：附带原始服务端消息辅助定位；release 不透出技术细节
        return if (BuildConfig.DEBUG && code < 0 && serverMessage.isNotEmpty()) {
            "$text$outdatedHint\n" + context.getString(R.string.err_diag_detail, serverMessage)
        } else "$text$outdatedHint"
    }

    /** 未预期的 Exception 统一提示；DEBUG 同样附带异常详情辅助定位。 */
    fun unknown(context: Context, e: Exception): String {
        // Uses the same err_unknown string as the unmapped-code branch of text, so both paths look
        // identical in release builds.
        val base = context.getString(R.string.err_unknown)
        // Debug output appends e.toString(), which carries the exception class name and its
        // message, using the same err_diag_detail format as text.
        return if (BuildConfig.DEBUG) "$base\n" + context.getString(R.string.err_diag_detail, e.toString())
        else base
    }
}
