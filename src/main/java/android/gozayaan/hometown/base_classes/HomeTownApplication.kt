/*
 * Runs process-wide startup, but only in the main process. It initializes NofService with NETS
 * settings and a public key set, then builds the Segment client and installs the ThreeTenBP zone
 * rules initializer once. After that it obtains Firebase Analytics, starts Koin, resets two
 * PrefManager flags and starts Adjust. The companion fields expose the application and both
 * analytics clients to other code. They stay null in any process that fails the main-process
 * check.
 */
package android.gozayaan.hometown.base_classes

import android.app.Application
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.views.fragments.onboarding.FragmentStateObserver
import android.util.Log
import app.hometown.support.AdjustLifecycleCallbacks
import app.init.StartupCallbacks
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.quamera.nofsdk.exception.ServiceAlreadyInitializedException
import com.quamera.nofsdk.model.PublicKeyComponent
import com.quamera.nofsdk.model.PublicKeySet
import com.quamera.nofsdk.request.NofService
import com.segment.analytics.Analytics
import com.caldefen.android.vguard.VGuardFactory
import org.koin.core.context.startKoin
import org.threeten.bp.zone.ZoneRulesInitializer
import payment.NetsConfig
import payment.NofInitListener
import timezone.ContextInitializer
import timezone.InitGuard
import tracking.FirebaseHolder

