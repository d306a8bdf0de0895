/*
 * Packs several roles into one class with three untyped slots (`source`, `helper`, `cache`). Each
 * constructor fills the slots differently, and each method casts them to the types its role needs,
 * so only the methods that match the constructor used will work. The roles are content info,
 * drawable-to-bytes transcoding, object pooling, eager Koin instance creation, an HTTPS GET
 * request with query parameters, and view binding. In the pool role, `acquire` reuses or creates
 * an instance and marks it not released, while `offer` marks it released, resets it and returns it
 * to the pool. In the request role, `fetchResponse` builds its URL with `buildUrl` from `source`
 * and `helper`, and sends `cache` as headers.
 */
package viewbinding

import android.content.ClipDescription
import android.gozayaan.hometown.R
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.Choreographer
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Pools
import app.compat.CallbackAdapter
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.load.Options as LoadOptions
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.gif.GifDrawable as AnimatedDrawable
import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder as GifBytesTranscoder
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder as Transcoder
import com.bumptech.glide.util.pool.FactoryPools.Factory as PoolFactory
import com.bumptech.glide.util.pool.FactoryPools.Resetter as PoolResetter
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers
import android.graphics.Bitmap
import frames.FrameTicker
import inputcontent.ContentInfoImpl
import pools.Poolable
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.HttpsURLConnection
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.instance.InstanceContext
import org.koin.core.instance.InstanceFactory
import org.koin.core.logger.Level
import org.koin.core.parameter.ParametersHolder as DefinitionContext
import org.koin.core.scope.Scope

