/*
 * Carries one UI state value: a progress flag plus optional success and error events, in a form
 * that can be serialized.
 */
package android.gozayaan.hometown.data.utils

import java.io.Serializable

class LiveDataState(
    val isInProgress: Boolean = false,
    val onSuccess: LiveDataEvent<Any>? = null,
    val onError: LiveDataEvent<Any>? = null,
) : Serializable
