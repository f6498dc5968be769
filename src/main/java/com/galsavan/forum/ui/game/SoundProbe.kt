/*
 * A plain no-argument callback whose only action is calling GameSound.probe.
 */
package com.galsavan.forum.ui.game

/** 调用 [GameSound.probe]。 */
class SoundProbe : () -> Unit {
    override fun invoke() {
        GameSound.probe()
    }
}
