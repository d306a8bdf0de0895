package inputcontent

import android.content.ClipDescription
import android.net.Uri

/**
 * Content a keyboard inserts: its URI, description and optional link, and a release call once the
 * app has read it.
 */
interface ContentInfoImpl {
    fun getContentUri(): Uri

    fun getDescription(): ClipDescription

    fun getLinkUri(): Uri?

    fun getExtras(): Any?

    fun release()
}
