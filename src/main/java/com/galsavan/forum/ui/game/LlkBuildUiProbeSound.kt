/*
 * Callable object that plays GameSound's probe each time it is invoked.
 */
package com.galsavan.forum.ui.game

internal object LlkBuildUiProbeSound : () -> Unit {
    override fun invoke() {
        GameSound.probe()
    }
}
