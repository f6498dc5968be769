/*
 * Formats Unix timestamps given in seconds in the default locale and time zone, multiplying by
 * 1000 because Date takes milliseconds; each call builds its own SimpleDateFormat, so no formatter
 * is shared between threads.
 */
package com.galsavan.forum.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {

    /** yyyy-MM-dd HH:mm */
    fun dateTime(epochSeconds: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            .format(Date(epochSeconds * 1000))

    /** MM-dd HH:mm */
    fun short(epochSeconds: Long): String =
        SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
            .format(Date(epochSeconds * 1000))

    /** yyyy-MM-dd */
    fun date(epochSeconds: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            .format(Date(epochSeconds * 1000))
}
