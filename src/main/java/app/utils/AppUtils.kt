/*
 * Gathers stateless helpers: an EGL probe of the GPU texture limit, lookup of an activity's
 * navigation parent from the manifest, combinatorial counting, bit-level integer decoding, and the
 * handling of stored push data. Several helpers build on each other: the parent-intent helpers
 * call getParentActivityName, countSequences calls binomial, and readSignedInt calls
 * readGammaCode. getPendingPushData reads the stored list through getPushNotificationData, stamps
 * each entry, clears the stored entry and serializes the result with toJsonArray. The only state
 * shared between calls is that stored preference entry.
 */
package app.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import app.compat.PushNotificationData
import bits.BitReader
import java.sql.SQLException
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import kotlin.math.max
import kotlin.math.min
import kotlin.reflect.KClass
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.google.android.gms.tasks.Task as DomesticCitySelectionBinding
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import views.ViewFinder

internal object AppUtils {
    /**
     * Builds a throwaway OpenGL ES 2 context on a tiny pbuffer, because glGetIntegerv needs a
     * current context, then reads GL_MAX_TEXTURE_SIZE and tears everything down again.
     */
    internal fun queryMaxTextureSize(): Int {
        val eglDisplay: EGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1)

        val configAttributes = intArrayOf(
            EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
            EGL14.EGL_LEVEL, 0,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
        )
        val eglConfigs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        EGL14.eglChooseConfig(
            eglDisplay,
            configAttributes,
            0,
            eglConfigs,
            0,
            eglConfigs.size,
            numConfigs,
            0
        )

        // If no config matches, there is nothing to make current, so 0 means the limit is unknown.
        if (numConfigs[0] == 0) {
            return 0
        }

        val eglConfig = eglConfigs[0]

