/*
 * Fetches board info: kind "chess" uses the chess endpoint, anything else gomoku.
 */
package com.galsavan.forum.data

internal suspend fun ForumRepository.fetchBoardInfo(
    kind: String,
): ApiEnvelope<BoardInfoData> {
    val body = bodyOf()
    return if (kind == "chess") api.chessInfo(body = body) else api.gomokuInfo(body = body)
}
