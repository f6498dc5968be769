/*
 * Extension helpers show short messages through TipOverlay, show long Snackbars, and run fragment
 * coroutines that turn failures into a message for the user. Both Context and Fragment toast
 * overloads end in TipOverlay.show. safeLaunch sends ApiException through ErrorMessages.text and
 * any other Exception through ErrorMessages.unknown, then passes the resulting string to onError.
 */
package com.galsavan.forum.util

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.galsavan.forum.data.ApiException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * UX primitives. Toast messages are shown through [TipOverlay] instead of Android `Toast`.
 */
fun Context.toast(message: String) = TipOverlay.show(this, message)

fun Context.toast(@StringRes resId: Int) = toast(getString(resId))

fun Fragment.toast(message: String) {
    // A detached fragment has no context, so the message is dropped instead of throwing.
    context?.let { TipOverlay.show(it, message) }
}

fun Fragment.toast(@StringRes resId: Int) {
    context?.let { TipOverlay.show(it, it.getString(resId)) }
}

/**
 * A long-duration Snackbar whose text may span up to 10 lines.
 */
fun View.snackbar(message: String) {
    Snackbar.make(this, message, Snackbar.LENGTH_LONG).apply {
        view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.maxLines = 10
    }.show()
}

/** Launch a coroutine tied to the fragment's view lifecycle with uniform error handling. */
fun Fragment.safeLaunch(
    onError: (String) -> Unit = { requireContext().toast(it) },
    block: suspend () -> Unit
) {
    // The coroutine is cancelled when the fragment's view is destroyed, and viewLifecycleOwner
    // throws if no view exists when this is called.
    viewLifecycleOwner.lifecycleScope.launch {
        try {
            block()
        } catch (e: ApiException) {
            onError(ErrorMessages.text(requireContext(), e.code, e.message.orEmpty()))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e(("Galsavan"), "fragment coroutine failure", e)
            onError(ErrorMessages.unknown(requireContext(), e))
        }
    }
}
