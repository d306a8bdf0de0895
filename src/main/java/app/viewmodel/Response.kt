package app.viewmodel

/**
 * A finished request as the view models hand it to screens: success with its data, or a failure
 * with the error (an HTTP or synthetic code, or a message).
 */
class Response<T>(val success: Boolean, val data: T? = null, val error: Any? = null)
