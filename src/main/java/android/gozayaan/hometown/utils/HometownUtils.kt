/*
 * Top-level Android helpers for views, navigation, locale, dialogs and lookups keyed by a
 * two-letter region or nationality code. Several small `when` tables map SG, MY and BD to names,
 * cities, airports, airport codes and currencies, and return an empty string for any other code.
 * `getDefaultAirport` combines four of these tables, reading `PrefManager` on every call. Airport
 * and career lookups scan in-memory lists with case-insensitive substring matching, and the first
 * match in list order wins. `bindScrollListeners` sets the floating button's first visibility,
 * then attaches the scroll and click listeners.
 */
package android.gozayaan.hometown.utils

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.LocalAirportList
import android.gozayaan.hometown.data.LocalCareerList
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.flight.body.Airport
import android.gozayaan.hometown.data.models.local.FragmentOrigin
import android.gozayaan.hometown.data.utils.flightDetailsScrollDownEvent
import android.gozayaan.hometown.data.utils.flightDetailsScrollUpEvent
import android.gozayaan.hometown.data.utils.helpScrollDownEvent
import android.gozayaan.hometown.data.utils.helpScrollUpEvent
import android.gozayaan.hometown.data.utils.searchResultScrollDownEvent
import android.gozayaan.hometown.data.utils.searchResultScrollUpEvent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.net.toUri
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.hometown.support.BaseBottomSheetFragment
import com.google.android.material.textfield.TextInputLayout
import com.segment.analytics.Properties
import compat.getColorCompat
import compat.getColorStateListCompat
import compat.getDrawableCompat
import drawables.getColorDrawable
import java.util.Locale
import kotlin.math.pow
import kotlin.text.Regex
import kotlinx.coroutines.launch
import androidx.navigation.fragment.NavHostFragment.Companion.findNavController as navControllerOf

/**
 * Wraps the resolved color in a single-state `ColorStateList`, so the same tint applies in every
 * view state.
 */
fun ImageView.setImageTintColor(color: Int?) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(context.getColorCompat(color)))
}

/**
 * Returns null while the fragment is detached instead of asking `NavHostFragment` for a
 * controller, so callers must handle null.
 */
fun Fragment.getNavController(): NavController? {
    return if (isAdded) navControllerOf(this) else null
}

/**
 * The `*` quantifier accepts the empty string, so "" is numeric while "-1", "1.5" and "12a" are
 * not; only ASCII digits match.
 */
val String.isNumeric: Boolean
    get() = matches(Regex("^[0-9]*$"))


/**
 * Null or any code other than SG, MY or BD gives an empty string, which `getDefaultAirport` passes
 * on as the airport code.
 */
fun countryAirportCode(region: String?): String = when (region) {
    "SG" -> "SIN"
    "MY" -> "KUL"
    "BD" -> "DAC"
    else -> ""
}

/**
 * Scales by 100, rounds with `Math.round` (halves go toward positive infinity) and scales back;
 * for example 1.236 becomes 123.6, then 124, then 1.24. NaN throws `IllegalArgumentException`.
 */
fun Double.roundToTwoDecimals(): Double {
    val factor = 10.0.pow(2)
    val value = times(factor)
    require(!value.isNaN()) {
        "Cannot round NaN value."
    }
    return Math.round(value) / factor
}

fun Uri?.getFilePathFromUri(context: Context): String? {
    val projection = arrayOf(MediaStore.Images.Media.DATA)
    // The result is null when the Uri is null, or the query returns no cursor, no rows or no DATA
    // column.
    if (this != null) {
        val cursor = context.contentResolver.query(this, projection, null, null, null)
        // `use` closes the cursor on every return path, including the early return below.
        cursor?.use {
            val columnIndex = it.getColumnIndex(MediaStore.Images.Media.DATA)
            // `getColumnIndex` gives -1 when the provider has no DATA column, and `moveToFirst` is
            // false for an empty result; only the first row is ever read.
            if (columnIndex < 0 || !it.moveToFirst()) return null
            val filePath = it.getString(columnIndex)
            return filePath
        }
    }
    return null
}

/**
 * Same table as `getCountryNameFromCode`: an unknown code gives an empty string.
 */
fun getCountryName(country: String): String = when (country) {
    "SG" -> "Singapore"
    "MY" -> "Malaysia"
    "BD" -> "Bangladesh"
    else -> ""
}

