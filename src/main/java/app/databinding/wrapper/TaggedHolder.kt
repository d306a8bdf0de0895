/*
 * Wraps one untyped target object behind many callback, provider and loader interfaces, each
 * method casting target to the one type it needs and delegating to it. The kind number picks
 * between behaviours where one method serves several targets: onCleared and onReset branch on 6,
 * toString on 11 and build on 27. Each secondary constructor fixes both kind and target, so the
 * caller must pair an instance only with the methods that match its target. Calling any other
 * method casts target to a type it does not have and throws ClassCastException.
 */
package app.databinding.wrapper

import com.google.android.gms.tasks.Task as PendingTask
import com.google.android.gms.tasks.SuccessContinuation as TaskContinuation
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.FirebaseCrashlytics

import androidx.appcompat.view.menu.MenuPresenter.Callback as MenuCallback
import androidx.appcompat.view.menu.MenuBuilder as PassportImageResultCallback

import cards.IncludeCardBinding

import android.content.ClipData
import android.content.ContentProviderClient
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.Resources
import android.database.Cursor
import android.gozayaan.hometown.utils.custom_edit_text.CustomTextField
import android.gozayaan.hometown.views.fragments.remittance.RemittanceBankFormFragment
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.RemittanceKycVerificationAddressFormFragment
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.BadParcelableException
import android.os.NetworkOnMainThreadException
import android.os.RemoteException
import android.util.Log
import android.util.Pair
import android.view.ContentInfo
import android.view.View

import android.view.Window
import androidx.appcompat.widget.X_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.e
import androidx.viewpager2.widget.ViewPager2

import indicator.LevelIndicator

import snackbar.SnackbarController

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory as n_2
import com.airbnb.lottie.LottieResult
import com.airbnb.lottie.network.FileExtension
import com.google.android.gms.measurement.api.AppMeasurementSdk

import com.bumptech.glide.load.Encoder as FileEncoder
import com.bumptech.glide.load.Options as PictureUploadCallback
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool

import com.google.android.gms.measurement.api.AppMeasurementSdk.OnEventListener as MeasurementEventListener
import app.compat.ViewRegion

import i.TextFieldListener

import inject.ValueProvider

import levels.LevelListener

import logging.CompositionLogger

import state.StateListener

import fonts.ProviderQuery

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.regex.Pattern
import java.util.zip.ZipInputStream

import com.bumptech.glide.load.model.ModelLoaderFactory as LoaderFactory
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelCache as LoaderPool
import com.bumptech.glide.load.model.MultiModelLoaderFactory as LoaderRegistry
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ResourceLoader as ResourceUriLoader
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader as SharedLoader

import okhttp3.ResponseBody

import retrofit.mime.TypedInput

// kind selects which behaviour the shared methods use for the held target
open class TaggedHolder(val kind: Int, var target:Any?):



    TypedInput, ValueProvider, TextFieldListener, MenuCallback, X_2, e, ProviderQuery,
    com.google.android.material.button.a_2, TaskContinuation<Any?, Any?>, LevelListener,

    StateListener, LoaderFactory<Any, Any>, FileEncoder<Any>

