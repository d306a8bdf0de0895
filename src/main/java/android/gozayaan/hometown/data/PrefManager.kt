/*
 * Keeps the app's session tokens, user profiles, locale choices, campaign and screen flags and
 * saved payment cards in one SharedPreferences store supplied by Koin. Object values are stored as
 * Gson JSON strings. Their getters decode on every read and return null when the stored string is
 * empty, so most clear methods write an empty string rather than removing the key. Login state
 * comes from the plain token key alone. logOut clears only the session-related subset of keys. The
 * members at the end expose the same values in both property and method form.
 */
package android.gozayaan.hometown.data

import android.content.SharedPreferences
import android.gozayaan.hometown.base_classes.HomeTownApplication
import android.gozayaan.hometown.data.models.auth.JwtToken
import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.models.local.remittance.LocalNoTransactionFeeDialogState
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.data.models.response.AppUpdater
import android.gozayaan.hometown.data.models.response.payment.NetsCardInfoItems
import android.gozayaan.hometown.data.utils.segmentAnalytics
import android.gozayaan.hometown.utils.DateUtils.daysBetween
import android.gozayaan.hometown.utils.DateUtils.today
import app.hometown.support.AppContextProvider.Companion.getAppContext
import com.adjust.sdk.Adjust
import com.google.gson.Gson
import com.segment.analytics.Analytics
import com.uxcam.UXCam
import java.util.Locale
import org.koin.java.KoinJavaComponent

object PrefManager {

    /**
     * Shared by setLanguage, clearLanguage, getLanguage and getLanguageWithoutDefaultValue, so
     * those four always agree on where the language lives.
     */
    private const val LANGUAGE_KEY = "language"

    /**
     * When absent this reads as false in isConsentAvailable, while setConsent called without
     * arguments stores true.
     */
    private const val CONSENT_KEY = "consent"

    /**
     * Resolved lazily by Koin on first access, so Koin must be started before any member of this
     * object is used.
     */
    private val sharedPref: SharedPreferences by KoinJavaComponent.inject(
        SharedPreferences::class.java
    )
    /**
     * Every setter writes through this single editor of the preferences read above, so what is
     * written is what is read back, whichever Koin was started when each was first used.
     * apply() updates the in-memory values at once and persists to disk asynchronously.
     */
    private val sharedPreferencesEditor: SharedPreferences.Editor by lazy { sharedPref.edit() }

    /**
     * Writes an empty string instead of removing the key, so getToken afterwards yields "Token "
     * and isLoggedIn reports false.
     */
    fun clearToken() {
        sharedPreferencesEditor.putString("token_key", "")
        sharedPreferencesEditor.apply()
    }

    fun clearUser() {
        sharedPreferencesEditor.putString("USER_KEY", "")
        sharedPreferencesEditor.apply()
    }

    fun clearJwtToken() {
        sharedPreferencesEditor.putString("jwt_token_key", "")
        sharedPreferencesEditor.apply()
    }

    fun clearNoTransactionFeeDialogState() {
        sharedPreferencesEditor.putString("no_transaction_fee_dialog_state", "")
        sharedPreferencesEditor.apply()
    }

    /**
     * Unlike the other clear methods, this writes null, which SharedPreferences treats as removing
     * the key. After this, getLanguage falls back to "en" and getLanguageWithoutDefaultValue
     * returns null.
     */
    fun clearLanguage() {
        sharedPreferencesEditor.putString(LANGUAGE_KEY, null)
        sharedPreferencesEditor.apply()
    }

    fun clearNetsCard() {
        sharedPreferencesEditor.putString("nets_card_info_key", "")
        sharedPreferencesEditor.apply()
    }

    fun clearRemittanceNetsCard() {
        sharedPreferencesEditor.putString("remittance_nets_card_info_key", "")
        sharedPreferencesEditor.apply()
    }

    fun clearRemittanceUser() {
        sharedPreferencesEditor.putString("remittance_user_pref_key", "")
        sharedPreferencesEditor.apply()
    }

    fun clearRegion() {
        sharedPreferencesEditor.putString("save_region", "")
        sharedPreferencesEditor.apply()
    }

    fun clearNationality() {
        sharedPreferencesEditor.putString("save_nationality", "")
        sharedPreferencesEditor.apply()
    }

