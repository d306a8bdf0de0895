package app.util.graphics

import android.graphics.Bitmap
import android.gozayaan.hometown.start.qrText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J25: the PayNow QR is drawn with zxing and reads back as the payment url. */
@RunWith(RobolectricTestRunner::class)
class CommonUtilsQrTest {

    @Test
    fun qrCodeOfThePaymentUrlReadsBackAsTheUrl() {
        val url = "http://127.0.0.1:8080/payment/gateway/TRN1234ABCD"
        val bitmap = CommonUtils.createQrCode(url)
        assertNotNull(bitmap)
        assertEquals(400, bitmap!!.width)
        assertEquals(400, bitmap.height)
        assertEquals(Bitmap.Config.RGB_565, bitmap.config)
        assertEquals(url, qrText(bitmap))
    }
}
