/*
 * Top-level snackbar helper for callers that hold the anchor view as a value rather than as a
 * receiver, e.g. snackbar(binding.root, text) inside a fragment. It ends in the same long,
 * ten-line Snackbar as the View.snackbar extension in UiUtils; it lives in its own file because on
 * the JVM both have the same signature.
 */
package com.galsavan.forum.util

import android.view.View

fun snackbar(view: View, message: String) = view.snackbar(message)
