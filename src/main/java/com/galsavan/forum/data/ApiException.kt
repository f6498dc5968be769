/*
 * Thrown by execute when the envelope's code is not 0 (carrying the server's code and msg) or
 * when a success carries no data (code -3 with an empty message).
 */
package com.galsavan.forum.data

class ApiException(val code: Int, message: String) : Exception(message)
