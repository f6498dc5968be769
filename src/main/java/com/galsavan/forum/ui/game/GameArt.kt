/*
 * Draws any of 48 small pictures from circles, ovals, rounded rectangles, polygons, lines and
 * arcs, and gives each index a matching background color. A caller passes draw a Canvas, an index,
 * a center point and a pixel scale. draw wraps the canvas in a CanvasPainter, paints a translucent
 * ground shared by all indexes, runs one shape recipe chosen by index, then adds a shared specular
 * dot. Every position, radius and stroke width is the center plus or times a fraction of the
 * scale, so one recipe renders at any size. Shapes paint in call order, each over the earlier
 * ones, so reordering calls within a branch changes what shows.
 */
package com.galsavan.forum.ui.game

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * 48 avatar drawings, each built from simple vector shapes drawn on a [Canvas].
 */
object GameArt {
    /** Soft pastel background color for the avatar at [index]. */
    fun background(index: Int): Int = BACKGROUNDS[(index % COUNT + COUNT) % COUNT]

    /**
     * Holds one ARGB color per drawing, in the same order as the branches of draw. Its length must
     * stay equal to COUNT, because background reduces any index into 0 until COUNT and then reads
     * this array directly. The double modulo in background also maps negative indexes forward: for
     * -1, -1 % 48 is -1, plus 48 is 47, and 47 % 48 is 47. The .toInt() calls are needed because
     * Kotlin types hex literals above 0x7FFFFFFF as Long; toInt keeps the low 32 bits, so the
     * opaque alpha byte lands in the sign bit.
     */
    private val BACKGROUNDS = intArrayOf(
        0xFFFFEBEE.toInt(),
        0xFFFFF3E0.toInt(),
        0xFFFFFDE7.toInt(),
        0xFFE8F5E9.toInt(),
        0xFFF3E5F5.toInt(),
        0xFFFFEBEE.toInt(),
        0xFFFFEBEE.toInt(),
        0xFFFCE4EC.toInt(),
        0xFFFFF8E1.toInt(),
        0xFFE8F5E9.toInt(),
        0xFFFCE4EC.toInt(),
        0xFFFFF8E1.toInt(),
        0xFFE8F5E9.toInt(),
        0xFFFFF8E1.toInt(),
        0xFFE3F2FD.toInt(),
        0xFFF3E5F5.toInt(),
        0xFFFFF3E0.toInt(),
        0xFFEFEBE9.toInt(),
        0xFFECEFF1.toInt(),
        0xFFFFF3E0.toInt(),
        0xFFE8F5E9.toInt(),
        0xFFEFEBE9.toInt(),
        0xFFF3E5F5.toInt(),
        0xFFFFF3E0.toInt(),
        0xFFFFF8E1.toInt(),
        0xFFE8EAF6.toInt(),
        0xFFEFEBE9.toInt(),
        0xFFFFF3E0.toInt(),
        0xFFE8F5E9.toInt(),
        0xFFFCE4EC.toInt(),
        0xFFF3E5F5.toInt(),
        0xFFFCE4EC.toInt(),
        0xFFEFEBE9.toInt(),
        0xFFFFF3E0.toInt(),
        0xFFFFFDE7.toInt(),
        0xFFFFEBEE.toInt(),
        0xFFFCE4EC.toInt(),
        0xFFFFF3E0.toInt(),
        0xFFE3F2FD.toInt(),
        0xFFF3E5F5.toInt(),
        0xFFFFFDE7.toInt(),
        0xFFE8F5E9.toInt(),
        0xFFFFEBEE.toInt(),
        0xFFEFEBE9.toInt(),
        0xFFF3E5F5.toInt(),
        0xFFECEFF1.toInt(),
        0xFFEFEBE9.toInt(),
        0xFFE3F2FD.toInt(),
    )

    /**
     * Both background and draw reduce the index modulo this value, so index 48 gives the same
     * result as 0 and index 50 the same as 2. Adding a drawing means raising this value, adding a
     * when branch and appending a BACKGROUNDS entry, all together.
     */
    const val COUNT = 48

