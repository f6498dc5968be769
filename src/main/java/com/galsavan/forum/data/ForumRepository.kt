/*
 * Exposes forum API calls as suspend functions that run on Dispatchers.IO. Each method builds a
 * map body with bodyOf, calls the matching ApiService endpoint inside execute, and gets back the
 * envelope's payload type T.
 */
package com.galsavan.forum.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ForumRepository(
    private val api: ApiService = ApiClient.service,
    private val tokenManager: TokenManager = TokenManager,
    private val appConfig: AppConfig = AppConfig
) {
    // Builds a request body, leaving out entries whose value is null
    private fun bodyOf(vararg pairs: Pair<String, Any?>): Map<String, Any> =
        pairs.mapNotNull { (k, v) -> v?.let { k to it } }.toMap()

    /**
     * The block runs on the IO dispatcher, so callers on the main thread can await it directly.
     */
    private suspend fun <T> execute(block: suspend () -> ApiEnvelope<T>): T = withContext(Dispatchers.IO) { executeBlock(block) }

    /**
     * Unlike execute, this is public and returns an ApiResult<T>, so callers can wrap calls of
     * their own.
     */
    suspend fun <T> safe(block: suspend () -> T): ApiResult<T> = withContext(Dispatchers.IO) { safeBlock(block) }

    // ===== 基础 =====
    suspend fun configGet(deviceId: String? = null) = execute {
        // A null deviceId is dropped, so the request then goes out with an empty body.
        api.configGet(body = bodyOf("device_id" to deviceId))
    }

    suspend fun versionCheck(versionCode: Int) = execute {
        api.versionCheck(body = bodyOf("version_code" to versionCode))
    }

    // ===== 版块/帖子 =====
    suspend fun forumList() = execute { api.forumList(body = bodyOf()) }

    suspend fun threadList(fid: Int = 0, order: String = "new", filter: String = "all", page: Int = 1, perPage: Int = 20) = execute {
        // Every argument is non-null, so all five keys are always sent; the defaults give fid 0,
        // order "new", filter "all", page 1 and per_page 20.
        api.threadList(body = bodyOf("fid" to fid, "order" to order, "filter" to filter, "page" to page, "per_page" to perPage))
    }

    suspend fun threadDetail(tid: Int, page: Int = 1, perPage: Int = 20, authorId: Int = 0, order: String = "oldest") = execute {
        api.threadDetail(body = bodyOf("tid" to tid, "page" to page, "per_page" to perPage, "authorid" to authorId, "order" to order))
    }

    suspend fun postList(tid: Int, page: Int = 1, perPage: Int = 20, authorId: Int = 0, order: String = "oldest", pid: Int = 0) = execute {
        api.postList(body = bodyOf("tid" to tid, "page" to page, "per_page" to perPage, "authorid" to authorId, "order" to order, "pid" to pid))
    }

    /**
     * Reuses postList with page 1, perPage 1 and the pid filter, so the result has the same type
     * as a postList call.
     */
    suspend fun postByPid(tid: Int, pid: Int) = postList(tid, page = 1, perPage = 1, pid = pid)

    // ===== 搜索 =====
    suspend fun searchThread(keyword: String, fid: Int? = null, page: Int = 1, perPage: Int = 20) = execute {
        // A null fid is left out of the body entirely, while fid 0 would still be sent.
        api.searchThread(body = bodyOf("keyword" to keyword, "fid" to fid, "page" to page, "per_page" to perPage))
    }

    suspend fun searchHot(limit: Int = 10) = execute {
        api.searchHot(body = bodyOf("limit" to limit))
    }

}
