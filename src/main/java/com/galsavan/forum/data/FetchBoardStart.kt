/*
 * Starts a board: "chess" calls the chess endpoint, any other kind gomoku.
 */
package com.galsavan.forum.data

internal suspend fun ForumRepository.fetchBoardStart(
    kind: String,
): ApiEnvelope<BoardStartData> {
    val body = bodyOf()
    return if (kind == "chess") api.chessStart(body = body) else api.gomokuStart(body = body)
}