    /**
     * Paints drawing number index centered at (cx, cy). s is the pixel scale that every offset,
     * radius and stroke width is multiplied by. Nothing here clears or fills the area first, so
     * whatever is already on the canvas, such as the color from background, shows around and
     * between the shapes. Each call builds its own anti-aliased Paint, so paint state set during
     * one call never carries into another. Most coordinates stay within about 0.45s of the center,
     * though a few shapes reach a little farther.
     */
    fun draw(canvas: Canvas, index: Int, cx: Float, cy: Float, s: Float) {
        // Every shape below goes through this one painter and its single Paint, so color and style
        // persist from one shape call to the next until fill or stroke changes them.
        val p = CanvasPainter(canvas, Paint(Paint.ANTI_ALIAS_FLAG))
        // This literal is below 0x80000000, so it is already an Int and needs no toInt. Its
        // leading byte 0x55 is the alpha, so the white is partly transparent and tints whatever
        // lies beneath it.
        val highlight = 0x55FFFFFF
        // A shared color for small details in many branches. Unlike highlight, this literal
        // exceeds Int range and needs toInt.
        val dark = 0xFF37474F.toInt()
        // Soft ground circle and drop shadow behind every mark.
        p.fill(0x14FFFFFF)
        // The ground circle has radius 0.45s, so with s = 200 it is 90 px across from the center.
        // Its low alpha byte, 0x14, keeps it faint over the caller's background.
        p.circle(cx, cy, r(s, 0.45f))
        // This is a plain Int literal with a small alpha byte, and it is painted after the ground
        // so it sits on top of it.
        p.fill(0x0C6D4C41)
        // The circle is shifted down by 0.035s and shrunk to 0.4s. With s = 200 its center is 7 px
        // below cy and its radius is 80, so its lowest point is 87 px below cy against the
        // ground's 90.
        p.circle(cx, cy + r(s, 0.035f), r(s, 0.4f))
        // Kotlin's % keeps the sign of the left operand, so the index is reduced the same way as
        // in background, and every index, negative or not, lands in 0..47 and matches its
        // background color.
        when ((index % COUNT + COUNT) % COUNT) {
            0 -> {
                p.fill(0xFFE53935.toInt())
                // Two overlapping circles come first, then a darker oval, then two slightly
                // smaller circles in the first color again, so the oval shows only where it
                // reaches past the later pair. With s = 100 the first pair have centers 22 px
                // apart and radius 27, so they overlap by 32 px.
                p.circle(x(cx,s,-0.11f), y(cy,s,0.06f), r(s,0.27f))
                p.circle(x(cx,s,0.11f), y(cy,s,0.06f), r(s,0.27f))
                p.fill(0xFFC62828.toInt())
                p.oval(x(cx,s,-0.30f), y(cy,s,-0.16f), x(cx,s,0.30f), y(cy,s,0.32f))
                p.fill(0xFFE53935.toInt())
                p.circle(x(cx,s,-0.11f), y(cy,s,0.10f), r(s,0.25f))
                p.circle(x(cx,s,0.11f), y(cy,s,0.10f), r(s,0.25f))
                p.fill(0xFF43A047.toInt())
                p.oval(x(cx,s,0.01f), y(cy,s,-0.35f), x(cx,s,0.30f), y(cy,s,-0.19f))
                // The stroke width is scaled too: 0.045s is 4.5 px at s = 100. stroke must run
                // before line, because line draws with whatever style the shared Paint holds at
                // that moment.
                p.stroke(0xFF5D4037.toInt(), r(s,0.045f))
                p.line(x(cx,s,0.02f), y(cy,s,-0.15f), x(cx,s,0.07f), y(cy,s,-0.34f))
                p.fill(highlight)
                // The translucent highlight is painted last in the branch, so it lies over the red
                // circles.
                p.circle(x(cx,s,-0.17f), y(cy,s,0.00f), r(s,0.07f))
            }
            1 -> {
                p.fill(0xFFFB8C00.toInt())
                // The circle's center sits 0.04s below cy, just under where the two following
                // lines cross.
                p.circle(cx, y(cy,s,0.04f), r(s,0.33f))
                p.stroke(0xFFE65100.toInt(), r(s,0.028f))
                // Both lines run from y -0.16s to 0.22s and mirror each other about cx, so they
                // cross at their midpoints, at (cx, cy + 0.03s). They are drawn after the circle
                // so they lie on top of it.
                p.line(x(cx,s,-0.24f), y(cy,s,-0.16f), x(cx,s,0.24f), y(cy,s,0.22f))
                p.line(x(cx,s,0.24f), y(cy,s,-0.16f), x(cx,s,-0.24f), y(cy,s,0.22f))
                p.fill(0xFF43A047.toInt())
                p.oval(x(cx,s,-0.06f), y(cy,s,-0.38f), x(cx,s,0.17f), y(cy,s,-0.25f))
                p.fill(highlight)
                p.circle(x(cx,s,-0.13f), y(cy,s,-0.10f), r(s,0.07f))
            }
            2 -> {
                p.fill(0xFFFDD835.toInt())
                // The oval spans x from -0.32s to 0.32s. Each following triangle has one vertex
                // exactly at an end of the oval and opens outward to ±0.43s, 0.16s tall.
                p.oval(x(cx,s,-0.32f), y(cy,s,-0.21f), x(cx,s,0.32f), y(cy,s,0.21f))
                p.fill(0xFFFBC02D.toInt())
                p.poly(x(cx,s,-0.32f), cy, x(cx,s,-0.43f), y(cy,s,-0.08f), x(cx,s,-0.43f), y(cy,s,0.08f))
                p.poly(x(cx,s,0.32f), cy, x(cx,s,0.43f), y(cy,s,-0.08f), x(cx,s,0.43f), y(cy,s,0.08f))
                p.fill(highlight)
                p.oval(x(cx,s,-0.20f), y(cy,s,-0.13f), x(cx,s,-0.02f), y(cy,s,-0.06f))
            }
            3 -> {
                // Three concentric circles shrink from 0.36s to 0.31s to 0.27s, so each later one
                // covers the middle of the one before. This leaves visible bands 0.05s and 0.04s
                // wide.
                p.fill(0xFF2E7D32.toInt())
                p.circle(cx, cy, r(s,0.36f))
                p.fill(0xFFFFFDE7.toInt())
                p.circle(cx, cy, r(s,0.31f))
                p.fill(0xFFEF5350.toInt())
                p.circle(cx, cy, r(s,0.27f))
                p.fill(0xFF3E2723.toInt())
                // Five small ovals, each 0.06s wide and 0.08s to 0.09s tall, are placed over the
                // innermost circle.
                p.oval(x(cx,s,-0.15f), y(cy,s,-0.15f), x(cx,s,-0.09f), y(cy,s,-0.06f))
                p.oval(x(cx,s, 0.08f), y(cy,s,-0.15f), x(cx,s, 0.14f), y(cy,s,-0.06f))
                p.oval(x(cx,s,-0.03f), y(cy,s, 0.05f), x(cx,s, 0.03f), y(cy,s, 0.14f))
                p.oval(x(cx,s,-0.18f), y(cy,s, 0.08f), x(cx,s,-0.12f), y(cy,s, 0.16f))
                p.oval(x(cx,s, 0.14f), y(cy,s, 0.08f), x(cx,s, 0.20f), y(cy,s, 0.16f))
            }
            4 -> {
                p.fill(0xFF7B1FA2.toInt())
                // Eight circles of radius 0.13s sit in rows of 2, 3, 2 and 1 at y -0.16s, 0.02s,
                // 0.20s and 0.34s. In the middle row, centers 0.25s apart overlap by 0.01s. The
                // top pair, 0.32s apart, leave a 0.06s gap.
                p.circle(x(cx,s,-0.16f), y(cy,s,-0.16f), r(s,0.13f))
                p.circle(x(cx,s, 0.16f), y(cy,s,-0.16f), r(s,0.13f))
                p.circle(x(cx,s,-0.25f), y(cy,s, 0.02f), r(s,0.13f))
                p.circle(cx,            y(cy,s, 0.02f), r(s,0.13f))
                p.circle(x(cx,s, 0.25f), y(cy,s, 0.02f), r(s,0.13f))
                p.circle(x(cx,s,-0.11f), y(cy,s, 0.20f), r(s,0.13f))
                p.circle(x(cx,s, 0.11f), y(cy,s, 0.20f), r(s,0.13f))
                p.circle(cx,            y(cy,s, 0.34f), r(s,0.11f))
                p.fill(0xFF43A047.toInt())
                // The oval and the stroked line are drawn after the circles, so both sit above the
                // topmost row.
                p.oval(x(cx,s,-0.02f), y(cy,s,-0.38f), x(cx,s,0.30f), y(cy,s,-0.26f))
                p.stroke(0xFF5D4037.toInt(), r(s,0.04f))
                p.line(x(cx,s,0.02f), y(cy,s,-0.24f), x(cx,s,0.08f), y(cy,s,-0.36f))
            }
            5 -> {
                p.fill(0xFFE53935.toInt())
                // A five-vertex outline, symmetric about cx, with its lowest point at cy + 0.40s.
                // poly closes the path from the last pair back to the first, so the first vertex
                // is not repeated.
                p.poly(x(cx,s,-0.32f), y(cy,s,-0.10f), x(cx,s,0.32f), y(cy,s,-0.10f),
                    x(cx,s,0.22f), y(cy,s,0.16f), cx, y(cy,s,0.40f), x(cx,s,-0.22f), y(cy,s,0.16f))
                p.fill(0xFF43A047.toInt())
                // The two four-vertex shapes mirror each other, with every x offset negated. Both
                // share the vertex (cx, cy - 0.02s).
                p.poly(x(cx,s,-0.34f), y(cy,s,-0.14f), x(cx,s,-0.12f), y(cy,s,-0.14f),
                    cx, y(cy,s,-0.02f), x(cx,s,-0.20f), y(cy,s,-0.24f))
                p.poly(x(cx,s,0.34f), y(cy,s,-0.14f), x(cx,s,0.12f), y(cy,s,-0.14f),
                    cx, y(cy,s,-0.02f), x(cx,s,0.20f), y(cy,s,-0.24f))
                p.fill(0xFFFFF8E1.toInt())
                // Five dots of radius 0.026s are drawn last so they land on top of the pentagon.
                p.circle(x(cx,s,-0.14f), y(cy,s,0.04f), r(s,0.026f))
                p.circle(x(cx,s, 0.13f), y(cy,s,0.04f), r(s,0.026f))
                p.circle(x(cx,s,-0.06f), y(cy,s,0.20f), r(s,0.026f))
                p.circle(x(cx,s, 0.07f), y(cy,s,0.20f), r(s,0.026f))
                p.circle(cx,            y(cy,s,0.32f), r(s,0.026f))
            }
            6 -> {
                // The two stroked lines meet at (cx - 0.02s, cy - 0.30s). They are drawn before
                // the circles, which then cover their lower ends.
                p.stroke(0xFF43A047.toInt(), r(s,0.045f))
                p.line(x(cx,s,-0.14f), y(cy,s,0.16f), x(cx,s,-0.02f), y(cy,s,-0.30f))
                p.line(x(cx,s, 0.16f), y(cy,s,0.16f), x(cx,s,-0.02f), y(cy,s,-0.30f))
                p.fill(0xFF43A047.toInt())
                p.oval(x(cx,s,-0.02f), y(cy,s,-0.40f), x(cx,s,0.28f), y(cy,s,-0.30f))
                p.fill(0xFFD32F2F.toInt())
                // The second circle sits 0.02s lower and farther from cx than the first, so the
                // pair is not an exact mirror image. The highlights below follow the same offsets.
                p.circle(x(cx,s,-0.16f), y(cy,s,0.20f), r(s,0.18f))
                p.circle(x(cx,s, 0.18f), y(cy,s,0.22f), r(s,0.18f))
                p.fill(highlight)
                p.circle(x(cx,s,-0.21f), y(cy,s,0.14f), r(s,0.05f))
                p.circle(x(cx,s, 0.13f), y(cy,s,0.16f), r(s,0.05f))
            }
            7 -> {
                p.fill(0xFFF48FB1.toInt())
                p.circle(x(cx,s,-0.12f), y(cy,s,0.06f), r(s,0.27f))
                p.circle(x(cx,s, 0.12f), y(cy,s,0.06f), r(s,0.27f))
                p.fill(0xFFF06292.toInt())
                // The oval covers most of the two circles. The thin stroke drawn next runs almost
                // vertically from cy - 0.22s to cy + 0.32s over it.
                p.oval(x(cx,s,-0.30f), y(cy,s,-0.14f), x(cx,s,0.30f), y(cy,s,0.34f))
                p.stroke(0xFFEC407A.toInt(), r(s,0.025f))
                p.line(cx, y(cy,s,-0.22f), x(cx,s,0.02f), y(cy,s,0.32f))
                p.fill(0xFF43A047.toInt())
                p.oval(x(cx,s,0.02f), y(cy,s,-0.36f), x(cx,s,0.30f), y(cy,s,-0.22f))
                p.fill(highlight)
                p.circle(x(cx,s,-0.18f), y(cy,s,-0.02f), r(s,0.06f))
            }
            8 -> {
                p.fill(0xFFF9A825.toInt())
                // The rounded rectangle is 0.5s wide and 0.48s tall, with corner radius 0.09s. The
                // four lines after it form two stacked X shapes that cross on cx at y 0.12s and
                // 0.28s.
                p.rect(x(cx,s,-0.25f), y(cy,s,-0.12f), x(cx,s,0.25f), y(cy,s,0.36f), r(s,0.09f))
                p.stroke(0xFFEF6C00.toInt(), r(s,0.022f))
                p.line(x(cx,s,-0.25f), y(cy,s,0.04f), x(cx,s,0.25f), y(cy,s,0.20f))
                p.line(x(cx,s, 0.25f), y(cy,s,0.04f), x(cx,s,-0.25f), y(cy,s,0.20f))
                p.line(x(cx,s,-0.25f), y(cy,s,0.20f), x(cx,s, 0.25f), y(cy,s,0.36f))
                p.line(x(cx,s, 0.25f), y(cy,s,0.20f), x(cx,s,-0.25f), y(cy,s,0.36f))
                p.fill(0xFF2E7D32.toInt())
                // Three triangles rise above the rectangle, with the middle one peaking at cy -
                // 0.44s.
                p.poly(x(cx,s,-0.22f), y(cy,s,-0.12f), x(cx,s,-0.30f), y(cy,s,-0.40f), x(cx,s,-0.06f), y(cy,s,-0.22f))
                p.poly(x(cx,s, 0.22f), y(cy,s,-0.12f), x(cx,s, 0.30f), y(cy,s,-0.40f), x(cx,s, 0.06f), y(cy,s,-0.22f))
                p.poly(x(cx,s,-0.08f), y(cy,s,-0.14f), cx, y(cy,s,-0.44f), x(cx,s,0.10f), y(cy,s,-0.14f))
            }
            9 -> {
                // Four concentric circles of radius 0.36s, 0.31s, 0.25s and 0.09s are drawn in
                // shrinking order. The dot ring, at radius 0.17s with dot radius 0.022s, spans
                // 0.148s to 0.192s, so it sits inside the third circle and clear of the center
                // one.
                p.fill(0xFF795548.toInt())
                p.circle(cx, cy, r(s,0.36f))
                p.fill(0xFF8BC34A.toInt())
                p.circle(cx, cy, r(s,0.31f))
                p.fill(0xFFDCE775.toInt())
                p.circle(cx, cy, r(s,0.25f))
                p.fill(0xFFFFF8E1.toInt())
                p.circle(cx, cy, r(s,0.09f))
                p.fill(0xFF3E2723.toInt())
                for (k in 0 until 12) { // ring of 12 dots
                    // Each step adds π/6 radians, or 30°. Canvas y grows downward, so k = 3, with
                    // angle π/2, puts a dot straight below the center at (cx, cy + 0.17s).
                    val a = k * PI / 6
                    // cos and sin of a Double return Double, and Double times Float stays Double,
                    // so each coordinate is converted with toFloat at the end.
                    p.circle(cx + (cos(a) * 0.17f * s).toFloat(), cy + (sin(a) * 0.17f * s).toFloat(), r(s,0.022f))
                }
            }
            10 -> {
                for (k in 0 until 5) {
                    // Steps are 2π/5, or 72°. The -π/2 offset turns k = 0 to straight up, since y
                    // grows downward, placing it at (cx, cy - 0.2s).
                    val a = k * 2 * PI / 5 - PI / 2
                    p.fill(0xFFF48FB1.toInt())
                    p.circle(cx + (cos(a) * 0.2f * s).toFloat(), cy + (sin(a) * 0.2f * s).toFloat(), r(s,0.16f))
                }
                // Each petal circle reaches within 0.04s of the center (0.2s - 0.16s), so this
                // 0.15s circle, drawn afterward, covers all their inner ends.
                p.fill(0xFFFCE4EC.toInt())
                p.circle(cx, cy, r(s,0.15f))
                p.fill(0xFFFDD835.toInt())
                p.circle(cx, cy, r(s,0.08f))
            }
            11 -> {
                for (k in 0 until 10) {
                    val a = k * 2 * PI / 10
                    p.fill(0xFFFDD835.toInt())
                    // The ovals have equal half-width and half-height of 0.1s, so each is a circle
                    // of radius 0.1s. They are centered on a ring of radius 0.3s at 36° steps,
                    // starting to the right of center, with k = 0 at (cx + 0.3s, cy). The ring's
                    // inner edge is at 0.2s.
                    p.oval(cx + (cos(a) * 0.3f * s).toFloat() - r(s,0.10f), cy + (sin(a) * 0.3f * s).toFloat() - r(s,0.1f),
                        cx + (cos(a) * 0.3f * s).toFloat() + r(s,0.10f), cy + (sin(a) * 0.3f * s).toFloat() + r(s,0.1f))
                }
                p.fill(0xFF6D4C41.toInt())
                // A radius of 0.19s stops 0.01s short of the ring's inner edge at 0.2s, so a thin
                // gap of ground shows between them.
                p.circle(cx, cy, r(s,0.19f))
                p.fill(0xFF8D6E63.toInt())
                p.circle(cx, cy, r(s,0.14f))
            }
            12 -> {
                p.fill(0xFF43A047.toInt())
                // Neighboring centers are 0.30s apart and each radius is 0.16s, so adjacent
                // circles overlap by 0.02s around the small center circle.
                p.circle(x(cx,s,-0.15f), y(cy,s,-0.15f), r(s,0.16f))
                p.circle(x(cx,s, 0.15f), y(cy,s,-0.15f), r(s,0.16f))
                p.circle(x(cx,s,-0.15f), y(cy,s, 0.15f), r(s,0.16f))
                p.circle(x(cx,s, 0.15f), y(cy,s, 0.15f), r(s,0.16f))
                p.fill(0xFF2E7D32.toInt())
                p.circle(cx, cy, r(s,0.07f))
                p.stroke(0xFF2E7D32.toInt(), r(s,0.045f))
                // The stroke starts at cy + 0.06s, just inside the center circle's lower edge at
                // cy + 0.07s, and runs down and to the right.
                p.line(cx, y(cy,s,0.06f), x(cx,s,0.18f), y(cy,s,0.40f))
            }
            13 -> { // ten-point star
                val pts = mutableListOf<Float>()
                for (k in 0 until 10) {
                    // Consecutive vertices are π/5 (36°) apart, starting straight up. k = 0 lands
                    // at (cx, cy - 0.38s). k = 1, at -54°, uses the inner radius 0.17s: cos gives
                    // about 0.588 and sin about -0.809, so the point is about (cx + 0.10s, cy -
                    // 0.14s).
                    val a = PI * k / 5 - PI/2
                    // Even k use the outer radius and odd k the inner one, so the closed outline
                    // alternates tip and notch, with five tips among the ten vertices.
                    val rr = if (k % 2 == 0) 0.38f else 0.17f
                    pts.add(cx + (cos(a) * rr * s).toFloat()); pts.add(cy + (sin(a) * rr * s).toFloat())
                }
                p.fill(0xFFFDD835.toInt())
                // The spread operator passes the collected x, y pairs as poly's vararg. That list
                // always has an even length, here 20 values.
                p.poly(*pts.toFloatArray())
                p.fill(highlight)
                p.circle(x(cx,s,-0.09f), y(cy,s,-0.10f), r(s,0.06f))
            }
            14 -> {
                p.stroke(0xFFEF5350.toInt(), r(s,0.075f))
                // Each bounding box is a circle centered 0.04s below cy, with radii 0.38s, 0.28s
                // and 0.18s. Android measures angles in degrees clockwise from the positive x
                // axis, and y grows downward, so starting at 180° and sweeping 180° traces the
                // upper half. The 0.075s strokes sit 0.10s apart, leaving 0.025s gaps between
                // bands.
                p.arc(x(cx,s,-0.38f), y(cy,s,-0.34f), x(cx,s,0.38f), y(cy,s,0.42f), 180f, 180f)
                p.stroke(0xFFFDD835.toInt(), r(s,0.075f))
                p.arc(x(cx,s,-0.28f), y(cy,s,-0.24f), x(cx,s,0.28f), y(cy,s,0.32f), 180f, 180f)
                p.stroke(0xFF42A5F5.toInt(), r(s,0.075f))
                p.arc(x(cx,s,-0.18f), y(cy,s,-0.14f), x(cx,s,0.18f), y(cy,s,0.22f), 180f, 180f)
                p.fill(0xFFFFFFFF.toInt())
                // The two circles are painted after the arcs, so they cover whatever arc pixels
                // they overlap.
                p.circle(x(cx,s,-0.36f), y(cy,s,0.28f), r(s,0.10f))
                p.circle(x(cx,s, 0.36f), y(cy,s,0.28f), r(s,0.10f))
            }
            15 -> {
                p.fill(0xFF8D6E63.toInt())
                // Three concentric circles of 0.36s, 0.32s and 0.13s leave a 0.04s outer band. The
                // four rounded squares that follow are each 0.08s on a side with 0.02s corners.
                p.circle(cx, cy, r(s,0.36f))
                p.fill(0xFFF48FB1.toInt())
                p.circle(cx, cy, r(s,0.32f))
                p.fill(0xFFFCE4EC.toInt())
                p.circle(cx, cy, r(s,0.13f))
                p.fill(0xFFFDD835.toInt())
                p.rect(x(cx,s,-0.24f), y(cy,s,-0.24f), x(cx,s,-0.16f), y(cy,s,-0.16f), r(s,0.02f))
                p.fill(0xFF42A5F5.toInt())
                p.rect(x(cx,s,0.13f), y(cy,s,-0.22f), x(cx,s,0.21f), y(cy,s,-0.14f), r(s,0.02f))
                p.fill(0xFF66BB6A.toInt())
                p.rect(x(cx,s,-0.04f), y(cy,s,0.18f), x(cx,s,0.04f), y(cy,s,0.26f), r(s,0.02f))
                p.fill(0xFFFFF8E1.toInt())
                p.rect(x(cx,s,-0.30f), y(cy,s,0.08f), x(cx,s,-0.22f), y(cy,s,0.16f), r(s,0.02f))
            }
            16 -> {
                p.fill(0xFFFFB74D.toInt())
                // These two mirrored triangles are drawn first. The circle after them covers their
                // inner corners, so only their outer tips remain visible.
                p.poly(x(cx,s,-0.34f), y(cy,s,-0.10f), x(cx,s,-0.30f), y(cy,s,-0.40f), x(cx,s,-0.06f), y(cy,s,-0.22f))
                p.poly(x(cx,s, 0.34f), y(cy,s,-0.10f), x(cx,s, 0.30f), y(cy,s,-0.40f), x(cx,s, 0.06f), y(cy,s,-0.22f))
                p.fill(0xFFFFCC80.toInt())
                p.circle(cx, cy, r(s,0.32f))
                p.fill(dark)
                p.circle(x(cx,s,-0.13f), y(cy,s,-0.05f), r(s,0.045f))
                p.circle(x(cx,s, 0.13f), y(cy,s,-0.05f), r(s,0.045f))
                p.fill(0xFFEC407A.toInt())
                p.poly(x(cx,s,-0.05f), y(cy,s,0.09f), x(cx,s,0.05f), y(cy,s,0.09f), cx, y(cy,s,0.16f))
                p.stroke(dark, r(s,0.018f))
                // Two pairs of thin lines mirror each other about cx. Each pair fans outward from
                // ±0.16s to ±0.34s, one line rising and one falling.
                p.line(x(cx,s,-0.16f), y(cy,s,0.12f), x(cx,s,-0.34f), y(cy,s,0.09f))
                p.line(x(cx,s,-0.16f), y(cy,s,0.17f), x(cx,s,-0.34f), y(cy,s,0.20f))
                p.line(x(cx,s, 0.16f), y(cy,s,0.12f), x(cx,s, 0.34f), y(cy,s,0.09f))
                p.line(x(cx,s, 0.16f), y(cy,s,0.17f), x(cx,s, 0.34f), y(cy,s,0.20f))
            }
            17 -> {
                p.fill(0xFF8D6E63.toInt())
                // The side ovals span ±0.14s to ±0.44s. The 0.32s circle drawn next covers their
                // inner edges, leaving only their outer parts visible.
                p.oval(x(cx,s,-0.44f), y(cy,s,-0.20f), x(cx,s,-0.14f), y(cy,s,0.26f))
                p.oval(x(cx,s, 0.14f), y(cy,s,-0.20f), x(cx,s, 0.44f), y(cy,s,0.26f))
                p.fill(0xFFA1887F.toInt())
                p.circle(cx, cy, r(s,0.32f))
                p.fill(0xFFD7CCC8.toInt())
                p.oval(x(cx,s,-0.16f), y(cy,s,0.02f), x(cx,s,0.16f), y(cy,s,0.28f))
                p.fill(dark)
                p.circle(x(cx,s,-0.13f), y(cy,s,-0.08f), r(s,0.045f))
                p.circle(x(cx,s, 0.13f), y(cy,s,-0.08f), r(s,0.045f))
                p.fill(dark)
                p.oval(x(cx,s,-0.07f), y(cy,s,0.08f), x(cx,s,0.07f), y(cy,s,0.16f))
            }
            18 -> {
                p.fill(dark)
                // The two dark circles go behind the 0.33s face circle, which covers their inner
                // parts.
                p.circle(x(cx,s,-0.26f), y(cy,s,-0.26f), r(s,0.14f))
                p.circle(x(cx,s, 0.26f), y(cy,s,-0.26f), r(s,0.14f))
                p.fill(0xFFFAFAFA.toInt())
                p.circle(cx, cy, r(s,0.33f))
                p.fill(dark)
                p.oval(x(cx,s,-0.24f), y(cy,s,-0.14f), x(cx,s,-0.04f), y(cy,s, 0.10f))
                p.oval(x(cx,s, 0.04f), y(cy,s,-0.14f), x(cx,s, 0.24f), y(cy,s, 0.10f))
                p.fill(0xFFFFFFFF.toInt())
                // Each white circle of 0.045s gets a dark circle of 0.024s at the same center,
                // leaving a white ring 0.021s wide.
                p.circle(x(cx,s,-0.14f), y(cy,s,-0.02f), r(s,0.045f))
                p.circle(x(cx,s, 0.14f), y(cy,s,-0.02f), r(s,0.045f))
                p.fill(dark)
                p.circle(x(cx,s,-0.14f), y(cy,s,-0.02f), r(s,0.024f))
                p.circle(x(cx,s, 0.14f), y(cy,s,-0.02f), r(s,0.024f))
                p.fill(dark)
                p.oval(x(cx,s,-0.07f), y(cy,s,0.14f), x(cx,s,0.07f), y(cy,s,0.21f))
            }
            19 -> {
                p.fill(0xFFF57C00.toInt())
                // Two side triangles come first, then a large triangle spanning ±0.34s that points
                // down to cy + 0.40s. The lighter triangle after it fits inside, with its tip
                // 0.02s higher.
                p.poly(x(cx,s,-0.36f), y(cy,s,-0.10f), x(cx,s,-0.32f), y(cy,s,-0.42f), x(cx,s,-0.04f), y(cy,s,-0.22f))
                p.poly(x(cx,s, 0.36f), y(cy,s,-0.10f), x(cx,s, 0.32f), y(cy,s,-0.42f), x(cx,s, 0.04f), y(cy,s,-0.22f))
                p.poly(x(cx,s,-0.34f), y(cy,s,-0.16f), x(cx,s, 0.34f), y(cy,s,-0.16f), cx, y(cy,s,0.40f))
                p.fill(0xFFFFF3E0.toInt())
                p.poly(x(cx,s,-0.20f), y(cy,s, 0.06f), x(cx,s, 0.20f), y(cy,s, 0.06f), cx, y(cy,s,0.38f))
                p.fill(dark)
                p.circle(x(cx,s,-0.14f), y(cy,s,-0.06f), r(s,0.04f))
                p.circle(x(cx,s, 0.14f), y(cy,s,-0.06f), r(s,0.04f))
                p.fill(dark)
                p.circle(cx, y(cy,s,0.22f), r(s,0.045f))
            }
            20 -> {
                p.fill(0xFF66BB6A.toInt())
                p.circle(cx, y(cy,s, 0.06f), r(s,0.32f))
                p.fill(0xFF81C784.toInt())
                // Three circles share each center, with radii 0.14s, 0.09s and 0.045s. They must
                // be drawn largest first, or the smaller ones would be hidden.
                p.circle(x(cx,s,-0.20f), y(cy,s,-0.26f), r(s,0.14f))
                p.circle(x(cx,s, 0.20f), y(cy,s,-0.26f), r(s,0.14f))
                p.fill(0xFFFFFFFF.toInt())
                p.circle(x(cx,s,-0.20f), y(cy,s,-0.26f), r(s,0.09f))
                p.circle(x(cx,s, 0.20f), y(cy,s,-0.26f), r(s,0.09f))
                p.fill(dark)
                p.circle(x(cx,s,-0.20f), y(cy,s,-0.26f), r(s,0.045f))
                p.circle(x(cx,s, 0.20f), y(cy,s,-0.26f), r(s,0.045f))
                p.stroke(0xFF2E7D32.toInt(), r(s,0.032f))
                // A horizontal stroke at cy + 0.18s, 0.28s long, is drawn on the large circle.
                p.line(x(cx,s,-0.14f), y(cy,s, 0.18f), x(cx,s, 0.14f), y(cy,s, 0.18f))
                p.fill(0xFFEF9A9A.toInt())
                p.circle(x(cx,s,-0.22f), y(cy,s, 0.10f), r(s,0.05f))
                p.circle(x(cx,s, 0.22f), y(cy,s, 0.10f), r(s,0.05f))
            }
            21 -> {
                p.fill(0xFF8D6E63.toInt())
                // The side circles are drawn before the 0.33s head circle, which overlaps their
                // inner parts.
                p.circle(x(cx,s,-0.30f), y(cy,s,-0.04f), r(s,0.12f))
                p.circle(x(cx,s, 0.30f), y(cy,s,-0.04f), r(s,0.12f))
                p.fill(0xFF795548.toInt())
                p.circle(cx, cy, r(s,0.33f))
                p.fill(0xFFD7CCC8.toInt())
                p.oval(x(cx,s,-0.24f), y(cy,s,-0.06f), x(cx,s, 0.24f), y(cy,s,0.28f))
                p.fill(dark)
                p.circle(x(cx,s,-0.12f), y(cy,s,-0.08f), r(s,0.042f))
                p.circle(x(cx,s, 0.12f), y(cy,s,-0.08f), r(s,0.042f))
                p.fill(0xFF5D4037.toInt())
                p.oval(x(cx,s,-0.05f), y(cy,s, 0.06f), x(cx,s,0.05f), y(cy,s,0.13f))
                p.stroke(0xFF5D4037.toInt(), r(s,0.022f))
                // A flat horizontal stroke 0.24s wide is drawn below the small oval, over the
                // light lower oval.
                p.line(x(cx,s,-0.12f), y(cy,s,0.20f), x(cx,s,0.12f), y(cy,s,0.20f))
            }
            22 -> {
                p.fill(0xFFFAFAFA.toInt())
                // Each outer oval is 0.18s wide, and the inner oval inside it is inset by 0.05s on
                // each side and 0.04s at top and bottom. The head circle that follows reaches up
                // to cy - 0.20s, covering the lowest 0.18s of both outer ovals.
                p.oval(x(cx,s,-0.26f), y(cy,s,-0.44f), x(cx,s,-0.08f), y(cy,s,-0.02f))
                p.oval(x(cx,s, 0.08f), y(cy,s,-0.44f), x(cx,s, 0.26f), y(cy,s,-0.02f))
                p.fill(0xFFF8BBD0.toInt())
                p.oval(x(cx,s,-0.21f), y(cy,s,-0.40f), x(cx,s,-0.13f), y(cy,s,-0.06f))
                p.oval(x(cx,s, 0.13f), y(cy,s,-0.40f), x(cx,s, 0.21f), y(cy,s,-0.06f))
                p.fill(0xFFFAFAFA.toInt())
                p.circle(cx, y(cy,s, 0.10f), r(s,0.30f)) // head
                p.fill(dark)
                p.circle(x(cx,s,-0.13f), y(cy,s, 0.04f), r(s,0.042f))
                p.circle(x(cx,s, 0.13f), y(cy,s, 0.04f), r(s,0.042f))
                p.fill(0xFFEC407A.toInt())
                p.circle(cx, y(cy,s, 0.16f), r(s,0.045f))
                p.fill(0xFFF8BBD0.toInt()) // cheeks
                p.circle(x(cx,s,-0.22f), y(cy,s,0.16f), r(s,0.055f))
                p.circle(x(cx,s, 0.22f), y(cy,s,0.16f), r(s,0.055f))
            }
            23 -> {
                p.fill(0xFFFB8C00.toInt())
                // The two side circles are placed before the 0.33s circle, which covers their
                // inner halves.
                p.circle(x(cx,s,-0.26f), y(cy,s,-0.26f), r(s,0.13f))
                p.circle(x(cx,s, 0.26f), y(cy,s,-0.26f), r(s,0.13f))
                p.fill(0xFFFFA726.toInt())
                p.circle(cx, cy, r(s,0.33f))
                // Five dark strokes of width 0.05s are drawn over the face circle: three short
                // ones near the top and a mirrored pair on the sides.
                p.stroke(dark, r(s,0.05f))
                p.line(x(cx,s,-0.06f), y(cy,s,-0.32f), x(cx,s,-0.02f), y(cy,s,-0.18f))
                p.line(cx,             y(cy,s,-0.34f), cx,             y(cy,s,-0.18f))
                p.line(x(cx,s, 0.06f), y(cy,s,-0.32f), x(cx,s, 0.02f), y(cy,s,-0.18f))
                p.line(x(cx,s,-0.32f), y(cy,s,-0.10f), x(cx,s,-0.20f), y(cy,s,-0.04f))
                p.line(x(cx,s, 0.32f), y(cy,s,-0.10f), x(cx,s, 0.20f), y(cy,s,-0.04f))
                p.fill(0xFFFFF3E0.toInt())
                p.oval(x(cx,s,-0.18f), y(cy,s,0.06f), x(cx,s,0.18f), y(cy,s,0.28f))
                p.fill(dark)
                p.circle(x(cx,s,-0.13f), y(cy,s,-0.04f), r(s,0.042f))
                p.circle(x(cx,s, 0.13f), y(cy,s,-0.04f), r(s,0.042f))
                p.fill(dark)
                p.circle(cx, y(cy,s,0.12f), r(s,0.045f))
            }
            24 -> {
                p.stroke(0xFFF9A825.toInt(), r(s,0.2f))
                // The boxes are ellipses, not circles. The first spans 0.38s by 0.40s around (cx +
                // 0.02s, cy). The second spans 0.32s by 0.34s around the same center. Going
                // clockwise from 25° to 150° with y pointing down, the arc runs along the lower
                // part, from lower right to lower left. The 0.2s stroke straddles the path by 0.1s
                // each way, so its bottom edge reaches 0.50s below cy, past the ground's 0.45s.
                p.arc(x(cx,s,-0.36f), y(cy,s,-0.4f), x(cx,s,0.4f), y(cy,s,0.4f), 25f, 125f)
                p.stroke(0xFFFFF59D.toInt(), r(s,0.075f))
                // The thinner arc, at radius about 0.32s with width 0.075s, falls inside the wide
                // band drawn just before it.
                p.arc(x(cx,s,-0.30f), y(cy,s,-0.34f), x(cx,s,0.34f), y(cy,s,0.34f), 25f, 125f)
                p.fill(0xFF6D4C41.toInt())
                p.circle(x(cx,s,-0.33f), y(cy,s,-0.10f), r(s,0.045f))
            }
            25 -> {
                p.fill(0xFF5C6BC0.toInt())
                // Three circles overlap, and a small darker circle goes at the center of the lower
                // one.
                p.circle(x(cx,s,-0.15f), y(cy,s,-0.10f), r(s,0.18f))
                p.circle(x(cx,s, 0.16f), y(cy,s,-0.08f), r(s,0.18f))
                p.circle(cx, y(cy,s,0.19f), r(s,0.19f))
                p.fill(0xFF3949AB.toInt())
                p.circle(cx, y(cy,s,0.19f), r(s,0.07f))
                p.fill(highlight)
                p.circle(x(cx,s,-0.19f), y(cy,s,-0.16f), r(s,0.05f))
            }
            26 -> {
                p.fill(0xFF795548.toInt())
                // A 0.35s and a 0.25s circle share a center 0.05s below cy, leaving a 0.10s band.
                // The blue stroke at the end starts just above the inner circle and runs out to
                // (0.28s, -0.40s).
                p.circle(cx, y(cy,s, 0.05f), r(s,0.35f))
                p.fill(0xFFFFF8E1.toInt())
                p.circle(cx, y(cy,s, 0.05f), r(s,0.25f))
                p.fill(0xFF8D6E63.toInt())
                p.circle(x(cx,s,-0.10f), y(cy,s,-0.02f), r(s,0.035f))
                p.circle(x(cx,s, 0.10f), y(cy,s,-0.02f), r(s,0.035f))
                p.circle(cx, y(cy,s, 0.14f), r(s,0.035f))
                p.stroke(0xFF42A5F5.toInt(), r(s,0.055f))
                p.line(x(cx,s,0.14f), y(cy,s,-0.16f), x(cx,s,0.28f), y(cy,s,-0.40f))
            }
            27 -> {
                p.fill(0xFFFFA726.toInt())
                // The light oval is placed left of center within the larger one. The highlight
                // oval sits inside the light one.
                p.oval(x(cx,s,-0.34f), y(cy,s,-0.24f), x(cx,s,0.30f), y(cy,s,0.34f))
                p.fill(0xFFFFCC80.toInt())
                p.oval(x(cx,s,-0.24f), y(cy,s,-0.16f), x(cx,s, 0.06f), y(cy,s,0.20f))
                p.fill(0xFF43A047.toInt())
                p.oval(x(cx,s, 0.02f), y(cy,s,-0.38f), x(cx,s,0.32f), y(cy,s,-0.20f))
                p.fill(highlight)
                p.oval(x(cx,s,-0.20f), y(cy,s,-0.12f), x(cx,s,-0.10f), y(cy,s,-0.02f))
            }
            28 -> {
                p.fill(0xFFDCE775.toInt())
                // Two circles of radius 0.23s, with centers 0.26s apart, overlap by 0.20s. The
                // smaller circle above is drawn afterward and covers their top.
                p.circle(x(cx,s,-0.13f), y(cy,s, 0.13f), r(s,0.23f))
                p.circle(x(cx,s, 0.13f), y(cy,s, 0.13f), r(s,0.23f))
                p.fill(0xFFCDDC39.toInt())
                p.circle(cx, y(cy,s,-0.12f), r(s,0.19f))
                p.stroke(0xFF6D4C41.toInt(), r(s,0.045f))
                p.line(cx, y(cy,s,-0.30f), x(cx,s,0.06f), y(cy,s,-0.42f))
                p.fill(0xFF43A047.toInt())
                p.oval(x(cx,s,0.04f), y(cy,s,-0.44f), x(cx,s,0.30f), y(cy,s,-0.32f))
            }
            29 -> {
                p.fill(0xFFE53935.toInt())
                p.circle(cx, y(cy,s,0.04f), r(s,0.35f))
                p.fill(0xFFB71C1C.toInt())
                // Four vertices form a zigzag. poly closes the last point back to the first,
                // turning it into a filled band across the top of the circle.
                p.poly(x(cx,s,-0.12f), y(cy,s,-0.36f), x(cx,s,-0.02f), y(cy,s,-0.44f),
                    x(cx,s,0.02f), y(cy,s,-0.34f), x(cx,s,0.14f), y(cy,s,-0.42f))
                p.fill(0xFFFFCDD2.toInt())
                p.circle(x(cx,s,-0.16f), y(cy,s,0.02f), r(s,0.06f))
                p.circle(x(cx,s, 0.14f), y(cy,s,0.00f), r(s,0.06f))
                p.circle(x(cx,s,-0.06f), y(cy,s,0.18f), r(s,0.06f))
                p.circle(x(cx,s, 0.18f), y(cy,s,0.18f), r(s,0.06f))
                p.circle(cx, y(cy,s,-0.16f), r(s,0.055f))
            }
            30 -> {
                p.fill(0xFFEC407A.toInt())
                // Four thin triangles are drawn after the oval, each with its inner vertex inside
                // the oval and its outer tip past its edge. They alternate sides at different
                // heights.
                p.oval(x(cx,s,-0.32f), y(cy,s,-0.34f), x(cx,s,0.32f), y(cy,s,0.38f))
                p.fill(0xFF66BB6A.toInt())
                p.poly(x(cx,s,-0.30f), y(cy,s,-0.14f), x(cx,s,-0.44f), y(cy,s,-0.26f), x(cx,s,-0.22f), y(cy,s,-0.30f))
                p.poly(x(cx,s, 0.30f), y(cy,s, 0.02f), x(cx,s, 0.44f), y(cy,s,-0.10f), x(cx,s, 0.22f), y(cy,s,-0.16f))
                p.poly(x(cx,s,-0.26f), y(cy,s, 0.20f), x(cx,s,-0.42f), y(cy,s, 0.10f), x(cx,s,-0.20f), y(cy,s, 0.06f))
                p.poly(x(cx,s, 0.26f), y(cy,s, 0.28f), x(cx,s, 0.42f), y(cy,s, 0.18f), x(cx,s, 0.20f), y(cy,s, 0.14f))
                p.fill(0xFFFAFAFA.toInt())
                p.circle(x(cx,s,-0.10f), y(cy,s,-0.08f), r(s,0.025f))
                p.circle(x(cx,s, 0.12f), y(cy,s, 0.10f), r(s,0.025f))
                p.circle(x(cx,s,-0.06f), y(cy,s, 0.22f), r(s,0.025f))
                p.circle(x(cx,s, 0.08f), y(cy,s,-0.18f), r(s,0.025f))
            }
            31 -> {
                p.fill(0xFF6A1B9A.toInt())
                // Three overlapping light circles of 0.12s sit on the 0.35s circle. The top one is
                // centered 0.20s above the lower pair.
                p.circle(cx, y(cy,s,0.04f), r(s,0.35f))
                p.fill(0xFFFFF8E1.toInt())
                p.circle(x(cx,s,-0.13f), y(cy,s,0.10f), r(s,0.12f))
                p.circle(x(cx,s, 0.13f), y(cy,s,0.10f), r(s,0.12f))
                p.circle(cx, y(cy,s,-0.10f), r(s,0.12f))
                p.fill(0xFF43A047.toInt())
                p.oval(x(cx,s,-0.12f), y(cy,s,-0.42f), x(cx,s,0.14f), y(cy,s,-0.30f))
            }
            32 -> {
                p.fill(0xFFFFF8E1.toInt())
                // The rectangle is drawn first, and the filled arc may overlap it.
                p.rect(x(cx,s,-0.13f), y(cy,s,0.04f), x(cx,s,0.13f), y(cy,s,0.38f), r(s,0.06f))
                p.fill(0xFFE53935.toInt())
                // Passing true closes the arc through the center, giving a filled wedge. Here that
                // is the upper half of an ellipse centered at cy - 0.06s, with half-height 0.26s
                // and half-width 0.38s. Its flat edge sits 0.10s above the rectangle's top at cy +
                // 0.04s.
                p.arc(x(cx,s,-0.38f), y(cy,s,-0.32f), x(cx,s,0.38f), y(cy,s,0.20f), 180f, 180f, true)
                p.fill(0xFFFFFFFF.toInt())
                p.circle(x(cx,s,-0.18f), y(cy,s,-0.10f), r(s,0.07f))
                p.circle(x(cx,s, 0.16f), y(cy,s,-0.14f), r(s,0.06f))
                p.circle(cx, y(cy,s,-0.22f), r(s,0.05f))
            }
            33 -> {
                p.fill(0xFFFB8C00.toInt())
                // The triangle's bottom vertex is 0.04s right of cx. The two strokes after it
                // shorten as they descend, roughly following its narrowing sides.
                p.poly(x(cx,s,-0.20f), y(cy,s,-0.18f), x(cx,s, 0.20f), y(cy,s,-0.18f), x(cx,s, 0.04f), y(cy,s,0.42f))
                p.stroke(0xFFE65100.toInt(), r(s,0.025f))
                p.line(x(cx,s,-0.12f), y(cy,s, 0.00f), x(cx,s, 0.10f), y(cy,s,0.04f))
                p.line(x(cx,s,-0.06f), y(cy,s, 0.18f), x(cx,s, 0.06f), y(cy,s,0.20f))
                p.fill(0xFF43A047.toInt())
                // The two triangles are near mirror images and share the vertex (cx, cy - 0.30s).
                p.poly(x(cx,s,-0.08f), y(cy,s,-0.18f), x(cx,s,-0.30f), y(cy,s,-0.42f), x(cx,s, 0.00f), y(cy,s,-0.30f))
                p.poly(x(cx,s, 0.08f), y(cy,s,-0.18f), x(cx,s, 0.30f), y(cy,s,-0.42f), x(cx,s, 0.00f), y(cy,s,-0.30f))
            }
            34 -> {
                p.fill(0xFFFDD835.toInt())
                p.oval(x(cx,s,-0.22f), y(cy,s,-0.36f), x(cx,s, 0.22f), y(cy,s, 0.36f))
                p.stroke(0xFFF9A825.toInt(), r(s,0.018f))
                // Two horizontal strokes and a vertical one are drawn over the oval. The vertical
                // one stops 0.02s inside the oval's top and bottom at ±0.36s.
                p.line(x(cx,s,-0.20f), y(cy,s,-0.12f), x(cx,s, 0.20f), y(cy,s,-0.12f))
                p.line(x(cx,s,-0.20f), y(cy,s, 0.08f), x(cx,s, 0.20f), y(cy,s, 0.08f))
                p.line(cx, y(cy,s,-0.34f), cx, y(cy,s,0.34f))
                p.fill(0xFF66BB6A.toInt())
                // These mirrored triangles are drawn after the oval, so they overlap its sides.
                p.poly(x(cx,s,-0.22f), y(cy,s,-0.06f), x(cx,s,-0.42f), y(cy,s,0.38f), x(cx,s,-0.06f), y(cy,s,0.30f))
                p.poly(x(cx,s, 0.22f), y(cy,s,-0.06f), x(cx,s, 0.42f), y(cy,s,0.38f), x(cx,s, 0.06f), y(cy,s,0.30f))
            }
            35 -> {
                p.fill(0xFFE53935.toInt())
                // An irregular five-vertex outline leans to the right. A darker oval and a green
                // oval are layered on it afterward.
                p.poly(x(cx,s,-0.16f), y(cy,s,-0.24f), x(cx,s, 0.22f), y(cy,s,-0.18f),
                    x(cx,s, 0.14f), y(cy,s, 0.20f), x(cx,s,-0.16f), y(cy,s, 0.40f), x(cx,s,-0.20f), y(cy,s,0.10f))
                p.fill(0xFFB71C1C.toInt())
                p.oval(x(cx,s,-0.04f), y(cy,s, 0.06f), x(cx,s, 0.08f), y(cy,s,0.34f))
                p.fill(0xFF43A047.toInt())
                p.oval(x(cx,s,-0.18f), y(cy,s,-0.38f), x(cx,s, 0.14f), y(cy,s,-0.22f))
                p.stroke(0xFF2E7D32.toInt(), r(s,0.04f))
                p.line(x(cx,s,-0.02f), y(cy,s,-0.28f), x(cx,s, 0.06f), y(cy,s,-0.44f))
            }
            36 -> {
                p.fill(0xFFAD1457.toInt())
                // Four concentric circles of 0.34s, 0.27s, 0.19s and 0.10s leave bands 0.07s,
                // 0.08s and 0.09s wide from the outside in.
                p.circle(cx, cy, r(s,0.34f))
                p.fill(0xFFEC407A.toInt())
                p.circle(cx, cy, r(s,0.27f))
                p.fill(0xFFF48FB1.toInt())
                p.circle(cx, cy, r(s,0.19f))
                p.fill(0xFFFCE4EC.toInt())
                p.circle(cx, cy, r(s,0.10f))
                p.fill(0xFF43A047.toInt())
                p.oval(x(cx,s,-0.30f), y(cy,s,0.26f), x(cx,s,-0.10f), y(cy,s,0.40f))
                p.fill(0xFF66BB6A.toInt())
                p.oval(x(cx,s, 0.10f), y(cy,s,0.26f), x(cx,s, 0.30f), y(cy,s,0.40f))
            }
            37 -> {
                p.stroke(0xFF43A047.toInt(), r(s,0.05f))
                // The stem is stroked first, so the ovals and the seven-vertex outline drawn later
                // cover its upper end, which starts at cy + 0.10s.
                p.line(cx, y(cy,s, 0.10f), cx, y(cy,s, 0.42f))
                p.fill(0xFF66BB6A.toInt())
                p.oval(x(cx,s,-0.32f), y(cy,s, 0.16f), x(cx,s,-0.06f), y(cy,s, 0.34f))
                p.fill(0xFF43A047.toInt())
                p.oval(x(cx,s, 0.06f), y(cy,s, 0.10f), x(cx,s, 0.32f), y(cy,s, 0.30f))
                p.fill(0xFFEC407A.toInt())
                p.poly(x(cx,s,-0.26f), y(cy,s,-0.30f), x(cx,s,-0.10f), y(cy,s,-0.42f),
                    cx, y(cy,s,-0.22f), x(cx,s, 0.10f), y(cy,s,-0.42f), x(cx,s, 0.26f), y(cy,s,-0.30f),
                    x(cx,s, 0.16f), y(cy,s, 0.12f), x(cx,s,-0.16f), y(cy,s, 0.12f))
                p.fill(0xFFF48FB1.toInt())
                p.oval(x(cx,s,-0.12f), y(cy,s,-0.28f), x(cx,s, 0.12f), y(cy,s, 0.08f))
            }
            38 -> {
                p.fill(0xFFE65100.toInt())
                // Fourteen vertices, listed clockwise from the top point (cx, cy - 0.44s), are
                // symmetric about cx: every vertex at +k has a partner at -k with the same y.
                p.poly(cx, y(cy,s,-0.44f), x(cx,s, 0.10f), y(cy,s,-0.22f),
                    x(cx,s, 0.34f), y(cy,s,-0.30f), x(cx,s, 0.26f), y(cy,s,-0.06f), x(cx,s, 0.42f), y(cy,s, 0.08f),
                    x(cx,s, 0.16f), y(cy,s, 0.14f), x(cx,s, 0.14f), y(cy,s, 0.42f), cx, y(cy,s, 0.26f),
                    x(cx,s,-0.14f), y(cy,s, 0.42f), x(cx,s,-0.16f), y(cy,s, 0.14f), x(cx,s,-0.42f), y(cy,s, 0.08f),
                    x(cx,s,-0.26f), y(cy,s,-0.06f), x(cx,s,-0.34f), y(cy,s,-0.30f), x(cx,s,-0.10f), y(cy,s,-0.22f))
                p.stroke(0xFFFFCC80.toInt(), r(s,0.025f))
                // The thin stroke runs up the axis of symmetry, from cy + 0.22s to cy - 0.34s.
                p.line(cx, y(cy,s, 0.22f), cx, y(cy,s,-0.34f))
            }
            39 -> {
                p.stroke(0xFF4FC3F7.toInt(), r(s,0.045f))
                for (k in 0 until 6) { // six spokes, each with two side branches
                    // Unlike the earlier rings, this loop works in Float: PI.toFloat() makes a
                    // Float, and the Float overloads of cos and sin return Float, so no toFloat is
                    // needed. The spokes are 60° apart.
                    val a = k * PI.toFloat() / 3f
                    val ex = cos(a) * 0.38f * s + cx
                    val ey = sin(a) * 0.38f * s + cy
                    // Each spoke is 0.38s long. With k = 0 it runs from the center to (cx + 0.38s,
                    // cy).
                    p.line(cx, cy, ex, ey)
                    val bx = cos(a) * 0.24f * s + cx
                    val by = sin(a) * 0.24f * s + cy
                    // Each spoke gets two 0.11s side branches from the point 0.24s out, angled 0.8
                    // radians to either side. For k = 0 the first branch tip is about (cx + 0.32s,
                    // cy + 0.08s), using cos 0.8 ≈ 0.697 and sin 0.8 ≈ 0.717.
                    p.line(bx, by, cos(0.8f + a) * 0.11f * s + bx, sin(0.8f + a) * 0.11f * s + by)
                    p.line(bx, by, cos(a - 0.8f) * 0.11f * s + bx, sin(a - 0.8f) * 0.11f * s + by)
                }
                p.fill(0xFFE1F5FE.toInt())
                // The small center circle is filled after all the spokes, so it covers their
                // meeting point.
                p.circle(cx, cy, r(s,0.07f))
            }
            40 -> {
                p.fill(0xFFBA68C8.toInt())
                // Two upper and two lower ovals mirror each other about cx, leaving a 0.08s gap
                // down the middle. The thin central oval drawn next fills that gap exactly.
                p.oval(x(cx,s,-0.42f), y(cy,s,-0.38f), x(cx,s,-0.04f), y(cy,s, 0.02f))
                p.oval(x(cx,s, 0.04f), y(cy,s,-0.38f), x(cx,s, 0.42f), y(cy,s, 0.02f))
                p.fill(0xFFFFB74D.toInt())
                p.oval(x(cx,s,-0.36f), y(cy,s, 0.02f), x(cx,s,-0.04f), y(cy,s, 0.30f))
                p.oval(x(cx,s, 0.04f), y(cy,s, 0.02f), x(cx,s, 0.36f), y(cy,s, 0.30f))
                p.fill(0xFF6D4C41.toInt())
                p.oval(x(cx,s,-0.04f), y(cy,s,-0.26f), x(cx,s,0.04f), y(cy,s, 0.30f))
                p.stroke(0xFF6D4C41.toInt(), r(s,0.022f))
                // The two strokes diverge from the top of the central oval out to ±0.18s at cy -
                // 0.44s.
                p.line(x(cx,s,-0.03f), y(cy,s,-0.26f), x(cx,s,-0.18f), y(cy,s,-0.44f))
                p.line(x(cx,s, 0.03f), y(cy,s,-0.26f), x(cx,s, 0.18f), y(cy,s,-0.44f))
            }
            41 -> {
                p.fill(0xFFB3E5FC.toInt())
                // The side ovals go behind the main oval, which spans from cy - 0.16s and covers
                // their lower parts. The two rounded bars are each 0.08s wide and run almost its
                // full height.
                p.oval(x(cx,s,-0.40f), y(cy,s,-0.34f), x(cx,s,-0.06f), y(cy,s,-0.06f))
                p.oval(x(cx,s, 0.06f), y(cy,s,-0.34f), x(cx,s, 0.40f), y(cy,s,-0.06f))
                p.fill(0xFFFDD835.toInt())
                p.oval(x(cx,s,-0.30f), y(cy,s,-0.16f), x(cx,s, 0.30f), y(cy,s, 0.30f))
                p.fill(0xFF6D4C41.toInt())
                p.rect(x(cx,s,-0.14f), y(cy,s,-0.14f), x(cx,s,-0.06f), y(cy,s, 0.28f), r(s,0.02f))
                p.rect(x(cx,s, 0.08f), y(cy,s,-0.14f), x(cx,s, 0.16f), y(cy,s, 0.28f), r(s,0.02f))
                p.fill(dark)
                p.circle(x(cx,s,-0.10f), y(cy,s,-0.02f), r(s,0.03f))
                p.circle(x(cx,s, 0.10f), y(cy,s,-0.02f), r(s,0.03f))
            }
            42 -> {
                p.fill(dark)
                // The body circle spans from cy - 0.27s to cy + 0.39s. It overlaps the lower 0.04s
                // of this top circle, which reaches down to cy - 0.23s.
                p.circle(cx, y(cy,s,-0.34f), r(s,0.11f))
                p.fill(0xFFE53935.toInt())
                p.circle(cx, y(cy,s, 0.06f), r(s,0.33f))
                p.stroke(dark, r(s,0.035f))
                // The stroke runs from cy - 0.26s to cy + 0.38s. It stays just inside the body
                // circle and is drawn over it.
                p.line(cx, y(cy,s,-0.26f), cx, y(cy,s,0.38f))
                p.fill(dark)
                p.circle(x(cx,s,-0.16f), y(cy,s,-0.06f), r(s,0.055f))
                p.circle(x(cx,s, 0.16f), y(cy,s,-0.06f), r(s,0.055f))
                p.circle(x(cx,s,-0.13f), y(cy,s, 0.18f), r(s,0.05f))
                p.circle(x(cx,s, 0.13f), y(cy,s, 0.18f), r(s,0.05f))
                p.fill(highlight)
                p.circle(x(cx,s,-0.16f), y(cy,s,-0.18f), r(s,0.05f))
            }
            43 -> {
                p.fill(dark)
                // A dark oval comes first, then a white oval inside it. The white eyes are drawn
                // next, each with a 0.032s dark center.
                p.oval(x(cx,s,-0.34f), y(cy,s,-0.34f), x(cx,s,0.34f), y(cy,s,0.42f))
                p.fill(0xFFFFFFFF.toInt())
                p.oval(x(cx,s,-0.20f), y(cy,s,-0.12f), x(cx,s,0.20f), y(cy,s,0.38f))
                p.fill(0xFFFFFFFF.toInt())
                p.circle(x(cx,s,-0.12f), y(cy,s,-0.14f), r(s,0.07f))
                p.circle(x(cx,s, 0.12f), y(cy,s,-0.14f), r(s,0.07f))
                p.fill(dark)
                p.circle(x(cx,s,-0.12f), y(cy,s,-0.14f), r(s,0.032f))
                p.circle(x(cx,s, 0.12f), y(cy,s,-0.14f), r(s,0.032f))
                p.fill(0xFFFFA726.toInt())
                // The triangle points down, with its tip at cy + 0.10s, 0.12s below its top edge.
                p.poly(x(cx,s,-0.09f), y(cy,s,-0.02f), x(cx,s,0.09f), y(cy,s,-0.02f), cx, y(cy,s,0.10f))
                // feet
                p.fill(0xFFFFA726.toInt())
                // The two ovals straddle the bottom of the dark outline, which ends at cy + 0.42s,
                // and reach down to cy + 0.44s.
                p.oval(x(cx,s,-0.14f), y(cy,s,0.36f), x(cx,s,-0.02f), y(cy,s,0.44f))
                p.oval(x(cx,s, 0.02f), y(cy,s,0.36f), x(cx,s, 0.14f), y(cy,s,0.44f))
            }
            44 -> {
                p.fill(0xFFB0BEC5.toInt())
                // The side circles go behind the 0.32s face circle, which covers their inner
                // parts.
                p.circle(x(cx,s,-0.30f), y(cy,s,-0.14f), r(s,0.16f))
                p.circle(x(cx,s, 0.30f), y(cy,s,-0.14f), r(s,0.16f))
                p.fill(0xFFCFD8DC.toInt())
                p.circle(cx, cy, r(s,0.32f))
                p.fill(0xFF90A4AE.toInt())
                p.oval(x(cx,s,-0.12f), y(cy,s, 0.00f), x(cx,s, 0.12f), y(cy,s, 0.18f))
                p.fill(dark)
                p.circle(x(cx,s,-0.13f), y(cy,s,-0.08f), r(s,0.042f))
                p.circle(x(cx,s, 0.13f), y(cy,s,-0.08f), r(s,0.042f))
                p.fill(dark)
                p.oval(x(cx,s,-0.06f), y(cy,s, 0.02f), x(cx,s,0.06f), y(cy,s,0.13f))
                p.fill(0xFFEF9A9A.toInt()) // cheeks
                p.circle(x(cx,s,-0.26f), y(cy,s,0.10f), r(s,0.045f))
                p.circle(x(cx,s, 0.26f), y(cy,s,0.10f), r(s,0.045f))
            }
            45 -> {
                p.fill(0xFFEF6C00.toInt())
                for (k in 0 until 10) {
                    val a = k * PI.toFloat() / 5f
                    // Ten circles of radius 0.14s sit at 36° steps on a ring of radius 0.34s.
                    // Neighbors are 2 × 0.34 × sin 18° ≈ 0.21s apart, less than the 0.28s sum of
                    // two radii, so they overlap into one scalloped edge. The 0.28s center circle
                    // covers their inner halves.
                    p.circle(cos(a) * 0.34f * s + cx, sin(a) * 0.34f * s + cy, r(s,0.14f))
                }
                p.fill(0xFFFFB74D.toInt())
                p.circle(cx, cy, r(s,0.28f))
                p.fill(0xFFFFF8E1.toInt())
                p.oval(x(cx,s,-0.16f), y(cy,s, 0.04f), x(cx,s, 0.16f), y(cy,s,0.26f))
                p.fill(dark)
                p.circle(x(cx,s,-0.11f), y(cy,s,-0.08f), r(s,0.04f))
                p.circle(x(cx,s, 0.11f), y(cy,s,-0.08f), r(s,0.04f))
                p.fill(dark)
                // The small triangle points down, with its tip at cy + 0.14s, and is drawn over
                // the light oval.
                p.poly(x(cx,s,-0.05f), y(cy,s, 0.06f), x(cx,s, 0.05f), y(cy,s, 0.06f), cx, y(cy,s, 0.14f))
            }
            46 -> {
                p.fill(0xFF90A4AE.toInt())
                // The side ovals go behind the head circle, which is centered 0.06s above cy. The
                // long oval drawn next reaches down to cy + 0.44s.
                p.oval(x(cx,s,-0.44f), y(cy,s,-0.26f), x(cx,s,-0.12f), y(cy,s, 0.22f))
                p.oval(x(cx,s, 0.12f), y(cy,s,-0.26f), x(cx,s, 0.44f), y(cy,s, 0.22f))
                p.fill(0xFFB0BEC5.toInt())
                p.circle(cx, y(cy,s,-0.06f), r(s,0.30f))
                p.fill(0xFF90A4AE.toInt())
                p.oval(x(cx,s,-0.10f), y(cy,s, 0.02f), x(cx,s, 0.10f), y(cy,s, 0.44f))
                p.fill(dark)
                p.circle(x(cx,s,-0.13f), y(cy,s,-0.10f), r(s,0.04f))
                p.circle(x(cx,s, 0.13f), y(cy,s,-0.10f), r(s,0.04f))
                p.fill(0xFFCFD8DC.toInt())
                // The small circle is drawn at the lower end of the long oval, 0.02s right of cx.
                p.circle(x(cx,s,0.02f), y(cy,s,0.42f), r(s,0.035f))
            }
            47 -> {
                p.fill(0xFF29B6F6.toInt())
                // A seven-vertex outline slants from lower left to upper right. A lighter oval, a
                // darker triangle reaching cy - 0.42s, and two small circles are layered on it.
                p.poly(x(cx,s,-0.40f), y(cy,s, 0.24f), x(cx,s,-0.16f), y(cy,s,-0.10f), x(cx,s, 0.10f), y(cy,s,-0.30f), x(cx,s, 0.34f), y(cy,s,-0.16f), x(cx,s, 0.20f), y(cy,s, 0.10f), x(cx,s,-0.02f), y(cy,s, 0.24f), x(cx,s,-0.20f), y(cy,s, 0.40f))
                p.fill(0xFF81D4FA.toInt())
                p.oval(x(cx,s,-0.24f), y(cy,s, 0.16f), x(cx,s, 0.12f), y(cy,s, 0.32f))
                p.fill(0xFF0288D1.toInt())
                p.poly(x(cx,s,-0.10f), y(cy,s,-0.12f), x(cx,s, 0.02f), y(cy,s,-0.42f), x(cx,s, 0.14f), y(cy,s,-0.10f))
                p.fill(dark)
                p.circle(x(cx,s,0.20f), y(cy,s,-0.10f), r(s,0.032f))
                p.fill(0xFF4FC3F7.toInt())
                p.circle(x(cx,s,-0.36f), y(cy,s, 0.04f), r(s,0.05f))
            }
            else -> {}
        }
        // Specular dot, upper left, drawn on every avatar
        p.fill(0x38FFFFFF)
        // This dot comes after the when, so it covers every branch, including the empty else. With
        // s = 100 its center is 17 px left of and 19 px above the center, with radius 5.5 px. Its
        // alpha byte, 0x38, keeps it faint.
        p.circle(x(cx,s,-0.17f), y(cy,s,-0.19f), r(s,0.055f))
    }