class HttpFetcher(var source: Any?, var helper: Any?, var cache: Any?) :
    ContentInfoImpl, Transcoder<Drawable, ByteArray> {
    /**
     * The slots are deliberately crossed: `c` goes into `helper` and `a1` into `cache`, so from
     * `bindViews` labelVersion lands in `helper` and labelDesc in `cache`.
     */
    constructor(view: View, a1: AppCompatTextView, c: AppCompatTextView) : this(source = view, helper = c, cache = a1)

    constructor(
        koin: Koin,
        scope: Scope,
        a1: DefinitionContext?
    ) : this(source = koin, helper = scope, cache = a1)

    /**
     * The empty `HashSet` in `cache` collects eager factories, which `createEagerInstances`
     * consumes and then clears.
     */
    constructor(_koin: Koin) : this(
        _koin,
        ConcurrentHashMap<Any, Any?>(),
        HashSet<Any?>()
    )

    /**
     * Holds the base URL, the query parameters and an empty header map, all of which
     * `fetchResponse` reads.
     */
    constructor(b: String, c: HashMap<*, *>) : this(
        b,
        c,
        HashMap<Any, Any>()
    )

    /**
     * Reorders the arguments: factory into `source`, resetter into `helper`, pool into `cache`,
     * matching the casts in `acquire` and `offer`.
     */
    constructor(
        a1: Pools.Pool<*>,
        b: PoolFactory<*>,
        c: PoolResetter<*>
    ) : this(b, c, a1)

    /**
     * `cache` is set after delegation because `FrameTicker` needs `this`, which cannot be passed
     * inside the `this(...)` call. `Choreographer.getInstance()` requires the calling thread to
     * have a Looper.
     */
    constructor(b: CallbackAdapter) : this(
        b,
        Choreographer.getInstance(), null
    ) {
        cache = FrameTicker(this)
    }

    override fun getDescription(): ClipDescription = helper as ClipDescription

    override fun getExtras(): Any? = null

    override fun getContentUri(): Uri = source as Uri

    override fun getLinkUri(): Uri = cache as Uri

    fun acquire(): Any? {
        // An empty pool returns null, so a fresh instance comes from the factory; the verbose log
        // appears only when that tag is loggable at level 2.
        var instance = (cache as Pools.Pool<*>).acquire()
        if (instance == null) {
            instance = (source as PoolFactory<*>).create()
            val log = Log.isLoggable("FactoryPools", 2)
            if (log) {
                Log.v("FactoryPools", "Created new " + instance!!.javaClass)
            }
        }
        if (instance is Poolable) {
            // Clears the released flag so the state verifier sees the object as in use.
            instance.getStateVerifier().released = false
        }
        return instance
    }

    override fun release() {}

    override fun transcode(
        currentAnimationView: Resource<Drawable>,
        dCache: LoadOptions
    ): Resource<ByteArray>? {
        // Bitmap drawables are wrapped with the pool from `source` and delegated to the bitmap
        // transcoder in `helper`. GIFs go to the GIF transcoder in `cache`, and any other drawable
        // type yields null.
        val drawable: Drawable? = currentAnimationView.get() as Drawable?
        return when {
            drawable is BitmapDrawable -> {
                (helper as Transcoder<Bitmap, ByteArray>).transcode(
                    BitmapResource.obtain(
                        drawable.bitmap,
                        source as BitmapPool
                    )!!, dCache
                )
            }
            drawable is AnimatedDrawable -> (cache as GifBytesTranscoder).transcode(
                currentAnimationView as Resource<AnimatedDrawable>,
                dCache
            )
            else -> null
        }
    }

    /**
     * Order matters: the object is marked released, then reset, then handed to the pool. The
     * result is the pool's answer, which is false when the pool declines it.
     */
    fun offer(o: Any?): Boolean {
        if (o is Poolable) {
            o.getStateVerifier().released = true
        }
        (helper as PoolResetter<Any>).reset(o as Any)
        return (cache as Pools.Pool<Any>).release(o as Any)
    }

    @OptIn(KoinInternalApi::class)
    fun createEagerInstances() {
        // Factories run only when some are queued; the set is cleared either way, so a second call
        // does nothing until more are added.
        if ((cache as HashSet<*>).isNotEmpty()) {
            val koin = source as Koin
            if (koin.logger.isAt(Level.DEBUG)) {
                koin.logger.debug("Creating eager instances ...")
            }
            // Every eager instance is resolved against the root scope.
            val context = InstanceContext(koin, koin.scopeRegistry.rootScope)
            for (factory in (cache as HashSet<*>)) {
                (factory as InstanceFactory<*>).get(context)
            }
        }
        (cache as HashSet<*>).clear()
    }

    @Throws(IOException::class)
    fun fetchResponse(): codec.ResponseTranscoder {
        // Blocks on network I/O, so it must run off the main thread.
        CrashlyticsWorkers.checkNotMainThread()
        var httpURLConnection: HttpsURLConnection? = null
        var inputStream: InputStream? = null
        var response: String? = null
        val responseCode: Int
        try {
            val url = buildUrl(source as String, helper as HashMap<*, *>)
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "GET Request URL: $url", null)
            }
            httpURLConnection =
                URL(url).openConnection() as HttpsURLConnection
            // Both the read and connect timeouts are 10 seconds.
            httpURLConnection.readTimeout = 10 * 1000
            httpURLConnection.connectTimeout = 10 * 1000
            httpURLConnection.requestMethod = "GET"
            for ((k, v) in (cache as HashMap<*, *>)) {
                httpURLConnection.addRequestProperty(k as String, v as String)
            }
            httpURLConnection.connect()
            // For error statuses, `getInputStream` throws `IOException`, so the catch below closes
            // and rethrows instead of returning the status code.
            responseCode = httpURLConnection.responseCode
            inputStream = httpURLConnection.inputStream
            inputStream?.run {
                val bufferedReader: Reader = BufferedReader(InputStreamReader(this, "UTF-8"))
                // Decodes the body as UTF-8 in 8192-character chunks until `read` returns -1.
                val cArr = CharArray(8192)
                val sb = StringBuilder()
                while (true) {
                    val read = bufferedReader.read(cArr)
                    if (read == -1) {
                        break
                    }
                    sb.append(cArr, 0, read)
                }
                response = sb.toString()
            }
        } catch (th: Throwable) {
            // Releases the stream and connection, then rethrows the original throwable unchanged.
            inputStream?.close()
            httpURLConnection?.disconnect()
            throw th
        }
        inputStream?.close()
        if (httpURLConnection != null) {
            httpURLConnection.disconnect()
        }
        return codec.ResponseTranscoder(responseCode, response, 14)
    }

    companion object {
        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun buildUrl(str: String?, hashMap: HashMap<*, *>): String {
            val entries: Set<Map.Entry<*, *>> = hashMap.entries
            val sb = StringBuilder()
            for (entry in entries) {
                // Every pair holds "=", so a non-empty builder means a pair precedes this one.
                if (sb.isNotEmpty()) sb.append("&")
                sb.append(entry.key as String?)
                sb.append("=")
                if (entry.value != null) {
                    sb.append(URLEncoder.encode(entry.value as String?, "UTF-8"))
                } else {
                    sb.append("")
                }
            }
            val sb2: String = sb.toString()
            var url: String? = str
            // With no parameters the base is returned unchanged; a null base throws here or at the
            // next check.
            if (sb2.isEmpty()) {
                return url!!
            }
            // "h?x=1" becomes "h?x=1&a=v", while "h?x=1&" has the pairs appended directly so that
            // no "&&" appears.
            if (url!!.contains("?")) {
                if (!url.endsWith("&")) {
                    url = "$url&$sb2"
                } else {
                    url += sb2
                }
            } else {
                url = "$url?$sb2"
            }
            return url
        }

        /**
         * Binds the given [View], assuming that the layout matches the corresponding
         * layout file.
         *
         * @param rootView The root layout of the corresponding layout;
         * should contain all required views.
         *
         * @throws NullPointerException if it is determined that a
         * required view is missing from the given root.
         */

        @JvmStatic
        fun bindViews(rootView: View): HttpFetcher {
            // `viewId` tracks the lookup in progress, so the exception names the first required id
            // that was missing.
            var viewId = R.id.ivLogo
            val view = ViewBindings.findChildViewById<View>(rootView, R.id.ivLogo)
            if (view != null) {
                viewId = R.id.labelDesc
                val view2 = ViewBindings.findChildViewById<View>(rootView, R.id.labelDesc)
                    as AppCompatTextView?
                if (view2 != null) {
                    viewId = R.id.labelVersion
                    val view3 = ViewBindings.findChildViewById<View>(rootView, R.id.labelVersion)
                            as AppCompatTextView?
                    if (view3 != null) {
                        // Fails with `ClassCastException` when the root is not a
                        // `ConstraintLayout`, even though the cast value is not used.
                        rootView as ConstraintLayout
                        return HttpFetcher(
                            view,
                            view2, view3
                        )
                    }
                }
            }
            throw NullPointerException(
                "Missing required view with ID: "
                        + rootView.resources.getResourceName(viewId)
            )
        }
    }
}