    /**
     * When the user has a phone, that phone is set as the UXCam identity and, if segmentAnalytics
     * is non-null, passed to Segment's identify before the JSON is stored. A user with a null
     * phone is stored without any identification.
     */
    fun saveUser(user: User) {
        val phone = user.phone
        if (phone != null) {
            UXCam.setUserIdentity(phone)
            val analytics = segmentAnalytics
            if (analytics != null) {
                analytics.identify(phone)
            }
        }
        sharedPreferencesEditor.putString("USER_KEY", Gson().toJson(user))
        sharedPreferencesEditor.apply()
    }

    /**
     * Identifies the phone the same way as saveUser but stores the user under its own key, so
     * clearUser and clearRemittanceUser each leave the other record intact.
     */
    fun saveRemittanceUser(user: RemittanceUserData) {
        val phone = user.phone
        if (phone != null) {
            UXCam.setUserIdentity(phone)
            val analytics = segmentAnalytics
            if (analytics != null) {
                analytics.identify(phone)
            }
        }
        sharedPreferencesEditor.putString("remittance_user_pref_key", Gson().toJson(user))
        sharedPreferencesEditor.apply()
    }

    /**
     * Sends nothing to analytics, and logOut does not clear this record; only clearOtherUser does.
     */
    fun saveOtherUser(user: User) {
        sharedPreferencesEditor.putString("OTHER_USER_KEY", Gson().toJson(user))
        sharedPreferencesEditor.apply()
    }

    /**
     * Decodes a new User from JSON on each access. An empty string, whether never saved or
     * cleared, gives null. There is no try here, so a Gson parse error reaches the caller.
     */
    val user: User?
        get() {
            val json: String = sharedPref.getString("USER_KEY", "") ?: ""
            return if (json.isNotEmpty()) Gson().fromJson(json, User::class.java) else null
        }

    val remittanceUser: RemittanceUserData?
        get() {
            val json: String = sharedPref.getString("remittance_user_pref_key", "") ?: ""
            return if (json.isNotEmpty()) Gson().fromJson(json, RemittanceUserData::class.java) else null
        }

    val otherUser: User?
        get() {
            val json: String = sharedPref.getString("OTHER_USER_KEY", "") ?: ""
            return if (json.isNotEmpty()) Gson().fromJson(json, User::class.java) else null
        }

    fun savePhone(phone: String) {
        sharedPreferencesEditor.putString("PhoneKey", phone)
        sharedPreferencesEditor.apply()
    }

    /**
     * Returns "" rather than null when nothing was saved, because "" is passed as the default.
     */
    val phoneNumber: String?
        get() = sharedPref.getString("PhoneKey", "")

    /**
     * Reads false until tokenVerified(true) has been called.
     */
    val isTokenVerified: Boolean
        get() = sharedPref.getBoolean("verify_token_state_key", false)

    fun tokenVerified(value: Boolean) {
        sharedPreferencesEditor.putBoolean("verify_token_state_key", value)
        sharedPreferencesEditor.apply()
    }

    /**
     * Stores the token without a prefix; getToken adds "Token " when reading.
     */
    fun setToken(token: String) {
        sharedPreferencesEditor.putString("token_key", token)
        sharedPreferencesEditor.apply()
    }

    fun saveJwtToken(jwtToken: JwtToken) {
        sharedPreferencesEditor.putString("jwt_token_key", Gson().toJson(jwtToken))
        sharedPreferencesEditor.apply()
    }

    /**
     * The default written here is "bn", while getLanguage falls back to "en" when nothing is
     * stored.
     */
    fun setLanguage(language: String = "bn") {
        sharedPreferencesEditor.putString(LANGUAGE_KEY, language)
        sharedPreferencesEditor.apply()
    }

    fun setRegion(region: String) {
        sharedPreferencesEditor.putString("save_region", region)
        sharedPreferencesEditor.apply()
    }

    fun setNationality(nationality: String) {
        sharedPreferencesEditor.putString("save_nationality", nationality)
        sharedPreferencesEditor.apply()
    }

    /**
     * Same decode-or-null rule as user. Empty or missing JSON gives null, which makes
     * jwtRefreshToken and getJwtAccessToken return "".
     */
    val jwtToken: JwtToken?
        get() {
            val json: String = sharedPref.getString("jwt_token_key", "") ?: ""
            return if (json.length > 0) Gson().fromJson(json, JwtToken::class.java) else null
        }

