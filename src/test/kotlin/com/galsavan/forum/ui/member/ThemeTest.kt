/*
 * Colour theme page: a preset palette and a card material chosen through ThemePrefs, the screens
 * opened afterwards tinted with the new primary colour, and reset back to the server's palette.
 * (Night mode is left out: AppCompat recreates every live activity on it, which Robolectric's
 * paused looper can't take, and the process-wide night mode would leak into later tests.)
 */
package com.galsavan.forum.ui.member

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.galsavan.forum.R
import com.galsavan.forum.ui.settings.CenterActivity
import com.galsavan.forum.ui.settings.ThemeActivity
import com.galsavan.forum.util.M3ColorScheme
import com.galsavan.forum.util.ThemePrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeTest : MemberTestBase() {

    private fun toolbarColor(): Int {
        val c = launch(CenterActivity::class.java, Intent(app, CenterActivity::class.java).putExtra("tab", 0))
        return (c.requireViewById<View>(R.id.toolbar).background as ColorDrawable).color
    }

    @Test
    fun chooseAPaletteAndAMaterialAndTheAppRetints() {
        val violet = M3ColorScheme.roles(Color.rgb(123, 92, 230), false)["primary"]
        assertNotEquals(violet, toolbarColor())
        tap(launch(ThemeActivity::class.java), "罗兰紫")
        assertEquals("violet", ThemePrefs.palette(app))
        assertEquals(violet, toolbarColor())

        tap(launch(ThemeActivity::class.java), "描边")
        assertEquals(ThemePrefs.MATERIAL_OUTLINE, ThemePrefs.material(app))
        tap(launch(ThemeActivity::class.java), "恢复默认")
        assertEquals(ThemePrefs.SERVER, ThemePrefs.palette(app))
        assertEquals(ThemePrefs.MATERIAL_FLAT, ThemePrefs.material(app))
    }
}