/**
 * Reads `PrefManager.region` at call time, so the flag follows the current preference; callers
 * must handle null for an unknown region.
 */
fun getRegionFlag(context: Context): Drawable? {
    return when (PrefManager.region) {
        "SG" -> context.getDrawableCompat(R.drawable.ic_flag_sg)
        "MY" -> context.getDrawableCompat(R.drawable.ic_flag_my)
        "BD" -> context.getDrawableCompat(R.drawable.ic_flag_bd)
        else -> null
    }
}

/**
 * Only BD and PK nationalities have a currency; every other value, including the nationality codes
 * SG and MY, gives an empty string.
 */
fun getNationalityCurrencyCode(): String = when (PrefManager.nationality) {
    "BD" -> "BDT"
    "PK" -> "PKR"
    else -> ""
}

/**
 * Accepts only ASCII letters and spaces, and the empty string: "John Doe" passes, while "O'Neil"
 * and accented letters fail.
 */
val String.isAlphabetic: Boolean
    get() = matches(Regex("^[a-z A-Z]*$"))


fun FragmentActivity.openPlayStoreListing() {
    val appPackageName = packageName
    val urlString = "market://details?id=$appPackageName".toUri()
    val playStoreIntent = Intent(Intent.ACTION_VIEW, urlString)
    if (playStoreIntent.resolveActivity(packageManager) != null) {
        startActivity(playStoreIntent)
    }
}

/**
 * Null and empty input both give a fresh empty `Editable`.
 */
val String?.toEditable: Editable
    get() {
        return if (this.isNullOrEmpty()) Editable.Factory.getInstance().newEditable("")
        else Editable.Factory.getInstance().newEditable(this)
    }


/**
 * GONE removes the view from layout, while `invisible` keeps its space.
 */
fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun FragmentActivity.setNavGraph(){
    // The cast needs the view with this id to host a `NavHostFragment`.
    val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_activity_fragment_main) as NavHostFragment
    val inflater = navHostFragment.navController.navInflater
    val graph = inflater.inflate(R.xml.main)
    // The start destination is overridden before the graph is assigned, because assigning the
    // graph navigates to its start destination.
    graph.setStartDestination(R.id.mainScreenFragment)
    navHostFragment.navController.graph = graph
}

/**
 * `navigateUp` returns false when the back stack has nothing above the start destination.
 */
fun NavController.handleDeepLink(activity: FragmentActivity) {
    // Finish the activity when there is nothing left to navigate up to
    if (!navigateUp()) {
        activity.finish()
    }
}


fun FragmentActivity.openAppStoreListing() {
    val urlString = "https://apps.apple.com/us/app/sample-app/id0000000000"
    val appStoreIntent = Intent(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        data = Uri.parse(urlString)
    }
    try {
        // Launches only when an activity resolves and its info reports it as exported; any
        // exception is swallowed, so a failure is silent.
        if (appStoreIntent.resolveActivity(packageManager) != null
            && appStoreIntent.resolveActivityInfo(packageManager, 65536).exported
        ) {
            startActivity(appStoreIntent)
        }
    } catch (e: Exception) {
    }
}

/**
 * Focus is requested first so that the caret placed after the last character is visible.
 */
fun focusAndMoveCursorToEnd(editText: EditText) {
    editText.requestFocus()
    editText.setSelection(editText.length())
}

/**
 * Substring match: the first airport whose English code contains the input, ignoring case, wins.
 * An empty string matches the first entry with any non-null code. Null input or no match gives
 * null.
 */
fun getAirportCityByCode(airportEngCode: String?): String? {
    return airportEngCode?.let { code ->
        LocalAirportList.localAirportList.find { it.englishCode?.contains(code, ignoreCase = true) == true }?.airportCityName
    }
}

fun getAirportNameForCountry(region: String?): String = when (region) {
    "SG" -> "Singapore Changi Airport"
    "MY" -> "Kuala Lumpur International Airport"
    "BD" -> "Hazrat Shahjalal International Airport"
    else -> ""
}


/**
 * The toast is shown after the clip is set, using the receiver context.
 */
fun Context.copyToClipboard(text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("Copied Text", text)
    clipboard.setPrimaryClip(clip)
    Toast.makeText(this, this.getString(R.string.copied), Toast.LENGTH_LONG).show()
}