    val noTransactionFeeDialogState: LocalNoTransactionFeeDialogState?
        get() {
            val json: String = sharedPref.getString("no_transaction_fee_dialog_state", "") ?: ""
            return if (json.length > 0) Gson().fromJson(json, LocalNoTransactionFeeDialogState::class.java) else null
        }

    fun saveNoTransactionFeeDialogState(state: LocalNoTransactionFeeDialogState) {
        sharedPreferencesEditor.putString("no_transaction_fee_dialog_state", Gson().toJson(state))
        sharedPreferencesEditor.apply()
    }

    /**
     * Returns "" both when no JWT is stored and when the stored JWT has a null refreshToken.
     */
    val jwtRefreshToken: String
        get() = jwtToken?.refreshToken ?: ""

    val netsCard: NetsCardInfoItems?
        get() {
            val json: String = sharedPref.getString("nets_card_info_key", "") ?: ""
            return if (json.length > 0) Gson().fromJson(json, NetsCardInfoItems::class.java) else null
        }

    fun saveNetsCard(cardInfo: NetsCardInfoItems) {
        sharedPreferencesEditor.putString("nets_card_info_key", Gson().toJson(cardInfo))
        sharedPreferencesEditor.apply()
    }

    /**
     * True from day 28 to 31 of month 3 and from day 1 to 3 of month 4. That is seven days
     * crossing the month boundary, and because the year is ignored the window repeats every year.
     */
    private val isPartialPaymentBannerWeek1: Boolean
        get() {
            val today = today()
            when (today.monthValue) {
                3 -> {
                    if (today.dayOfMonth in 28..31) {
                        return true
                    }
                }
                4 -> {
                    if (today.dayOfMonth in 1..3) {
                        return true
                    }
                }
            }
            return false
        }

    /**
     * Covers days 4 to 10 of month 4, starting right after week 1 ends.
     */
    private val isPartialPaymentBannerWeek2: Boolean
        get() {
            val today = today()
            return today.monthValue == 4 && today.dayOfMonth in 4..10
        }

    /**
     * Covers days 11 to 17 of month 4. The three week windows never overlap, so at most one of
     * them is true on any day.
     */
    private val isPartialPaymentBannerWeek3: Boolean
        get() {
            val today = today()
            return today.monthValue == 4 && today.dayOfMonth in 11..17
        }

    /**
     * Both conditions must hold: the flag, which defaults to true until cleared, and a current
     * month of 6 in any year.
     */
    val shouldShowBannerCampaign: Boolean
        get() = sharedPref.getBoolean("_100_banner_campaign_shown_pref_key", true) && today().monthValue == 6

    /**
     * Compares today's string form against a fixed date string through daysBetween. The campaign
     * shows only while that count is zero or more and the flag, which defaults to true, has not
     * been set false.
     */
    val shouldShowBijoyCampaign: Boolean
        get() {
            val daysCount = daysBetween(
                today().toString(),
                "2022-12-16"
            )
            return daysCount >= 0 && sharedPref.getBoolean("bijoy_campaign_shown_pref_key", true)
        }

    /**
     * Defaults to false, unlike the banner and Bijoy flags, which default to true.
     */
    val cashBackCampaignStatus: Boolean
        get() = sharedPref.getBoolean("cash_back_campaign_status_pref_key", false)

    /**
     * putBoolean returns the same shared editor, so the chained apply() commits it just as the
     * two-statement setters do.
     */
    fun setShouldShowBannerCampaign(status: Boolean) {
        sharedPreferencesEditor.putBoolean(
            "_100_banner_campaign_shown_pref_key",
            status
        ).apply()
    }

    fun setShouldShowBijoyCampaign(status: Boolean) {
        sharedPreferencesEditor.putBoolean(
            "bijoy_campaign_shown_pref_key",
            status
        ).apply()
    }

    fun setCashBackCampaignStatus(status: Boolean) {
        sharedPreferencesEditor.putBoolean(
            "cash_back_campaign_status_pref_key",
            status
        ).apply()
    }

    /**
     * Reads 0 until the first increment.
     */
    private fun get100BannerCampaignDialogShowCount(): Int =
        sharedPref.getInt("_100_banner_campaign_count_pref_key", 0)

    /**
     * Returns "" when no login type has been saved.
     */
    val loginType: String
        get() = sharedPref.getString("login_state_key", "") ?: ""

    fun saveLoginType(loginType: String) {
        sharedPreferencesEditor.putString("login_state_key", loginType)
        sharedPreferencesEditor.apply()
    }

