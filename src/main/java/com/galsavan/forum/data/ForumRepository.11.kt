/*
 * Wraps each board-room and avatar-frame endpoint of ApiService in a suspend method. Each method
 * pairs its arguments with wire key names through bodyOf and hands the API call, as a lambda, to
 * execute, which yields the typed result. The class holds no state beyond the injected api.
 */
package com.galsavan.forum.data

// Board room and frame calls, each of which sends a request through the API service.
class ForumRepository(private val api: ApiService) {

    /**
     * Only kind is sent, so this listing is not narrowed to any room.
     */
    suspend fun boardRooms(kind: String): BoardRoomsData =
        execute { api.boardRooms(body = bodyOf("kind" to kind)) }

    suspend fun boardRoomCreate(kind: String, board: String): BoardRoomAction =
        execute { api.boardRoomCreate(body = bodyOf("kind" to kind, "board" to board)) }

    /**
     * The camelCase roomId goes out under the snake_case key room_id, as in every room call below.
     */
    suspend fun boardRoomJoin(kind: String, roomId: Int): BoardRoomAction =
        execute { api.boardRoomJoin(body = bodyOf("kind" to kind, "room_id" to roomId)) }

    /**
     * ready is forwarded as an Int unchanged; no range check happens here.
     */
    suspend fun boardRoomReady(kind: String, roomId: Int, ready: Int): BoardRoomAction =
        execute { api.boardRoomReady(body = bodyOf("kind" to kind, "room_id" to roomId, "ready" to ready)) }

    suspend fun boardRoomState(kind: String, roomId: Int): BoardRoomState =
        execute { api.boardRoomState(body = bodyOf("kind" to kind, "room_id" to roomId)) }

    /**
     * The request carries the whole board string alongside status, result, current and last_move,
     * not just the move itself.
     */
    suspend fun boardRoomMove(
        kind: String,
        roomId: Int,
        board: String,
        status: Int,
        result: String,
        current: Int,
        lastMove: String,
    ): BoardRoomAction =
        execute {
            api.boardRoomMove(
                body = bodyOf(
                    "kind" to kind,
                    "room_id" to roomId,
                    "board" to board,
                    "status" to status,
                    "result" to result,
                    "current" to current,
                    "last_move" to lastMove,
                ),
            )
        }

    suspend fun boardRoomLeave(kind: String, roomId: Int): BoardRoomAction =
        execute { api.boardRoomLeave(body = bodyOf("kind" to kind, "room_id" to roomId)) }

    suspend fun boardRoomDraw(kind: String, roomId: Int, result: String): BoardRoomAction =
        execute { api.boardRoomDraw(body = bodyOf("kind" to kind, "room_id" to roomId, "result" to result)) }

    // ─── 头像框 ───
    suspend fun frameList(): FrameListData =
        execute { api.frameList(body = bodyOf()) }

    /**
     * goods_id is the only field in the body.
     */
    suspend fun frameBuy(goodsId: Int): FrameBuyResult =
        execute { api.frameBuy(body = bodyOf("goods_id" to goodsId)) }

}