fun formatPriceAsDigits(price: Float): String {
    // `toInt` truncates toward zero and saturates at `Int.MAX_VALUE` for very large prices; for
    // example 12.5 becomes 1250, then "000000001250". The English locale keeps ASCII digits
    // whatever the default locale is.
    val amountInCents = (price * 100).toInt()
    return String.format(Locale("en"), "%012d", amountInCents)
}


/**
 * Pads only length-1 strings: "7" becomes "07", while "" and "12" are returned unchanged.
 */
fun String.padSingleDigit(): String {
    return if(this.length == 1) "0$this" else this
}

/**
 * Month and day are written as given, with no offset added, and padded to two digits; the year is
 * not padded. For example (y, 3, 5) gives "y-03-05".
 */
fun formatDate(year: Int, month: Int, day: Int): String {
    val monthStr =
        (if (month >= 10) month.toString() else "0$month").toString()
    val dayStr =
        (if (day >= 10) day.toString() else "0$day").toString()
    return "$year-$monthStr-$dayStr"
}

fun getAndroidId(context: Context): String {
    return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}

/**
 * A non-null text shows the error. Null clears it and also disables error mode, so the reserved
 * error space collapses.
 */
fun setErrorText(textInputLayout: TextInputLayout, errorText: String?) {
    textInputLayout.error = errorText
    if (errorText == null) {
        textInputLayout.isErrorEnabled = false
    }
}

/**
 * Visibility is checked first, then listeners are attached. When `showFabAtTopIfScrollable` is
 * false, the button's visibility is left as it was. Null views simply skip their listener.
 */
fun Fragment.bindScrollListeners(
    recyclerView: RecyclerView?,
    fab: View,
    scrollView: NestedScrollView?,
    origin: FragmentOrigin?,
    showFabAtTopIfScrollable: Boolean = true
) {
    if (showFabAtTopIfScrollable) {
        showFloatingButtonIfScrollable(scrollView, fab, recyclerView)
    }

    recyclerView?.addOnScrollListener(FloatingButtonScrollListener(fab, scrollView))
    scrollView?.setOnScrollChangeListener(ScrollEndRotationListener(fab, scrollView))

    fab.setOnClickListener(SeeMoreClickListener(fab, recyclerView, scrollView, origin))
}

/**
 * With no recycler view, only the scroll view listener and the click listener are attached.
 */
fun Fragment.bindScrollListenersWithDefaults(
    fab: View,
    scrollView: NestedScrollView?,
    origin: FragmentOrigin? = null
) {
    bindScrollListeners(
        recyclerView = null,
        fab = fab,
        scrollView = scrollView,
        origin = origin,
        showFabAtTopIfScrollable = true
    )
}

/**
 * The receiver picks the direction: true sends the down event, false the up event. Each event
 * carries empty `Properties`, and a null or unlisted origin sends nothing.
 */
fun Boolean.setSegmentScrollEvent(origin: FragmentOrigin?) {
    when (origin) {
        FragmentOrigin.SEARCH_RESULT -> {
            if (this) {
                searchResultScrollDownEvent(Properties())
            } else {
                searchResultScrollUpEvent(Properties())
            }
        }
        FragmentOrigin.FLIGHT_DETAILS -> {
            if (this) {
                flightDetailsScrollDownEvent(Properties())
            } else {
                flightDetailsScrollUpEvent(Properties())
            }
        }
        FragmentOrigin.HELP -> {
            if (this) {
                helpScrollDownEvent(Properties())
            } else {
                helpScrollUpEvent(Properties())
            }
        }
        else -> {}
    }
}

fun getCareerLogo(careerSlug: String?): Int? {
    // The empty check matters, because `contains("")` is true and would match the first entry with
    // a non-null code.
    if (careerSlug.isNullOrEmpty()) return null

    return LocalCareerList.listOfLocalCareerInfo.firstOrNull {
        it.careerCode?.contains(careerSlug, ignoreCase = true) == true ||
                it.careerEnglishName?.contains(careerSlug, ignoreCase = true) == true
    }?.careerLogo
}

/**
 * Uses the same match as `getCareerLogo`. The Bangla name is chosen only when the language is
 * exactly "bn" (case-sensitive), and the chosen name may itself be null.
 */