    /**
     * Increments how many times the 100 banner campaign dialog was shown.
     *
     * The partial payment banner is counted by [setBannerCampaignDialogShowCount]
     * instead.
     */
    fun set100BannerCampaignDialogShowCount() {
        // Reads the stored count before writing count + 1. For example, a stored 2 becomes 3, and
        // after the fifth increment shouldShowBannerCampaignDialog returns false.
        val currentShowCount = get100BannerCampaignDialogShowCount()
        // The outer apply is Kotlin's scope function with the editor as receiver; the inner
        // apply() is the editor's own commit.
        sharedPreferencesEditor.apply {
            putInt("_100_banner_campaign_count_pref_key", currentShowCount + 1).apply()
        }
    }

    /**
     * Each partial payment week keeps its own counter, starting at 0, so counts from one week
     * never carry into the next.
     */
    private val bannerCampaignDialogWeek1ShowCount: Int
        get() = sharedPref.getInt(
            "partial_payment_banner_campaign_week1_dialog_shown_count_pref_key",
            0
        )

    private val bannerCampaignDialogWeek2ShowCount: Int
        get() = sharedPref.getInt(
            "partial_payment_banner_campaign_week2_dialog_shown_count_pref_key",
            0
        )

    private val bannerCampaignDialogWeek3ShowCount: Int
        get() = sharedPref.getInt(
            "partial_payment_banner_campaign_week3_dialog_shown_count_pref_key",
            0
        )

    /**
     * Increments the show count of the partial payment banner week that
     * today falls into; outside those weeks nothing is counted.
     */
    fun setBannerCampaignDialogShowCount() {
        // Checks the weeks in order. Because the date windows are disjoint, at most one counter is
        // incremented per call. For example, on day 5 of month 4 only week 2 matches.
        if (isPartialPaymentBannerWeek1) {
            setBannerCampaignDialogWeek1ShowCount()
        } else if (isPartialPaymentBannerWeek2) {
            setBannerCampaignDialogWeek2ShowCount()
        } else if (isPartialPaymentBannerWeek3) {
            setBannerCampaignDialogWeek3ShowCount()
        }
    }

    private fun setBannerCampaignDialogWeek1ShowCount() {
        // Same read-then-write-plus-one pattern as the 100 banner counter, but on the week 1 key.
        val currentWeek1ShowCount = bannerCampaignDialogWeek1ShowCount
        sharedPreferencesEditor.apply {
            putInt(
                "partial_payment_banner_campaign_week1_dialog_shown_count_pref_key",
                currentWeek1ShowCount + 1
            ).apply()
        }
    }

    private fun setBannerCampaignDialogWeek2ShowCount() {
        // Increments only the week 2 key; the week 1 and week 3 counters are untouched.
        val currentWeek2ShowCount = bannerCampaignDialogWeek2ShowCount
        sharedPreferencesEditor.apply {
            putInt(
                "partial_payment_banner_campaign_week2_dialog_shown_count_pref_key",
                currentWeek2ShowCount + 1
            ).apply()
        }
    }

    private fun setBannerCampaignDialogWeek3ShowCount() {
        // Increments only the week 3 key; the week 1 and week 2 counters are untouched.
        val currentWeek3ShowCount = bannerCampaignDialogWeek3ShowCount
        sharedPreferencesEditor.apply {
            putInt(
                "partial_payment_banner_campaign_week3_dialog_shown_count_pref_key",
                currentWeek3ShowCount + 1
            ).apply()
        }
    }

    /**
     * The 100 banner campaign dialog is shown at most five times.
     */
    fun shouldShowBannerCampaignDialog(): Boolean {
        return get100BannerCampaignDialogShowCount() < 5
    }

    /**
     * Called with no argument, this records consent as given.
     */
    fun setConsent(status: Boolean = true) {
        sharedPreferencesEditor.putBoolean(CONSENT_KEY, status)
        sharedPreferencesEditor.apply()
    }

    /**
     * Falls back to "en" when no language is stored.
     */
    fun getLanguage(): String {
        return sharedPref.getString(LANGUAGE_KEY, "en") ?: "en"
    }

    // Returns null when no language is stored.
    fun getLanguageWithoutDefaultValue(): String? = sharedPref.getString(LANGUAGE_KEY, null)

    /**
     * Returns "" when no FCM token has been saved.
     */
    fun getFcmToken(): String = sharedPref.getString("fcm_token_key", "") ?: ""

