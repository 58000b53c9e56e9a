package com.valdevik.app.core.exception

/**
 * An error from a request: the envelope's code and msg, or a code the client maps a failure to.
 */
class RequestException(val code: Int, override val message: String) : Exception(message)