fun getCareerName(careerSlug: String?): String? {
    if (careerSlug.isNullOrEmpty()) return null

    return LocalCareerList.listOfLocalCareerInfo.firstOrNull {
        it.careerCode?.contains(careerSlug, ignoreCase = true) == true ||
                it.careerEnglishName?.contains(careerSlug, ignoreCase = true) == true
    }?.let {
        if (PrefManager.language == "bn") it.careerBanglaName else it.careerEnglishName
    }
}

fun Fragment.showFloatingButtonIfScrollable(
    scrollView: NestedScrollView?,
    fab: View,
    recyclerView: RecyclerView?,
) {
    // Runs in the fragment's `lifecycleScope`, so the check is cancelled if the fragment is
    // destroyed first. `canScrollVertically(1)` tests the downward direction.
    lifecycleScope.launch {
        // Show the button only while the content can still scroll down
        val canScroll = scrollView?.canScrollVertically(1) == true ||
                recyclerView?.canScrollVertically(1) == true
        if (canScroll) fab.show() else fab.hide()
    }
}

fun getCityNameForCountry(region: String?): String = when (region) {
    "SG" -> "Singapore"
    "MY" -> "Kuala Lumpur"
    "BD" -> "Dhaka"
    else -> ""
}

fun getCountryNameFromCode(country: String): String = when (country) {
    "SG" -> "Singapore"
    "MY" -> "Malaysia"
    "BD" -> "Bangladesh"
    else -> ""
}

/**
 * Reads `PrefManager.region` on each call; an unknown region gives an empty string.
 */
fun getRegionCurrencyCode(): String = when (PrefManager.region) {
    "SG" -> "SGD"
    "MY" -> "MYR"
    "BD" -> "BDT"
    else -> ""
}

/**
 * Each of the four tables reads the preference again. For example, region "MY" gives Malaysia,
 * Kuala Lumpur, its airport name and "KUL". Nationality "PK" gives an Airport with four empty
 * strings, because the tables only know SG, MY and BD.
 */
fun getDefaultAirport(useRegion: Boolean): Airport {
    val countryName = getCountryNameFromCode(if (useRegion) PrefManager.region else PrefManager.nationality)
    val cityName = getCityNameForCountry(if (useRegion) PrefManager.region else PrefManager.nationality)
    val airportName = getAirportNameForCountry(if (useRegion) PrefManager.region else PrefManager.nationality)
    val airportCode = countryAirportCode(if (useRegion) PrefManager.region else PrefManager.nationality)
    return Airport(countryName, cityName, airportName, airportCode)
}

fun Context.updateLocale(language: String, region: String): Context {
    val locale = Locale(language, region)
    // `setDefault` changes the process-wide default locale, which also affects `String.format`
    // calls that take no locale.
    Locale.setDefault(locale)
    val configuration = resources.configuration
    configuration.setLocale(locale)
    configuration.setLayoutDirection(locale)
    // The new locale and layout direction live only in the returned context, so callers must use
    // that context.
    return createConfigurationContext(configuration)
}

fun getCurrentLocale(): Locale {
    // "en" in any case gives en_US; any other language gives that language with country BD, for
    // example "bn" gives bn_BD.
    val locale =
        if (PrefManager.language.equals("en", true))
            Locale(PrefManager.language, "US")
        else
            Locale(PrefManager.language, "BD")

    return locale
}

/**
 * Uses the same substring match as `getAirportCityByCode`, but when nothing matches it returns the
 * input code instead of null. A matched airport may still have a null full name.
 */
fun getAirportFullNameByCode(airportEngCode: String?): String? {
    return airportEngCode?.let { code ->
        val airport = LocalAirportList.localAirportList.find { it.englishCode?.contains(code, ignoreCase = true) == true }
        if (airport != null) airport.airportFullName else code
    }
}

fun getAirportFullNameWithoutCityByCode(airportEngCode: String?): String? {
    return airportEngCode?.let { code ->
        val airport = LocalAirportList.localAirportList.find { it.englishCode?.contains(code, ignoreCase = true) == true }
        if (airport != null) airport.airportFullNameWithoutCity else code
    }
}

/**
 * Any trip type containing "business", ignoring case, gets the business label; null and everything
 * else get the personal label.
 */
fun getTripTypeLabel(fragment: Fragment, tripType: String?): String {
    return if (tripType != null && tripType.contains("business", true)) {
        fragment.getString(R.string.business_trip)
    } else {
        fragment.getString(R.string.personal_trip)
    }
}

