package inputcontent

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo
import androidx.annotation.RequiresApi

/**
 * Inserted content on API 25 and newer: the platform's InputContentInfo, which also grants and
 * releases the read permission.
 */
@RequiresApi(25)
class ContentInfoApi25(contentUri: Uri, description: ClipDescription, linkUri: Uri?) : ContentInfoImpl {
    private val info = InputContentInfo(contentUri, description, linkUri)

    override fun getContentUri(): Uri = info.contentUri

    override fun getDescription(): ClipDescription = info.description

    override fun getLinkUri(): Uri? = info.linkUri

    override fun getExtras(): Any? = info

    override fun release() = info.releasePermission()
}