        val surfaceAttributes = intArrayOf(
            EGL14.EGL_WIDTH, 64,
            EGL14.EGL_HEIGHT, 64,
            EGL14.EGL_NONE
        )
        val eglSurface: EGLSurface =
            EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttributes, 0)

        val contextAttributes = intArrayOf(
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL14.EGL_NONE
        )
        val eglContext: EGLContext =
            EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttributes, 0)
        // The query below reads from whichever context is current on this thread, so this call
        // must come first.
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)

        val maxTextureSize = IntArray(1)
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0)

        // The context is released from the thread before the surface and context are destroyed,
        // and then the display is terminated.
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroySurface(eglDisplay, eglSurface)
        EGL14.eglDestroyContext(eglDisplay, eglContext)
        EGL14.eglTerminate(eglDisplay)

        return maxTextureSize[0]
    }

    /**
     * Keeps the SQL state when the cause is itself an SQLException; initCause is used because
     * neither constructor here accepts a cause.
     */
    internal fun toSqlException(reason: String, cause: Throwable): SQLException =
        when (cause) {
            is SQLException ->
                SQLException(reason, cause.sqlState)

            else ->
                SQLException(reason)
        }
        .apply { initCause(cause) }

    /**
     * Throws PackageManager.NameNotFoundException when the component is unknown; returns null when
     * neither the manifest attribute nor the meta-data names a parent.
     */
    internal fun getParentActivityName(context: Context, componentName: ComponentName): String? {
        val packageManager = context.packageManager

        // always includes GET_META_DATA and disabled components
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                269222528
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                787072
            } else {
                640
            }

        val activityInfo = packageManager.getActivityInfo(componentName, flags)
        // First try the explicit parent activity name attribute
        val parentActivity = activityInfo.parentActivityName
        if (parentActivity != null) {
            return parentActivity
        }

        // Otherwise fall back to the support library meta-data entry
        val metaData = activityInfo.metaData ?: return null
        val parentClassName = metaData.getString("android.support.PARENT_ACTIVITY") ?: return null
        // Names starting with '.' are relative to the app's package
        return if (parentClassName[0] == '.') context.packageName + parentClassName else parentClassName
    }

    /**
     * A parent that has no parent of its own is the root of the navigation chain, so it gets a
     * main-activity intent; otherwise a plain component intent is used. Lookup failures propagate
     * to the caller.
     */
    internal fun getParentIntentFor(context: Context, componentName: ComponentName): Intent? {
        val parentActivity = getParentActivityName(context, componentName) ?: return null
        val parentComponentName = ComponentName(componentName.packageName, parentActivity)
        return if (getParentActivityName(context, parentComponentName) == null) {
            Intent.makeMainActivity(parentComponentName)
        } else {
            Intent().setComponent(parentComponentName)
        }
    }


    /**
     * Prefers the platform's own answer and falls back to the manifest lookup, resolving the
     * parent within the activity's own package.
     */
    internal fun getParentIntent(activity: AppCompatActivity): Intent? {
        val result = activity.getParentActivityIntent()
        if (result != null) {
            return result
        }
        val parentActivity: String?
        try {
            parentActivity = getParentActivityName(activity, activity.componentName)
        } catch (e: PackageManager.NameNotFoundException) {
            // An unknown calling activity is a programming error, so it becomes an unchecked
            // exception.
            throw IllegalArgumentException(e)
        }
        if (parentActivity == null) {
            return null
        }
        val parentComponentName = ComponentName(activity, parentActivity)
        return try {
            if (getParentActivityName(activity, parentComponentName) == null) {
                Intent.makeMainActivity(parentComponentName)
            } else {
                Intent().setComponent(parentComponentName)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A parent name that cannot be resolved only gets logged, and the caller receives
            // null.
            Log.e(
                "NavUtils",
                "getParentActivityIntent: bad parentActivityName '" + parentActivity +
                        "' in manifest"
            )
            null
        }
    }

   /**
    * str1 must be equal in length to str2 or exactly one character longer, otherwise
    * IllegalArgumentException. For example, "ace" and "bd" give "abcde".
    */
   internal fun interleave(str1:String, str2:String):String{
        var len1 = str1.length
        val len2 = str2.length
        require(len1 - len2 in 0..1) { "Invalid input received" }

        val res = StringBuilder(len1 + len2)
        for (i in 0 until len1) {
            res.append(str1[i])
            if (len2 > i) res.append(str2[i])
        }
        return res.toString()
    }

    /**
     * Throws if the package has no launch intent; the restart intent clears the current task and
     * starts the launcher activity as its new root, and the optional activity is then finished.
     */
    internal fun restartApp(activity: FragmentActivity?, context: Context) {
        val packageManager =context.packageManager
        val intent = packageManager.getLaunchIntentForPackage(context.packageName)!!
        val componentName = intent.component
        val mainIntent = Intent.makeRestartActivityTask(componentName)
        context.startActivity(mainIntent)
        activity?.finish()
    }

    /**
     * Maps ordinal 0, 1 and 2 to 1, 2 and 3; any other ordinal falls back to 1.
     */
    internal fun findCode(ordinal: Int): Int {
        val values = intArrayOf(1, 2, 3)
        for (value in values) {
            if (value - 1 == ordinal) {
                return value
            }
        }
        return 1
    }

    /**
     * Computes C(a, b) by multiplying a down to max(a-b, b)+1 while dividing by 1..min(a-b, b)
     * along the way, so each partial result stays an exact integer. For example, binomial(5, 2)
     * gives 5/1=5, then 5*4/2=10. All products are Int, so large inputs must stay within its
     * range.
     */
    internal fun binomial(a: Int, b: Int): Int {
        val m = min(a - b, b)
        val M = max(a - b, b)

        var res = 1
        var i = 1
        var j = a
        while (j > M) {
            res *= j
            if (i <= m) {
                res /= i++
            }
            j--
        }
        while (i <= m) {
            res /= i++
        }
        return res
    }

    /**
     * Walks the blocks in order and, for each smaller first value ai that block could take, counts
     * how many ways the remaining total can split into the remaining blocks with no part above
     * block1Size. For example, a=[2,1] with block1Size 5 counts only [1,2] and returns 1.
     */
    internal fun countSequences(
        a: IntArray,
        block1Size: Int,
        fixedFlagCount: Boolean
    ): Int {
        var n = a.sum()
        val blockCount = a.size
        var num = 0
        var flagCount = 0
        // The last block is skipped because, once the earlier blocks are fixed, it is determined
        // by the remaining total.
        for (blockN in 0 until blockCount - 1) {
            flagCount = flagCount or (1 shl blockN)
            var ai = 1
            while (ai < a[blockN]) {
                // Where r is the number of blocks left, C(n-ai-1, r-1) counts every split of n-ai
                // into r positive parts.
                var curComb = binomial(n - ai - 1, blockCount - blockN - 2)
                // flagCount holds a bit for each block that has not yet finished an inner pass.
                // The correction C(n-ai-r-1, r-1) is therefore applied only once every block so
                // far has had a counted value, and only when n-ai-r is at least r.
                if (fixedFlagCount && flagCount == 0 &&
                    n - ai - (blockCount - blockN - 1) >= blockCount - blockN - 1
                ) {
                    curComb -= binomial(n - ai - (blockCount - blockN), blockCount - blockN - 2)
                }
                // Splits in which a part is wider than block1Size are removed: with several parts,
                // the count for one oversized part is multiplied by r; with a single part, that
                // part is n-ai itself.
                if (blockCount - blockN - 1 > 1) {
                    var wayCount = 0
                    var width = n - ai - (blockCount - blockN - 2)
                    while (width > block1Size) {
                        wayCount += binomial(n - ai - width - 1, blockCount - blockN - 3)
                        width--
                    }
                    curComb -= (blockCount - blockN - 1) * wayCount
                } else if (n - ai > block1Size) {
                    curComb -= 1
                }
                num += curComb
                ai++
                flagCount = flagCount and (1 shl blockN).inv()
            }
            // the remaining blocks share what is left of the total
            n -= ai
        }
        return num
    }

    /**
     * Returns at once if the task has already finished, checking failure first, then cancellation,
     * then the result; otherwise it suspends until completion.
     */
    internal suspend fun <T> DomesticCitySelectionBinding<T>.awaitTask(): T {
        if (isComplete) {
            val e = exception
            return if (e == null) {
                if (isCanceled) {
                    throw CancellationException("Task $this was cancelled normally.")
                } else {
                    result
                }
            } else {
                throw e
            }
        } else {
            // No cancellation handler is registered, so cancelling the coroutine does not cancel
            // the underlying task.
            return suspendCancellableCoroutine { continuation ->
                // the listener runs directly on the thread that completes the task; a failure is
                // checked before cancellation, as above
                addOnCompleteListener(Executor { command -> command.run() }) { task ->
                    val e = task.exception
                    when {
                        e != null -> continuation.resumeWithException(e)
                        task.isCanceled -> continuation.cancel()
                        else -> continuation.resume(task.result)
                    }
                }
            }
        }
    }


    internal val KClass<*>.javaObjectType: Class<*>
        get() {
            val jClass: Class<*> = java
            // Primitive classes map to their boxed wrapper, so Int::class gives java.lang.Integer.
            // Non-primitive classes are returned unchanged. (In this getter "java" is the
            // receiver's class, so the wrappers are looked up by name.)
            return jClass.takeIf { !it.isPrimitive } ?: when (jClass.name) {
                "boolean" -> Class.forName("java.lang.Boolean")
                "char" -> Class.forName("java.lang.Character")
                "byte" -> Class.forName("java.lang.Byte")
                "short" -> Class.forName("java.lang.Short")
                "int" -> Class.forName("java.lang.Integer")
                "float" -> Class.forName("java.lang.Float")
                "long" -> Class.forName("java.lang.Long")
                "double" -> Class.forName("java.lang.Double")
                "void" -> Class.forName("java.lang.Void")
                else -> jClass
            }
        }

    /**
     * The unchecked cast exists only so that the result is typed as Class<Any>.
     */
    internal val KClass<*>.javaClass: Class<Any>
        get() = (this as KClass<Any>).java

    internal fun <T : View> findChildViewById(root: View, id: Int): T? = ViewFinder.findChildViewById(root, id)

    /**
     * The first pass sums all lengths, and copyOf pads a with nulls to that total, which is why
     * the result is typed T?. The second pass then copies each b in order. For example, [1,2], [3]
     * and [4,5] give [1,2,3,4,5].
     */
    internal fun <T> concatArrays(a: Array<T>, vararg b: Array<T>): Array<T?> {
        var i = a.size
        b.forEach { arrayItem -> i += arrayItem.size }
        val result = a.copyOf(i)
        i = a.size
        b.forEach { arrayItem ->
            arrayItem.copyInto(result, i)
            i += arrayItem.size
        }
        return result
    }

    /**
     * Each entry becomes an object holding its time stamp, data and time line (as a double); if a
     * JSONException occurs, the entries added so far are returned.
     */
    internal fun toJsonArray(payload: ArrayList<PushNotificationData>): JSONArray {
        val ret = JSONArray()

        return try {
            payload.forEach { value ->
                val json = JSONObject()
                json.put("timeStamp", value.timeStamp)
                json.put("uxCamData", value.uxCamData)
                json.put("timeLine", value.timeLine.toDouble())
                ret.put(json)
            }
            ret
        } catch (ex: JSONException) {
            ex.message
            ret
        }

    }

    // Counts leading zero bits, then reads that many bits as an offset
    internal fun readGammaCode(to: BitReader): Int {
        // n is capped at 31, so 1 shl n stays within Int.
        var n = 0
        while (to.readBit() == 0 && n < 31) {
            n++
        }
        // For example, bits 0,0,1 followed by 10 give n=2, which reads 2 and adds 3 to give 5.
        return if (n > 0) {
            (to.readBits(n) + ((1 shl n) - 1)).toInt()
        } else {
            0
        }
    }

    // Maps 0, 1, 2, 3, 4 ... to 0, 1, -1, 2, -2 ...
    internal fun readSignedInt(from: BitReader): Int {
        val unsignedInt = readGammaCode(from)

        // An odd code yields a positive factor and an even code a negative one, so 3 gives
        // (1+1)*1=2 and 4 gives (0+2)*-1=-2.
        return ((unsignedInt and 1) + (unsignedInt shr 1)) * ((unsignedInt and 1 shl 1) - 1)
    }

    /**
     * A null context or no stored string yields an empty list. If the stored text is not an array,
     * or an element is not an object, parsing stops with the entries read so far.
     */
    internal fun getPushNotificationData(context: Context?): ArrayList<PushNotificationData> {
        val data = ArrayList<PushNotificationData>()

        val pref = context?.getSharedPreferences("UXCamPreferences", Context.MODE_PRIVATE)
        val strPushData = pref?.getString("push_notification_data", null) ?: ""
        try {
            if (!strPushData.isNullOrEmpty()) {
                val jsonArray = JSONArray(strPushData)
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    var uxCamData = PushNotificationData(
                        timeStamp = 0, uxCamData = JSONObject()
                    );
                    // An entry with a missing or malformed field is kept as a placeholder with
                    // time stamp 0 and empty data, so positions still match the stored array.
                    try {
                        uxCamData = PushNotificationData(
                            timeStamp = jsonObject.getLong("timeStamp"),
                            uxCamData = JSONObject(jsonObject.getString("uxCamData"))
                        )
                    } catch (jsException: JSONException) {
                        //do nothing
                    }
                    data.add(uxCamData)
                }
            }
        } catch (jsonException: JSONException) {
            jsonException.message
        }
        return data
    }

    /**
     * Gives each entry a time line in seconds, measured from the start of a window that is
     * duration seconds long and ends now. For example, with duration 10, now at 100000 ms and a
     * stamp of 95000, the value is (95000-90000)/1000 = 5.0.
     */
    internal fun getPendingPushData(context: Context?, duration: Double): JSONArray {
        val arrayList = getPushNotificationData(context)
        val newData = ArrayList<PushNotificationData>()
        arrayList.forEach { data ->
            data.timeLine =
                ((data.timeStamp - (System.currentTimeMillis() - duration * 1000.00)) / 1000.00).toFloat()
            newData.add(data)
        }
        val pref = context?.getSharedPreferences("UXCamPreferences", Context.MODE_PRIVATE)
        // The stored data is read before it is removed, so a second call returns an empty array.
        pref?.edit()?.remove("push_notification_data")?.apply()
        return toJsonArray(newData)
    }

}