    // ── painter: [s] is the px scale; coordinates are fractions of it ──────
    private class CanvasPainter(private val canvas: Canvas, private val paint: Paint) {
        /**
         * fill and stroke only change the one shared Paint. Every shape method then draws with
         * whatever style, color and width were set last, so each fill or stroke must come before
         * the shapes it applies to.
         */
        fun fill(color: Int) { paint.style = Paint.Style.FILL; paint.color = color; paint.strokeWidth = 0f }
        /**
         * Android strokes straddle the path, so half of w lies on each side of a line or arc. This
         * is why wide arcs reach beyond their bounding boxes.
         */
        fun stroke(color: Int, w: Float) { paint.style = Paint.Style.STROKE; paint.color = color; paint.strokeWidth = w }
        fun circle(x: Float, y: Float, r: Float) { canvas.drawCircle(x, y, r, paint) }
        /**
         * Bounds are left, top, right and bottom, and a new RectF is made on each call. Equal
         * width and height give a circle, as branch 11 uses.
         */
        fun oval(l: Float, t: Float, r: Float, b: Float) { canvas.drawOval(RectF(l,t,r,b), paint) }
        /**
         * The same corner radius is used on both axes, so every corner is a circular quarter turn
         * of radius rad.
         */
        fun rect(l: Float, t: Float, r: Float, b: Float, rad: Float) { canvas.drawRoundRect(RectF(l,t,r,b), rad, rad, paint) }
        /**
         * Every caller sets stroke first, which gives the line its scaled width.
         */
        fun line(x1: Float, y1: Float, x2: Float, y2: Float) { canvas.drawLine(x1,y1,x2,y2, paint) }
        /**
         * Takes alternating x, y values. It needs at least one pair and an even count, because
         * v[0], v[1] and each v[i + 1] are read. Three pairs make a triangle.
         */
        fun poly(vararg v: Float) {
            val path = Path()
            path.moveTo(v[0], v[1])
            var i = 2
            while (i < v.size) { path.lineTo(v[i], v[i+1]); i += 2 }
            // close adds the edge from the last vertex back to the first, so callers never repeat
            // the starting point.
            path.close()
            canvas.drawPath(path, paint)
        }
        /**
         * Angles are in degrees, with 0 along the positive x axis and positive sweeps turning
         * clockwise on screen. center = true draws a closed wedge through the oval's center, as in
         * branch 32. The default, false, draws only the curve, as the stroked arcs use.
         */
        fun arc(l: Float, t: Float, r: Float, b: Float, start: Float, sweep: Float, center: Boolean = false) {
            canvas.drawArc(RectF(l, t, r, b), start, sweep, center, paint)
        }
    }

    /**
     * Converts a scale fraction into an absolute position. With cx = 100, s = 200 and k = -0.11,
     * the result is 100 - 22 = 78 px.
     */
    private fun x(cx: Float, s: Float, k: Float) = cx + k * s
    /**
     * Uses the same formula as x and is kept separate only for readability. Because canvas y grows
     * downward, a positive k moves the point down.
     */
    private fun y(cy: Float, s: Float, k: Float) = cy + k * s
    /**
     * Ignores the center and only scales. For example, r(200, 0.27) is 54 px. Stroke widths also
     * come from here, so lines thicken in proportion to s.
     */
    private fun r(s: Float, k: Float) = k * s
}