/**
 * Takes a color resource id, not a color value, and resolves it through the view's context.
 */
fun TextView.setTextColorRes(@ColorRes color: Int) =
    setTextColor(this.context.getColorCompat(color))

/**
 * `requireContext` throws if the sheet is detached; the background drawable is tinted black behind
 * white text.
 */
fun BaseBottomSheetFragment.applyDarkTextStyle(view: TextView) {
    view.setBackgroundResource(R.drawable.shape_rect_pass_info)
    view.setTextColorRes(R.color.white)
    view.backgroundTintList = requireContext().getColorStateListCompat(R.color.black)
}

fun BaseBottomSheetFragment.applyLightTextStyle(view: TextView) {
    view.setBackgroundResource(R.color.white)
    view.setTextColorRes(R.color.primary_text)
    view.backgroundTintList = requireContext().getColorStateListCompat(R.color.white)
}

/**
 * Does nothing when the dialog or its window is null.
 */
fun Dialog?.setDialogTransparentBackground(context: Context) {
    (this?.window)?.setBackgroundDrawable(
        getColorDrawable(context, R.color.transparent)
    )
}

/**
 * `percentage` is used as a dp margin on each side. Example: 1080 px screen, density 3, percentage
 * 16 gives 32 dp = 96 px, so width 984. Screen width comes from the system metrics, while the dp
 * conversion uses the passed `resources`.
 */
fun Dialog?.setDialogWidth(percentage: Float, resources: Resources) {
    val screenWidth = Resources.getSystem().displayMetrics.widthPixels
    val width =
        ((screenWidth -
                (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    percentage * 2,
                    resources.displayMetrics
                )
                        ).toInt())
                )

    val height = ViewGroup.LayoutParams.WRAP_CONTENT
    this?.window?.setLayout(width, height)
}

fun RecyclerView.smoothScrollToPosition(position: Int) {
    val smoothScroller: SpeedScroller = SpeedScroller(context, 0).apply {
        targetPosition = position
    }
    // Does nothing when no layout manager is set.
    layoutManager?.startSmoothScroll(smoothScroller)
}

/**
 * The navigation bar is always black. The light status bar flag is set only when the resource id
 * equals `R.color.white`; any other id assigns 0, clearing every system UI flag.
 */
fun setSystemBarColors(activity: FragmentActivity, @ColorRes statusBarColor: Int) {
    activity.window.apply {
        navigationBarColor = activity.getColorCompat(R.color.black)
        this.statusBarColor = activity.getColorCompat(statusBarColor)

        if (statusBarColor == R.color.white) {
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        } else {
            decorView.systemUiVisibility = 0
        }
    }
}

/**
 * Applies the same visibility constant, such as `View.GONE`, to each view in list order.
 */
fun setVisibilityForAll(visibility: Int, views: List<View>) {
    views.forEach {
        it.visibility = visibility
    }
}

fun setOnClickListenerForAll(views: List<View>, clickListener: View.OnClickListener) {
    views.forEach {
        it.setOnClickListener(clickListener)
    }
}

/**
 * Legacy mode on API 24+ keeps the same block spacing as the older single-argument call.
 */
fun String.fromHtmlCompat(): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
}


fun setTextViewEndDrawable(textView: TextView, drawable: Drawable?) {
    // This call takes left, top, right and bottom, so the drawable always sits on the right, even
    // in right-to-left layouts; it also clears any other compound drawables.
    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
}

fun setEditTextEndDrawable(editText: EditText, drawable: Drawable?) {
    editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
}

fun setTextViewStartDrawable(textView: TextView, drawable: Drawable?) {
    // Placed on the left whatever the layout direction, and other compound drawables are cleared.
    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

fun setEnabledWithAlpha(view: View, enabled: Boolean) {
    view.isEnabled = enabled
    // Disabled views are dimmed to half opacity; children keep their own enabled state and alpha.
    view.alpha = if (enabled) 1.0f else 0.5f
}

/**
 * Walks the whole subtree depth-first and sets every view; alpha is left unchanged.
 */
fun setEnabledRecursive(view: View, enabled: Boolean) {
    view.isEnabled = enabled
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            setEnabledRecursive(child, enabled)
        }
    }
}