{

    /**
     * Stores o as the target under kind i.
     */
    constructor(o: Any?, i:Int,  o1: Any?) : this( i, o){


    }




    /**
     * Uses kind 25 and holds b3 as the target.
     */
    constructor(layout: ConstraintLayout, b3: com.google.android.material.datepicker.c_2) : this(25, b3)

    /**
     * Kind 18 holds an unmodifiable view over a fresh HashMap copy of m.a, so later changes to m.a
     * do not show through and writes through the target throw UnsupportedOperationException.
     */
    constructor(m: com.bumptech.glide.g_2) : this(18,Collections.unmodifiableMap(HashMap(m.a)))

    /**
     * Kind 23 holds an unstable client for the provider behind uri, which can be null when no
     * provider matches; queryProvider and close both tolerate that null, and close must be called
     * to release the client.
     */
    constructor(  uri: Uri, context: Context) :this(23,  context.contentResolver.acquireUnstableContentProviderClient(uri))




    /**
     * Kind 11 holds the ContentInfo read by a, p, f, m and toString.
     */
    constructor(info: ContentInfo) : this(11, info)




    /**
     * Only kind 27 gets a target, a model cache sized 7 that build hands to the URL loader; every
     * other kind starts with a null target.
     */
    constructor(temp: Int) : this(temp,  if(temp==27)LoaderPool<GlideUrl, GlideUrl>(7) else null)

    /**
     * Target must be the AppMeasurementSdk instance.
     */
    fun addEventListener(listener: MeasurementEventListener) {
        // The SDK skips a listener that is already registered, wraps it, and retries the
        // registration on its own worker when the calling thread fails.
        (target as AppMeasurementSdk).registerOnMeasurementEventListener(listener)
    }

    /**
     * The next index comes from the pager passed in but is applied to the binding's pager, with
     * smooth scrolling; for currentItem 2 it requests page 3. Nothing moves while user input is
     * disabled, and the result is true either way.
     */
    override fun advancePage(view: View?): Boolean {
        val pager = view as ViewPager2
        val nextItem= pager.currentItem+ 1
        val vp2 = (target as IncludeCardBinding).viewPager
        if ((vp2 as ViewPager2).isUserInputEnabled) {
            vp2.setCurrentItem(nextItem, true)
        }
        return true
    }

    /**
     * Attempts need no handling here.
     */
    override fun onAttempt(i: Int) {

    }

    /**
     * Forwards the submenu opening to the window callback with the same id 108 that onCloseMenu
     * passes, and reports it handled even when no callback is set.
     */
    override fun onOpenSubMenu(menu: PassportImageResultCallback): Boolean {
        val callback = (target as Window).callback
        if (callback != null) {
            callback.onMenuOpened(108,menu)
        }
        return true
    }

    /**
     * Both branches return an already completed task holding null, so the continuation never waits
     * on the send. Null settings only log a warning, and reports are sent only when settings
     * arrived.
     */
    override fun then(appSettingsData: Any?): PendingTask<Any?> {
        val settings = appSettingsData
        return if (settings == null) {
            Log.w(
                "FirebaseCrashlytics",
                "Received null app settings, cannot send reports at crash time.",
                null
            )
            Tasks.forResult(null)
        } else {
            // Send the completed reports
            (target as FirebaseCrashlytics).sendUnsentReports()
            Tasks.forResult(null)
        }

    }

    /**
     * Kind 6 resets the default contact name to the recipient name, or to an empty string when
     * that is null, then refreshes the confirm button. Any other kind treats the target as the
     * address form: it refreshes the next button, then copies the field text into the view model
     * and into its state handle under a fixed key.
     */
    override fun onCleared() {
        when(kind)
        {

            6->{

                (target as RemittanceBankFormFragment).defaultContactName = (target as RemittanceBankFormFragment).recipientName ?: ""
                (target as RemittanceBankFormFragment).updateConfirmButton();
            }
            else->{

                RemittanceKycVerificationAddressFormFragment.updateNextButton( (target as RemittanceKycVerificationAddressFormFragment))
                val d = (target as RemittanceKycVerificationAddressFormFragment).getViewModel()
                val data = ((target as RemittanceKycVerificationAddressFormFragment).binding!!.e as CustomTextField).text
                d.unvalidatedAddress = data
                d.stateHandle.set("remittance_kyc_address_without_validation", data)
            }

        }
    }

    /**
     * Runs the same per-kind steps as onCleared.
     */
    override fun onReset() {
        when(kind)
        {

            6->{

                (target as RemittanceBankFormFragment).defaultContactName = (target as RemittanceBankFormFragment).recipientName ?: ""
                (target as RemittanceBankFormFragment).updateConfirmButton();
            }
            else->{

                RemittanceKycVerificationAddressFormFragment.updateNextButton( (target as RemittanceKycVerificationAddressFormFragment))
                val d = (target as RemittanceKycVerificationAddressFormFragment).getViewModel()
                val data = ((target as RemittanceKycVerificationAddressFormFragment).binding!!.e as CustomTextField).text
                d.unvalidatedAddress = data
                d.stateHandle.set("remittance_kyc_address_without_validation", data)
            }

        }
    }


    /**
     * a, p, f and m expose the clip, source, flags and the held ContentInfo itself for a kind 11
     * target.
     */
    override fun a(): ClipData {
        return  (target as ContentInfo).clip
    }
    override fun p(): Int {
        return  (target as ContentInfo).source
    }
    override fun f(): Int {
        return  (target as ContentInfo).flags
    }
    override fun m(): ContentInfo {
        return target as ContentInfo
    }
    /**
     * Only kind 11 prints the wrapped ContentInfo inside ContentInfoCompat{...}; other kinds use
     * the inherited text.
     */
    override fun toString(): String {
        if(kind==11)
            return "ContentInfoCompat{" + (target as ContentInfo?) + "}"
        return super.toString()
    }







    /**
     * State changes need no handling here.
     */
    override fun onStateChanged(newState: Int) {
        // Do nothing
    }

    /**
     * Streams the held OkHttp response body.
     */
    override fun `in`(): InputStream {
        return (target as ResponseBody).byteStream()
    }

    override fun length(): Long {
        // OkHttp reports -1 here when the body length is unknown.
        return (target as ResponseBody).contentLength() // total size

    }

    /**
     * Null when the response carries no content type.
     */
    override fun mimeType(): String? {
        val body = (target as ResponseBody).contentType()
        return body?.toString()
    }



    /**
     * Parses a Lottie animation from a stream, as a zip archive or as JSON. Without a fileName it
     * parses straight from the stream under no cache key. With one it writes the stream to a temp
     * file through the CompositionCache target, parses that file under cacheKey, and on success
     * renames the file to drop the ".temp" part.
     */
    @Throws(IOException::class)
    fun parseComposition(
         cacheKey: String,
        inputStream: InputStream,
        contentType: String?,
        fileName: String?
    ): LottieResult<LottieComposition> {
        // A missing content type is treated as JSON.
        val actualContentType = contentType ?: "application/json"
        var result: LottieResult<LottieComposition>
        val fileExtension: FileExtension
        if (actualContentType.contains("application/zip") || actualContentType.contains("application/x-zip") || actualContentType.contains(
                "application/x-zip-compressed"
            ) || Pattern.compile("\\?").split(cacheKey)[0].endsWith(".lottie")
        ) {
            // This is a .lottie file
            CompositionLogger.trace()
            fileExtension = FileExtension.ZIP

            result = if (fileName == null) {
                n_2.fromZipStreamSync( ZipInputStream(inputStream), null)
            } else {
                // The whole input stream is consumed into the temp file before parsing starts.
                val file =(target as CompositionCache).writeTempCacheFile(cacheKey, inputStream, fileExtension)

                n_2.fromZipStreamSync( ZipInputStream(
                        FileInputStream(file)), cacheKey)
            }
        } else {
            CompositionLogger.trace()
            fileExtension = FileExtension.JSON

            result= if (fileName == null) {
                n_2.fromJsonInputStreamSync(inputStream, null)
            } else {
                val file =(target as CompositionCache).writeTempCacheFile(cacheKey, inputStream, fileExtension)

                n_2.fromJsonInputStreamSync(FileInputStream(file.absolutePath), cacheKey)
            }

        }


        // The rename runs only after a successful parse, so a failed parse leaves the temp file
        // under its temp name.
        if (fileName != null && result.value != null) {
            val extension = CompositionCache.fileNameFor(cacheKey, fileExtension, true)
            val parent = (target as CompositionCache).parentDir()
            val file = File(parent, extension)
            // Every ".temp" in the whole absolute path is removed, not only the one in the file
            // name.
            val cacheFile = File(file.absolutePath.replace(".temp", ""))
            val renamed =
                file.renameTo(cacheFile)
            CompositionLogger.trace()
            // A failed rename is only logged; the parsed result is still returned.
            if (!renamed) {
                CompositionLogger.warning("Unable to rename cache file " + file.absolutePath + " to " + cacheFile.absolutePath + ".")
            }
        }
        return result
    }

    /**
     * templateView must be non-null or the !! throws. The view is hidden only while attached to a
     * parent, but the controller state is set to 0 in every case.
     */
    fun hideView(templateView: View?) {
        if (templateView!!.getParent() != null) {
            templateView.setVisibility(View.GONE) // Hide the template view if it has a parent
        }
        (target as SnackbarController).updateState(
            0
        )
    }


    /**
     * Passes the same id 108 as onOpenSubMenu; nothing happens when the window has no callback.
     */
    override fun onCloseMenu(menu: PassportImageResultCallback, cb: Boolean) {
        (target as Window).callback?.onPanelClosed(108, menu)
    }

    override fun queryProvider(
        uri: Uri?,
        projection: Array<out String>?,
        queryArgs: Array<out String>?
    ): Cursor? {
        // A null target yields null without querying. The selection is fixed to "query = ?" with
        // queryArgs as its arguments, and uri must be non-null. Only RemoteException is caught and
        // turned into a logged null; other exceptions propagate.
        return try {
            target?.let {
                (it as ContentProviderClient).query(
                    uri!!,
                    projection,
                    "query = ?",
                    queryArgs,
                    null,
                    null
                )
            }
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    /**
     * Safe to call with a null target; the client must not be used after release.
     */
    override fun close() {
        (target as ContentProviderClient?)?.release()

    }

    // region Model Loader
    override fun build(factory: LoaderRegistry): ModelLoader<Any, Any> {
        // Kind 27 builds the URL loader over the shared model cache. Any other kind asks the
        // registry for a Uri to AssetFileDescriptor loader and wraps it with the Resources target.
        return if(kind==27)
            return SharedLoader(target as LoaderPool<GlideUrl, GlideUrl>) as ModelLoader<Any, Any>

        else
        {
            val rawFactory = factory.build( Uri::class.java,  AssetFileDescriptor::class.java)
            ResourceUriLoader( (target as Resources), rawFactory) as ModelLoader<Any, Any>
        }
    }

    /**
     * Neither built loader holds anything that needs releasing here.
     */
    override fun teardown() {
    }

//endregion

    override fun get(): Any? {
        // Returns the held object as is, including null.
        return target
    }

    /**
     * Target must be a LevelIndicator, as in setLevel.
     */
    override fun reset() {
        (target as LevelIndicator).reset()

    }

    override fun setLevel(level: Int) {
        (target as LevelIndicator).setLevel(level)

    }

    /**
     * Copies an InputStream into file through a 65536-byte buffer borrowed from the ArrayPool
     * target. It returns true only when the copy and the first close both finish. An IOException
     * is logged at debug level when enabled and yields false. The finally block closes again and
     * returns the buffer to the pool on every path. The input stream is left open.
     */
    override fun encode(data: Any, file: File, options: PictureUploadCallback): Boolean {
        val data = data as InputStream
        var success = false
        val buffer = (target as ArrayPool).get(65536,
                ByteArray::class.java) as ByteArray
        var outputStream: OutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            var c: Int
            // read returns the byte count or -1 at the end, and only that count is written because
            // a read can fill the buffer partly. A 100000-byte stream is written as 65536 bytes,
            // then 34464.
            while (data.read(buffer).also { c = it } != -1) {
                outputStream.write(buffer, 0, c)
            }

            outputStream.close()
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d(
                    "StreamEncoder",
                    "Failed to encode data onto the OutputStream",
                    e
                )
            }
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
                // Do nothing, this is best effort.
            }

            // Return the buffer to the pool.
            (target as ArrayPool).put(buffer)
        }
        return success
    }


    /**
     * drawView renders a view into its bounds on another canvas. A view with zero width or height
     * is skipped. Otherwise the view draws from its own origin into a bitmap sized to the bounds,
     * which crops anything past that size. The bitmap is drawn at the bounds' top-left and then
     * recycled. For bounds (10, 20, 110, 70) it makes a 100 by 50 bitmap and draws it at (10, 20).
     */
    companion object{
        // region Custom Drawers
        //To draw a custom view in to the canvas
        @JvmStatic
        fun drawView(canvas: Canvas, entry: ViewRegion) {
            val view = entry.view
            if (view.getWidth() != 0 && view.getHeight() != 0) {


                val relPosition = entry.bounds

                // Create a local bitmap that is already cropped to the correct size
                val local = Bitmap.createBitmap(
                    relPosition.right - relPosition.left,
                    relPosition.bottom - relPosition.top,
                    Bitmap.Config.ARGB_8888
                )

                val localCanvas = Canvas(local)

                view.draw(localCanvas)

                canvas.drawBitmap(
                    local,
                    relPosition.left.toFloat(),
                    relPosition.top.toFloat(),
                    Paint()
                )

                local.recycle()
            }
        }

        //endregion
    }

}
