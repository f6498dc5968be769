/*
 * Packed color values kept as Int constants; toInt() is needed because these hex literals exceed
 * Int range and so are typed Long.
 */
package com.galsavan.forum.ui.profile

private const val C_BLUE = 0xFF2F6BFF.toInt()

private const val C_CYAN = 0xFF12B7F5.toInt()

private const val C_INK = 0xFF1B2740.toInt()

private const val C_SUB = 0xFF6B7893.toInt()

private const val C_LINE = 0xFFEEF3FB.toInt()

private const val C_SOFT = 0xFFF5F8FF.toInt()

private const val C_HERO_SOFT = 0xFFF0F7FF.toInt()
