/*
 * Top-level toast helpers for callers that hold a Context as a value rather than as a receiver,
 * e.g. toast(activity, R.string.x) inside an action object. Both forms end in the same TipOverlay
 * path as the Context.toast extensions in UiUtils. They live in their own file because on the JVM
 * they have the same signatures as those extensions.
 */
package com.galsavan.forum.util

import android.content.Context
import androidx.annotation.StringRes

fun toast(context: Context, @StringRes resId: Int) = context.toast(resId)

fun toast(context: Context, message: String) = context.toast(message)
