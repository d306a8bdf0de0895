package fonts

import android.database.Cursor
import android.net.Uri

/**
 * A query against a font provider's content provider, closed when done.
 */
interface ProviderQuery {
    fun queryProvider(uri: Uri?, projection: Array<out String>?, queryArgs: Array<out String>?): Cursor?

    fun close()
}
