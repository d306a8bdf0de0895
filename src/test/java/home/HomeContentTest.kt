package home

import android.content.Context
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import shared.ItemComparator

/** What the help, dashboard and invite screens rest on: their lists, orderings and layouts. */
@RunWith(RobolectricTestRunner::class)
class HomeContentTest {

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** The FAQ sets its links on these phrases; a missing one would fail the row (setSpan at -1). */
    private fun assertFaqLinks(android: String, ios: String, video: String) {
        val questions = context.resources.getStringArray(R.array.faq_questions)
        val answers = context.resources.getStringArray(R.array.faq_answers)
        assertTrue(questions.size >= 5)
        assertEquals(questions.size, answers.size)
        assertTrue(answers[0].contains(android) && answers[0].contains(ios))
        assertTrue(answers[1].contains(video))
        // HelpFragment pairs the six video ids with these titles by position.
        assertEquals(6, context.resources.getStringArray(R.array.video_tutorials).size)
    }

    @Test
    fun faqAnswersHoldTheLinkedPhrases() = assertFaqLinks("android", "iOS", "this video")

    @Test
    @Config(qualifiers = "bn")
    fun banglaFaqAnswersHoldTheLinkedPhrases() = assertFaqLinks(
        "\u0985\u09cd\u09af\u09be\u09a8\u09cd\u09a1\u09cd\u09b0\u09af\u09bc\u09c7\u09a1",
        "\u0986\u0987\u09ab\u09cb\u09a8",
        "\u098f\u0987 \u09ad\u09bf\u09a1\u09bf\u0993"
    )

    @Test
    fun bannersShowInTheirOrderThoseWithoutOneLast() {
        val banners = listOf(HomeBannerItem(id = 3, order = null), HomeBannerItem(id = 2, order = 2), HomeBannerItem(id = 1, order = 1))
        assertEquals(listOf(1, 2, 3), banners.sortedWith(ItemComparator(3)).map { it.id })
    }

    private fun assertFinds(layout: Int, vararg ids: Int) {
        val themed = ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val root = LayoutInflater.from(themed).inflate(layout, null, false)
        ids.forEach { assertNotNull("id $it in layout $layout", root.findViewById<View>(it)) }
    }

    /** The screens look their views up by these numbers and fail without them. */
    @Test
    fun layoutsHoldTheViewsTheScreensLookUp() {
        // help: call, chat rows, button, dividers, lists, texts
        assertFinds(2131558494, 2131362152, 2131362158, 2131362194, 2131362470, 2131362520, 2131362541,
            2131362678, 2131362892, 2131363099, 2131363100, 2131363342, 2131363404, 2131363405, 2131363489,
            2131363490, 2131363506, 2131363507, 2131363508, 2131363588, 2131363589)
        // invite (the header is a text here)
        assertFinds(2131558503, 2131361879, 2131362140, 2131362181, 2131362643, 2131362708, 2131362892,
            2131363496, 2131363535, 2131363620)
        // campaign dialog
        assertFinds(2131558477, 2131362626, 2131362647, 2131362697, 2131362738, 2131363713, 2131363761)
        // FAQ row and help video row
        assertFinds(2131558604, 2131362604, 2131363679, 2131363680)
        assertFinds(2131558605, 2131362733, 2131362751, 2131363761, 2131363862)
    }
}
