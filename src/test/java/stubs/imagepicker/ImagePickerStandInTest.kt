package stubs.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.ViewGroup
import android.widget.Button
import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File

/** The image picker and cropper stand-ins return a picked picture as a file Uri, shrunk or cropped. */
@RunWith(RobolectricTestRunner::class)
class ImagePickerStandInTest {

    private fun pickerIntent(crop: Boolean) = Intent().apply {
        putExtra("extra.image_provider", ImageProvider.GALLERY)
        putExtra("extra.crop", crop)
        putExtra("extra.max_width", 100)
        putExtra("extra.max_height", 100)
        putExtra("extra.image_max_size", 500 * 1024L)
    }

    /** Starts the picker, answers its gallery request with a 400x300 picture, returns the picker. */
    private fun pickFromGallery(crop: Boolean): ImagePickerActivity {
        val intent = pickerIntent(crop).setClassName("android.gozayaan.hometown", ImagePickerActivity::class.java.name)
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, intent).setup().get()
        val request = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val uri = Uri.parse("content://gallery.test/picture/1")
        shadowOf(picker.contentResolver).registerInputStream(uri, png.inputStream())
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        return picker
    }

    private fun size(file: File) = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.path, this)
    }

    @Test
    fun galleryPictureComesBackAsShrunkFileUri() {
        val picker = pickFromGallery(crop = false)
        val shadow = shadowOf(picker)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val uri = shadow.resultIntent.data!!
        assertEquals("file", uri.scheme)
        val file = File(uri.path!!)
        assertTrue(file.exists())
        assertEquals(file, ImagePicker.getFile(shadow.resultIntent))
        val bounds = size(file)
        assertTrue("${bounds.outWidth}x${bounds.outHeight}", bounds.outWidth in 1..100 && bounds.outHeight in 1..100)
    }

    @Test
    fun cropAskedGoesThroughUCropAndReturnsTheCroppedPart() {
        val picker = pickFromGallery(crop = true)
        val cropRequest = shadowOf(picker).nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, cropRequest.intent.component?.className)
        assertEquals(UCrop.REQUEST_CROP, cropRequest.requestCode)

        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropRequest.intent).setup().visible().get()
        crop.x.layout(0, 0, 300, 300)
        crop.x.f()
        crop.x.i(crop.x.currentScale * 2, crop.x.s.centerX(), crop.x.s.centerY())
        assertTrue(crop.K.text.endsWith("%"))
        val bar = (crop.x.parent as ViewGroup).getChildAt(1) as ViewGroup
        (bar.getChildAt(2) as Button).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        assertNotNull(UCrop.getOutput(shadowOf(crop).resultIntent))

        shadowOf(picker).receiveResult(cropRequest.intent, Activity.RESULT_OK, shadowOf(crop).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val bounds = size(File(shadowOf(picker).resultIntent.data!!.path!!))
        // zoomed in twice: about half of the 400x300 picture, within 100x100
        assertTrue("${bounds.outWidth}x${bounds.outHeight}", bounds.outWidth in 1..100 && bounds.outHeight in 1..100)
    }
}
