package app.databinding.wrapper

import com.airbnb.lottie.network.FileExtension
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * The cache of fetched animations on disk: a fetched stream is written to a temp file first and
 * renamed to its final name once it parses.
 */
class CompositionCache(private val dir: File) {

    fun parentDir(): File {
        if (dir.isFile) dir.delete()
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    fun writeTempCacheFile(cacheKey: String, stream: InputStream, extension: FileExtension): File {
        val file = File(parentDir(), fileNameFor(cacheKey, extension, true))
        stream.use { input -> FileOutputStream(file).use { input.copyTo(it) } }
        return file
    }

    companion object {
        @JvmStatic
        fun fileNameFor(cacheKey: String, extension: FileExtension, isTemp: Boolean): String =
            "lottie_cache_" + cacheKey.replace("\\W+".toRegex(), "") +
                if (isTemp) extension.tempExtension() else extension.extension
    }
}