    /**
     * Passes the token to Adjust as the push token using the app context before storing it, so the
     * app context must already be available.
     */
    fun saveFcmToken(token: String) {
        val analytics: Analytics? = HomeTownApplication.analytics
        Adjust.setPushToken(token, getAppContext())
        sharedPreferencesEditor.putString("fcm_token_key", token)
        sharedPreferencesEditor.apply()
    }

    /**
     * Defaults to true, unlike the home and ticket page flags, which default to false.
     */
    fun getLoadCompletedList(): Boolean = sharedPref.getBoolean("load_complete_list_state_key", true)

    fun setLoadCompletedList(state: Boolean) {
        sharedPreferencesEditor.putBoolean("load_complete_list_state_key", state).apply()
    }

    fun setOpenHomePage(state: Boolean) {
        sharedPreferencesEditor.putBoolean("open_home_page_state_key", state).apply()
    }

    fun setOpenTicketPage(state: Boolean) {
        sharedPreferencesEditor.putBoolean("open_ticket_page", state).apply()
    }

    fun getOpenTicketPage(): Boolean = sharedPref.getBoolean("open_ticket_page", false)

    fun getOpenHomePage(): Boolean = sharedPref.getBoolean("open_home_page_state_key", false)

    /**
     * Adds the "Bearer " prefix only when an access token is present. An access token of "abc"
     * gives "Bearer abc", while a missing or empty one gives "". The stored JSON is decoded again
     * for each jwtToken access.
     */
    fun getJwtAccessToken(): String = if (jwtToken?.accessToken.isNullOrEmpty()) "" else "Bearer ${jwtToken?.accessToken}"

    /**
     * Always adds "Token ", even when nothing is stored. With no token this returns exactly "Token
     * ", which is the value isLoggedIn tests against.
     */
    fun getToken(): String = "Token ${sharedPref.getString("token_key", "")}"

    /**
     * Uses a separate key from netsCard, so clearNetsCard and clearRemittanceNetsCard each affect
     * only their own card.
     */
    fun getRemittanceNetsCard(): NetsCardInfoItems? {
        val json: String = sharedPref.getString("remittance_nets_card_info_key", "") ?: ""
        return if (json.length > 0) Gson().fromJson(json, NetsCardInfoItems::class.java) else null
    }

    fun saveRemittanceNetsCard(cardInfo: NetsCardInfoItems) {
        sharedPreferencesEditor.putString("remittance_nets_card_info_key", Gson().toJson(cardInfo))
        sharedPreferencesEditor.apply()
    }

    fun isConsentAvailable(): Boolean {
        return sharedPref.getBoolean(CONSENT_KEY, false)
    }

    /**
     * Not called by logOut, so the other user survives logging out unless this is called directly.
     */
    fun clearOtherUser() {
        sharedPreferencesEditor.putString("OTHER_USER_KEY", "")
        sharedPreferencesEditor.apply()
    }

    /**
     * Depends only on the plain token key; the JWT is not checked. A stored "" gives "Token " and
     * false, while a stored "x" gives "Token x" and true.
     */
    fun isLoggedIn(): Boolean {
        return getToken() != "Token "
    }

    /**
     * Language, region, nationality, consent, phone, other user, both NETS cards, FCM token, login
     * type, the token-verified flag and all campaign flags stay as they were.
     */
    fun logOut() {
        clearToken()
        clearUser()
        clearRemittanceUser()
        clearJwtToken()
        clearNoTransactionFeeDialogState()
    }

    /**
     * Returns "" when no region is stored or after clearRegion.
     */
    fun getRegion(): String {
        return sharedPref.getString("save_region", "") ?: ""
    }

    fun getNationality(): String {
        return sharedPref.getString("save_nationality", "") ?: ""
    }

    /**
     * Defaults to true, so the view shows until it is turned off.
     */
    fun shouldShowPassportExpiryView(): Boolean {
        return sharedPref.getBoolean("show_passport_expiry_view_in_home_state_key", true)
    }

    fun setShouldShowPassportExpiryView(state: Boolean) {
        sharedPreferencesEditor.putBoolean("show_passport_expiry_view_in_home_state_key", state)
        sharedPreferencesEditor.apply()
    }

    /**
     * Defaults to true until setShowNationalitySelectionScreen is called. That method hides the
     * screen when called with no argument.
     */
    fun shouldShowNationalityScreen(): Boolean {
        return sharedPref.getBoolean("should_show_language_screen", true)
    }

