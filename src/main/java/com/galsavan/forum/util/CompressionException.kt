/*
 * The one failure MediaCompressor.prepare throws; its message is the localized text to show the
 * user as it is.
 */
package com.galsavan.forum.util

class CompressionException(message: String) : Exception(message)
