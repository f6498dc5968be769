/*
 * Coil transformation that rounds only the two bottom corners of an image, for board banners that
 * sit under a straight top edge. It is Coil's RoundedCornersTransformation with both top radii at
 * zero.
 */
package com.galsavan.forum.util

import coil.transform.RoundedCornersTransformation
import coil.transform.Transformation

class BottomRoundedCornersTransformation(radiusPx: Float) :
    Transformation by RoundedCornersTransformation(0f, 0f, radiusPx, radiusPx)
