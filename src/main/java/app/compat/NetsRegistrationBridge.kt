/*
 * Routes many unrelated callbacks through one object that casts its untyped `target` to whatever
 * each callback expects. The `kind` value decides which target the kind-only constructor builds,
 * and which loader `build(MultiModelLoaderFactory)` returns. For kinds 5 and 8 the bridge passes
 * itself to the loader as its fetcher factory, so later `buildFetcher` and `build(uri)` calls
 * arrive on the same instance and read the same target. Kind 9 wraps a kind-6 bridge so that the
 * default loader branch can reach its `ModelCache`. A target of the wrong type makes the called
 * role throw `ClassCastException`.
 */
package app.compat

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat as NodeInfo
import accessibility.NodeProviderApi26
import accessibility.NodeProviderLegacy
import android.content.ContentResolver
import android.content.res.AssetManager
import android.content.res.Resources
import android.gozayaan.hometown.data.models.payment.NetsRegistrationBody
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.payment.FlightPaymentGatewayOptionFragment
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.StreamAssetPathFetcher
import com.bumptech.glide.load.data.StreamLocalUriFetcher
import com.bumptech.glide.load.model.AssetUriLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.ResourceLoader
import com.bumptech.glide.load.model.UriLoader
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.google.firebase.analytics.connector.AnalyticsConnector as EventConnector
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quamera.nofsdk.request.StatusCallback
import com.yalantis.ucrop.UCropActivity
import crop.ScaleListener
import eventlog.EventLogger
import overlay.FrameDrawer
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue

open class NetsRegistrationBridge(
    val kind: Int,
    var target: Any?
) : ModelLoaderFactory<Any, Any>, AssetUriLoader.AssetFetcherFactory<Any>, UriLoader.LocalUriFetcherFactory<Any>, ListUpdateCallback, FrameDrawer, EventLogger,
    ScaleListener, StatusCallback<Any?, Any?> {
    /**
     * Stores kind 1 with the bottom navigation view as target; the layout argument is not kept.
     */
    constructor(layout: ConstraintLayout, bottomNavigationView: BottomNavigationView) : this(1, bottomNavigationView)

    /**
     * Delegates with a null target, then replaces it according to `kind`.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            3 -> {
                // Picks the node provider by platform level (below API 26 or not) and hands it
                // this bridge.
                target = if (Build.VERSION.SDK_INT < 26) {
                    NodeProviderLegacy(this)
                } else {
                    NodeProviderApi26(this)
                }
            }

            6 -> {
                // Glide cache of at most 500 URLs, later read by the default branch of
                // `build(MultiModelLoaderFactory)` through a kind-9 bridge.
                target = ModelCache<GlideUrl, GlideUrl>(500)
            }

            9 -> {
                // Nests a kind-6 bridge so that this bridge's target is another bridge whose own
                // target is the `ModelCache`.
                target = NetsRegistrationBridge(6)
            }

            else -> {
                // Every other kind gets an anti-aliased, dithered paint with 22f text, which
                // `drawFrame` recolours and uses.
                target = Paint().also {
                    it.isAntiAlias = true
                    it.isDither = true
                    it.textSize = 22f
                }
            }
        }
    }

    /**
     * Needs a `Paint` target: it paints the whole canvas black, then draws at most one bitmap over
     * it.
     */
    override fun drawFrame(canvas: Canvas) {
        (target as Paint).apply {
            this.color = Color.BLACK
            // Clear background
            canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), this)
        }
        // Take a queued bitmap first, else fall back to the shared one
        val frameSource = com.bumptech.glide.load.resource.bitmap.b_2.a()
        // Checks for emptiness first, because `remove()` on an empty `ConcurrentLinkedQueue`
        // throws `NoSuchElementException` instead of returning null.
        var hw_bitmap: Bitmap? = if ((frameSource.b as ConcurrentLinkedQueue<*>).isEmpty()) {
            null
        } else {
            (frameSource.b as ConcurrentLinkedQueue<*>).remove() as Bitmap?
        }
        if (hw_bitmap == null) {
            hw_bitmap = com.bumptech.glide.load.resource.bitmap.b_2.a().c as Bitmap?
        }
        hw_bitmap?.byteCount
        // Draw bitmap
        hw_bitmap?.takeIf { it.isRecycled.not() }?.let {
            // Draws unscaled at the top-left with no paint; a recycled bitmap is skipped because
            // `Canvas` refuses to draw one.
            canvas.drawBitmap(it, 0f, 0f, null)
        }
        val prepareTame = WebViewHolder.timer
    }

    /**
     * Reached through kind 8's `UriLoader`; the target must be a `ContentResolver`.
     */
    override fun build(uri: Uri): DataFetcher<Any> {
        return StreamLocalUriFetcher(target as ContentResolver, uri) as DataFetcher<Any>
    }

    fun findHolder(i: Int): NodeInfo? {
        return null
    }

    /**
     * Every list-update callback ignores its positions. Each sets the same four animator durations
     * of the list's RecyclerView (the target) to 500. A null itemAnimator makes this a no-op.
     */
    override fun onInserted(i: Int, i1: Int) {
        (target as RecyclerView).itemAnimator?.also {
            it.addDuration = 500
            it.removeDuration = 500
            it.moveDuration = 500
            it.changeDuration = 500
        }
    }

    override fun onRemoved(i: Int, i1: Int) {
        (target as RecyclerView).itemAnimator?.also {
            it.addDuration = 500
            it.removeDuration = 500
            it.moveDuration = 500
            it.changeDuration = 500
        }
    }

    override fun failure(o: Any?) {
        // A null argument logs "null"; an argument that is not a `String` throws on the cast.
        Log.d("netsRegistration", (o as String?).toString())
    }

    /**
     * Reached through kind 5's `AssetUriLoader`, which passes the asset path.
     */
    override fun buildFetcher(assetManager: AssetManager, str: String): DataFetcher<Any> {
        return StreamAssetPathFetcher(assetManager, str) as DataFetcher<Any>
    }

    /**
     * Needs an analytics connector target and forwards the bundle under a fixed origin and event
     * name.
     */
    override fun logEvent(bundle: Bundle?) {
        (target as EventConnector).logEvent("clx", "_ae", bundle)
    }

    fun findSlot(i: Int): NodeInfo? {
        return null
    }

    override fun updateProgress(f1: Float) {
        val uCropActivity = target as UCropActivity
        // Converts a 0..1 fraction to a truncated percentage, for example 0.456 becomes 45 and
        // shows as "45%".
        uCropActivity.K?.text = String.format(Locale.getDefault(), "%d%%", (f1 * 100).toInt())
    }

    fun onRequest(i: Int, i1: Int, bundle: Bundle?): Boolean = false

    /**
     * Kind 7 asks the registry for a Uri-to-InputStream loader and wraps it for resource ids. Kind
     * 9, and every kind not listed, falls to the HTTP loader, which casts the target to a nested
     * bridge holding the URL cache.
     */
    override fun build(w: MultiModelLoaderFactory): ModelLoader<Any, Any> = when (kind) {
        5 -> AssetUriLoader(target as AssetManager, this)
        7 -> {
            val loader = w.build(Uri::class.java, InputStream::class.java)
            ResourceLoader(target as Resources, loader)
        }
        8 -> UriLoader(this)
        else -> HttpGlideUrlLoader((target as NetsRegistrationBridge).target as ModelCache<GlideUrl, GlideUrl>)
    } as ModelLoader<Any, Any>

    override fun teardown() {
    }

    override fun onMoved(i: Int, i1: Int) {
        (target as RecyclerView).itemAnimator?.also {
            it.addDuration = 500
            it.removeDuration = 500
            it.moveDuration = 500
            it.changeDuration = 500
        }
    }

    override fun onChanged(i: Int, i1: Int, o: Any?) {
        (target as RecyclerView).itemAnimator?.also {
            it.addDuration = 500
            it.removeDuration = 500
            it.moveDuration = 500
            it.changeDuration = 500
        }
    }

    /**
     * Needs a fragment target. When the binding is null, the loading layout is not shown, but the
     * registration body is still published.
     */
    override fun success(data: Any?) {
        val url = data as String?
        (target as FlightPaymentGatewayOptionFragment).run {
            binding?.run {
                loadingLayout.setVisible()
            }
            viewModel.run {
                netsRegistration.value = NetsRegistrationBody(responseText = url)
            }
        }
        Log.d("netsRegistration", url.toString())
    }

    companion object {
        @JvmStatic
        fun bind(view: View?): NetsRegistrationBridge {
            // A null view throws, and a view that is not a `TextView` fails the cast; otherwise
            // the result is a kind-2 bridge targeting that view.
            if (view == null) {
                throw NullPointerException("rootView")
            }
            return NetsRegistrationBridge(kind = 2, target = view as TextView)
        }
    }
}
