/*
 * Zero is success; positive codes fall into thousand-wide bands by area (1xxx request checks, 2xxx
 * account and content, 3xxx lookups, 4xxx upload, 5000 server), and negatives stay apart from
 * them.
 */
package com.galsavan.forum.data

object ErrorCodes {
    const val OK = 0
    const val PARAM = 1001
    const val SIGN_INVALID = 1002
    const val TIMESTAMP = 1003
    const val NONCE_REPLAY = 1004
    const val APPKEY_INVALID = 1005
    const val RATE_LIMIT = 1006
    const val TOKEN_INVALID = 2001
    const val BAD_CREDENTIAL = 2002
    const val NO_PERMISSION = 2003
    const val CONTENT_INVALID = 2004
    const val ACCOUNT_LOCKED = 2005
    const val NOT_FOUND = 3001
    const val FORUM_NOT_FOUND = 3002
    const val UPLOAD_FAILED = 4001
    const val SERVER_ERROR = 5000
    // 客户端本地错误
    const val LOCAL_NETWORK = -1
    const val LOCAL_UNKNOWN = -2
    const val LOCAL_EMPTY = -3
}
