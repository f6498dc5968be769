package com.galsavan.forum.ui.base

/**
 * 底部加载更多状态（IDLE / LOADING / END / ERROR）。
 *
 * - [Idle]：未在加载；
 * - [Loading]：正在请求下一页；
 * - [End]：无更多数据；
 * - [Error]：加载更多失败。
 */
enum class LoadMoreState { Idle, Loading, End, Error }