open class HomeTownApplication : Application() {
    companion object {
        /**
         * Volatile, so a client written by one thread is seen by others. It is null until onCreate
         * builds it and is reused if already set.
         */
        @Volatile
        @JvmField
        var analytics: Analytics? = null
        /**
         * Copied from FirebaseHolder.analytics at startup; unlike analytics, it is not volatile.
         */
        var firebaseAnalytics: FirebaseAnalytics? = null
        /**
         * Assigned only after NofService setup has run or thrown
         * ServiceAlreadyInitializedException.
         */
        @JvmField
        var instance: HomeTownApplication? = null

        @JvmStatic
        fun buildPublicKeySet(): PublicKeySet {
            val component = PublicKeyComponent(
                "2", "03",
                "a8d687ac064ee2ce75a51a6351e1b4906366173bd53bba3dea9b8ee9cb57d8028b496cc860e3205f983afdac338b1f4a76a89ba4e832811cb6b8a581b961af256ba53f64cac3153a78922d5142667d5ca31766deb965f2f178e3e5622377d9fa24602e3e3d50bd82c40a9491065260c0f7bcef8a24425ae07acbde658caecb5d56ed2cd67f07bece6bdcefa733b8ab815c4c0d249f9d0784cd2a2a839ba650ae5359bc83b9c38539681603833ef05eeb6ca9b138b9abf3da592f443e6d90467d4a261864cc5de87d54cafcb4ed227e9c649674dd7bbdfd96c7ea25210216f0e7b484b00d39e019a62c8552b2f7b48f1b41be91e5f9262d6c4f75db39f5ea3f73"
            )
            val set = PublicKeySet(component)
            val component1 = PublicKeyComponent(
                "4", "03",
                "CA83F1C917C072B70757A6D88ED94C8E94AF7F142A2F8A52AC491243BF33F30C3FF18FEBED5D49AB5315057EBA3D3045D1B297F6893F2596CC08E6C5664F324993D553E690C48C9E7342673B3D94F167396E969017B0C80C980C3E8F8F32F28240ADBAA5AD4CA3619110575164738F50504C0CDA43A08B15F7D47A99F91DE2AE6773296C4794B56A989A1BF646FA5F2B3F03FAF20035CD0B0BF701FE977297B946100952BD07D7E73B6AC26B3964CB65831893690C8002B8568FAE0AEDF4DED213FEBCA081F4AEF5BE57B45C1C7EC98CF84D0F1CBCCEF707FDE8CC29821637F6E37653EC989D96AC18253DDC2FB2987616151EE6084653CAB85417A37E06FE1B"
            )
            val component2 = PublicKeyComponent(
                "4", "03",
                "CA83F1C917C072B70757A6D88ED94C8E94AF7F142A2F8A52AC491243BF33F30C3FF18FEBED5D49AB5315057EBA3D3045D1B297F6893F2596CC08E6C5664F324993D553E690C48C9E7342673B3D94F167396E969017B0C80C980C3E8F8F32F28240ADBAA5AD4CA3619110575164738F50504C0CDA43A08B15F7D47A99F91DE2AE6773296C4794B56A989A1BF646FA5F2B3F03FAF20035CD0B0BF701FE977297B946100952BD07D7E73B6AC26B3964CB65831893690C8002B8568FAE0AEDF4DED213FEBCA081F4AEF5BE57B45C1C7EC98CF84D0F1CBCCEF707FDE8CC29821637F6E37653EC989D96AC18253DDC2FB2987616151EE6084653CAB85417A37E06FE1B"
            )
            val component3 = PublicKeyComponent(
                "4", "03",
                "CA83F1C917C072B70757A6D88ED94C8E94AF7F142A2F8A52AC491243BF33F30C3FF18FEBED5D49AB5315057EBA3D3045D1B297F6893F2596CC08E6C5664F324993D553E690C48C9E7342673B3D94F167396E969017B0C80C980C3E8F8F32F28240ADBAA5AD4CA3619110575164738F50504C0CDA43A08B15F7D47A99F91DE2AE6773296C4794B56A989A1BF646FA5F2B3F03FAF20035CD0B0BF701FE977297B946100952BD07D7E73B6AC26B3964CB65831893690C8002B8568FAE0AEDF4DED213FEBCA081F4AEF5BE57B45C1C7EC98CF84D0F1CBCCEF707FDE8CC29821637F6E37653EC989D96AC18253DDC2FB2987616151EE6084653CAB85417A37E06FE1B"
            )
            val component4 = PublicKeyComponent(
                "4", "03",
                "CA83F1C917C072B70757A6D88ED94C8E94AF7F142A2F8A52AC491243BF33F30C3FF18FEBED5D49AB5315057EBA3D3045D1B297F6893F2596CC08E6C5664F324993D553E690C48C9E7342673B3D94F167396E969017B0C80C980C3E8F8F32F28240ADBAA5AD4CA3619110575164738F50504C0CDA43A08B15F7D47A99F91DE2AE6773296C4794B56A989A1BF646FA5F2B3F03FAF20035CD0B0BF701FE977297B946100952BD07D7E73B6AC26B3964CB65831893690C8002B8568FAE0AEDF4DED213FEBCA081F4AEF5BE57B45C1C7EC98CF84D0F1CBCCEF707FDE8CC29821637F6E37653EC989D96AC18253DDC2FB2987616151EE6084653CAB85417A37E06FE1B"
            )
            set.addHppPublicKey("0001", component1)
            set.addHppPublicKey("0002", component2)
            set.addHppPublicKey("0004", component3)
            set.addHppPublicKey("9999", component4)
            return set
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Application.onCreate runs in every process of the app. Non-main processes return here,
        // skipping all SDK setup and leaving the companion fields unset.
        if (!NofService.isMainProcess(applicationContext)) {
            Log.d("+_", "onCreate: on Else")
            return
        }
        Log.d("+_", "onCreate: on Main")
        NofService.setSdkDebuggable(true)
        VGuardFactory.debug = true

        try {
            // The given hosts and ids, unless the setting hometown.nets.url points the SDK at a
            // replacement NETS host (tests and local runs, see NetsConfig).
            val nets = NetsConfig.resolve(
                NetsConfig(
                    "https://netspay.quamera.com.sg",
                    "https://api.quamera.com.sg/",
                    "YOUR_NETS_MERCHANT_ID",
                    "YOUR_NETS_APP_SECRET",
                    "YOUR_NETS_MERCHANT_ID",
                    buildPublicKeySet()
                )
            )
            // getIdentifier returns 0 when no raw resource named "ca_uat" exists, and that 0 is
            // passed on as is. The listener body is empty, so the initialization outcome is not
            // acted on here.
            NofService.initialize(
                applicationContext,
                nets.mapUrl,
                nets.apiUrl,
                nets.appId,
                nets.appSecret,
                nets.publicKeySet,
                resources.getIdentifier("ca_uat", "raw", packageName),
                NofInitListener {
                }
            )
        } catch (serviceAlreadyInitializedException: ServiceAlreadyInitializedException) {
            // A repeated initialize in the same process throws this exception, which is only
            // logged so startup continues. Any other exception propagates out of onCreate.
            Log.d("[Koin]", serviceAlreadyInitializedException.toString())
        }

        instance = this

        // The builder runs only when no client exists yet, so a repeated onCreate reuses the first
        // client.
        if (analytics == null) {
            analytics = Analytics.Builder(
                this,
                "YOUR_SEGMENT_WRITE_KEY"
            )
                // Enable this to record certain application events automatically!
                .trackApplicationLifecycleEvents()
                .logLevel(Analytics.LogLevel.VERBOSE)
                .build()
        }

        // The !! holds here, since the branch above assigns analytics whenever it was null.
        Analytics.setSingletonInstance(analytics!!)

        // Install the time zone rules initializer once per process
        if (!InitGuard.initialized.getAndSet(true)) {
            // getAndSet returns the previous value atomically, so only the first caller sees false
            // and installs the initializer, even if onCreate runs again in the same process.
            val initializer = ContextInitializer(this)
            // ThreeTenBP takes a custom initializer only before zone rules are first loaded, and
            // only once: otherwise setInitializer throws IllegalStateException ("Already
            // initialized", or "Initializer was already set").
            ZoneRulesInitializer.setInitializer(initializer)
        }
        // FirebaseInitProvider (manifest) initializes FirebaseApp before onCreate; initializeApp
        // then returns that instance, and initializes it where no provider has run (Robolectric).
        FirebaseApp.initializeApp(this)
        // Double-checked locking on FirebaseHolder.lock ensures concurrent callers create only one
        // instance. getInstance is called after initializeApp, so the default FirebaseApp exists.
        if (FirebaseHolder.analytics == null) {
            synchronized(FirebaseHolder.lock) {
                if (FirebaseHolder.analytics == null) {
                    FirebaseHolder.analytics =
                        FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
                }
            }
        }
        // After the block above, the holder is non-null, so the !! cannot fail.
        firebaseAnalytics = FirebaseHolder.analytics!!
        // The startKoin configuration is delegated to FragmentStateObserver, invoked with the
        // KoinApplication. This has to happen before any fragment reads BaseFragment.utils.
        startKoin { FragmentStateObserver(6, this@HomeTownApplication).invoke(this) }

        // Every main-process start resets token verification to false and re-enables the banner
        // campaign.
        PrefManager.tokenVerified(false)
        PrefManager.setShouldShowBannerCampaign(true)
        // Adjust is configured for the production environment with verbose logging, and deep link
        // responses are sent to StartupCallbacks.
        val environment = AdjustConfig.ENVIRONMENT_PRODUCTION
        val config = AdjustConfig(this,"YOUR_ADJUST_APP_TOKEN",environment)
        config.setLogLevel(LogLevel.VERBOSE)
        config.setOnDeeplinkResponseListener(StartupCallbacks(0))
        Adjust.onCreate(config)
        // Registered last, after Adjust.onCreate has received its configuration.
        registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }
}
