/*
 * Bundles one round's results into a suspend function that forwards them to the repository's
 * submit call when invoked. The values are fixed at construction, so every invocation resends the
 * same figures.
 */
package com.galsavan.forum.ui.game

import com.galsavan.forum.data.TetrisSubmitResult

/** 提交本局成绩。 */
internal class SubmitCall(
    private val activity: TetrisActivity,
    private val phase: String,
    private val diff: Int,
    private val score: Int,
    private val lines: Int,
    private val tetris: Int,
    private val combo: Int,
    private val speed: Int,
    private val duration: Int
) : suspend () -> TetrisSubmitResult {
    override suspend fun invoke(): TetrisSubmitResult = activity.repository.gameTetrissubmit(
        phase,
        diff,
        score,
        lines,
        tetris,
        combo,
        speed,
        0,
        duration
    )
}