    fun setShowNationalitySelectionScreen(show: Boolean = false) {
        sharedPreferencesEditor.putBoolean("should_show_language_screen", show)
        sharedPreferencesEditor.apply()
    }

    /**
     * Stored as JSON under the same key that getAppUpdaterFromPref reads back.
     */
    fun saveAppUpdater(appUpdater: AppUpdater) {
        val json = Gson().toJson(appUpdater)
        sharedPreferencesEditor.putString("hsrtusrtyuhaergh", json)
        sharedPreferencesEditor.apply()
    }

    /**
     * Reads false until saveUpdateDialogHasCancelled stores true.
     */
    fun getUpdateDialogHasCancelled(): Boolean {
        return sharedPref.getBoolean("kaejrgtrajlgs", false)
    }

    fun saveUpdateDialogHasCancelled(boolean: Boolean = false) {
        sharedPreferencesEditor.putBoolean("kaejrgtrajlgs", boolean)
        sharedPreferencesEditor.apply()
    }

    /**
     * Unlike the other JSON getters, this catches any parse failure and returns null, just as it
     * does for an empty string.
     */
    fun getAppUpdaterFromPref(): AppUpdater? {
        val json: String = sharedPref.getString("hsrtusrtyuhaergh", "") ?: ""
        return if (json.length > 0) {
            try {
                return Gson().fromJson(json, AppUpdater::class.java);
            } catch (e: Exception) {
                return null;
            }
        } else null
    }

    /**
     * Only "en" maps to English; "bn" and any other value map to Bengali. All results use region
     * BD. With nothing stored, getLanguage returns "en", so the result is en-BD.
     */
    fun getAppLocal(): Locale{
        return when(getLanguage()){
            "bn" -> Locale("bn","BD")
            "en" -> Locale("en","BD")
            else -> Locale("bn","BD")
        }
    }

    // Property and function forms of the same values, for callers that use the other syntax.
    val language: String @JvmName("languageValue") get() = getLanguage()
    val region: String @JvmName("regionValue") get() = getRegion()
    val nationality: String @JvmName("nationalityValue") get() = getNationality()
    val remittanceNetsCard: NetsCardInfoItems? @JvmName("remittanceNetsCardValue") get() = getRemittanceNetsCard()
    val isLoggedIn: Boolean @JvmName("loggedIn") get() = isLoggedIn()
    val isConsentAvailable: Boolean @JvmName("consentAvailable") get() = isConsentAvailable()
    val openHomePage: Boolean @JvmName("openHomePageValue") get() = getOpenHomePage()
    val openTicketPage: Boolean @JvmName("openTicketPageValue") get() = getOpenTicketPage()
    val fcmToken: String @JvmName("fcmTokenValue") get() = getFcmToken()
    /**
     * The getter returns the prefixed form while the setter stores the raw value. For example,
     * assigning "abc" reads back as "Token abc".
     */
    var token: String
        @JvmName("tokenValue") get() = getToken()
        @JvmName("tokenAssign") set(value) = setToken(value)
    var consent: Boolean
        @JvmName("consentValue") get() = isConsentAvailable()
        @JvmName("consentAssign") set(value) = setConsent(value)
    var isShouldShowPassportExpiryView: Boolean
        @JvmName("passportExpiryViewValue") get() = shouldShowPassportExpiryView()
        @JvmName("passportExpiryViewAssign") set(value) = setShouldShowPassportExpiryView(value)
    var loadCompletedList: Boolean
        @JvmName("loadCompletedListValue") get() = getLoadCompletedList()
        @JvmName("loadCompletedListAssign") set(value) = setLoadCompletedList(value)

    /**
     * Each of these calls the matching property above, so every call re-reads, and for JSON values
     * re-decodes, the stored data.
     */
    @JvmName("userValue") fun getUser(): User? = user
    @JvmName("otherUserValue") fun getOtherUser(): User? = otherUser
    @JvmName("jwtTokenValue") fun getJwtToken(): JwtToken? = jwtToken
    @JvmName("jwtRefreshTokenValue") fun getJwtRefreshToken(): String = jwtRefreshToken
    @JvmName("loginTypeValue") fun getLoginType(): String = loginType
    @JvmName("tokenVerifiedValue") fun isTokenVerified(): Boolean = isTokenVerified
}
