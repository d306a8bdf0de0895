package platform

import android.content.Context

/**
 * Holds the context a tag-3 CallbackAdapter works against.
 */
class ContextHelper(val context: Context)
