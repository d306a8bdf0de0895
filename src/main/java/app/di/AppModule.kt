/*
 * Builds each Koin definition of the app on demand, picking it by the numeric kind that the
 * instance was created with. Each call runs inside the resolving Koin scope, so get() and
 * androidApplication() pull the other definitions by type. Network objects chain together: the
 * cache (4) feeds the shared client (6), the shared client and Gson (5) feed the shared Retrofit
 * (7), and that Retrofit creates the plain API service (8). Kinds 9 and 11 build their own clients
 * around a JWTTokenInterceptor that needs the auth service of kind 10. Repositories take those
 * services, and view models take repositories plus a SavedStateHandle.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import android.gozayaan.hometown.data.APIServices
import android.gozayaan.hometown.data.CoreAuthAPIServices
import android.gozayaan.hometown.data.CustomLoggingInterceptor
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.JWTTokenInterceptor
import android.gozayaan.hometown.data.RemittanceApiServices
import android.gozayaan.hometown.data.repos.BookingRepository
import android.gozayaan.hometown.data.repos.FlightRepository
import android.gozayaan.hometown.data.repos.HomeRepository
import android.gozayaan.hometown.data.repos.LoginRepository
import android.gozayaan.hometown.data.repos.OnBoardingRepository
import android.gozayaan.hometown.data.repos.PaxRepository
import android.gozayaan.hometown.data.repos.RemittanceRepository
import android.gozayaan.hometown.utils.ErrorResponseInterceptor
import android.gozayaan.hometown.utils.NetworkConnectivityChecker
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.KoinViewModel
import app.viewmodel.LoginViewModel
import app.viewmodel.OnBoardingViewModel
import app.viewmodel.PaxFormViewModel
import app.viewmodel.RemittanceKycViewModel
import app.viewmodel.TicketListViewModel
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import viewmodel.DatePickerViewModel
import viewmodel.SessionViewModel
import viewmodel.TokenViewModel
import viewmodel.UserViewModel

/**
 * The app's Koin definitions, by index: 0-3 app, 4-11 network, 12-18 repositories, 19-29 view
 * models (see ModuleLambda, which registers them). Everything is a singleton except the view
 * models, which are created per owner with their own SavedStateHandle.
 */
/**
 * A base URL: the given one, or, when the system property hometown.api.url is set (tests and local
 * runs against one server), that URL followed by [path].
 */
private fun apiBaseUrl(url: String, path: String): String =
    System.getProperty("hometown.api.url")?.let { it.removeSuffix("/") + "/" + path } ?: url

/**
 * One instance stands for one definition, and kind is fixed at construction; invoking it builds
 * and returns the object for that kind.
 */
class AppModule(private val kind: Int) : (Scope, ParametersHolder) -> Any? {
    override fun invoke(scope: Scope, params: ParametersHolder): Any? = with(scope) {
        // Kinds run from 0 to 29; any other value reaches the else branch and throws
        // IllegalArgumentException.
        when (kind) {
            0 -> {
                NetworkConnectivityChecker(get())
            }
            1 -> {
                // Kind 3 opens the same "default" file in the same private mode, so edits made
                // through that editor are read back here once the caller applies or commits them.
                androidApplication().getSharedPreferences("default", Context.MODE_PRIVATE)
            }
            2 -> {
                KoinViewModel()
            }
            3 -> {
                androidApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            }
            4 -> {
                // 10 * 1024 * 1024 is 10,485,760 bytes (10 MiB); it is computed as an Int, which
                // it fits, and then widened for the Cache constructor.
                val cacheSize = (10 * 1024 * 1024).toLong()
                Cache(androidApplication().cacheDir, cacheSize)
            }
            5 -> {
                // serializeNulls writes null fields as JSON null instead of leaving them out; this
                // instance is the one that kind 7's converter resolves.
                GsonBuilder().serializeNulls().create()
            }
            6 -> {
                // OkHttp runs interceptors in the order they are added for requests and in reverse
                // for responses, so ErrorResponseInterceptor sits closest to the network here.
                // retryOnConnectionFailure lets OkHttp retry connection-level failures, and each
                // timeout is 35 seconds.
                OkHttpClient.Builder()
                    .cache(get())
                    .connectTimeout(35, TimeUnit.SECONDS)
                    .writeTimeout(35, TimeUnit.SECONDS)
                    .readTimeout(35, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(CustomLoggingInterceptor())
                    .addInterceptor(HttpLoggingInterceptor())
                    .addInterceptor(ErrorResponseInterceptor())
                    .build()
            }
            7 -> {
                Retrofit.Builder()
                    .baseUrl(apiBaseUrl("https://prod.service.example/api/", "api/"))
                    .addConverterFactory(GsonConverterFactory.create(get()))
                    .client(get())
                    .build()
            }
            8 -> {
                // The explicit type argument is needed because get() has no expected type to infer
                // from here; the result is a Retrofit proxy implementing APIServices.
                get<Retrofit>().create(APIServices::class.java)
            }
            9 -> {
                // The auth service of kind 10 is resolved first because the token interceptor is
                // given it. That service uses the shared client from kind 6, so its own calls do
                // not pass through a JWTTokenInterceptor.
                val coreAuthAPIServices: CoreAuthAPIServices = get()
                // This client shares the kind 4 cache but has its own interceptors, with
                // JWTTokenInterceptor added first so it runs before the loggers on outgoing
                // requests. Its Gson is a fresh instance with the same null setting, not the one
                // from kind 5.
                Retrofit.Builder()
                    .baseUrl(apiBaseUrl("https://prod.remit.example/api/", "api/"))
                    .client(
                        OkHttpClient.Builder()
                            .cache(get())
                            .connectTimeout(35, TimeUnit.SECONDS)
                            .writeTimeout(35, TimeUnit.SECONDS)
                            .readTimeout(35, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .addInterceptor(JWTTokenInterceptor(coreAuthAPIServices))
                            .addInterceptor(CustomLoggingInterceptor())
                            .addInterceptor(HttpLoggingInterceptor())
                            .addInterceptor(ErrorResponseInterceptor())
                            .build()
                    )
                    .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
                    .build()
                    .create(RemittanceApiServices::class.java)
            }
            10 -> {
                Retrofit.Builder()
                    .baseUrl(apiBaseUrl("https://accounts.login.example/", ""))
                    .client(get())
                    .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
                    .build()

                    .create(CoreAuthAPIServices::class.java)
            }
            11 -> {
                val coreAuthAPIServices: CoreAuthAPIServices = get()
                // This is the same base URL as kind 7, but with a client whose
                // ErrorResponseInterceptor is added first. It is therefore outermost and sees each
                // response after JWTTokenInterceptor, while in kind 9 it is innermost and sees the
                // network response before it.
                Retrofit.Builder()
                    .baseUrl(apiBaseUrl("https://prod.service.example/api/", "api/"))
                    .client(
                        OkHttpClient.Builder()
                            .cache(get())
                            .connectTimeout(35, TimeUnit.SECONDS)
                            .writeTimeout(35, TimeUnit.SECONDS)
                            .readTimeout(35, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .addInterceptor(ErrorResponseInterceptor())
                            .addInterceptor(JWTTokenInterceptor(coreAuthAPIServices))
                            .addInterceptor(CustomLoggingInterceptor())
                            .addInterceptor(HttpLoggingInterceptor())
                            .build()
                    )
                    .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
                    .build()
                    .create(JWTAPIServices::class.java)
            }
            12 -> {
                // Each service is a singleton, so this repository shares the same Retrofit proxies
                // as every other repository.
                val apiServices: APIServices = get()
                val jwtApiService: JWTAPIServices = get()
                val coreAuthAPIServices: CoreAuthAPIServices = get()
                HomeRepository(apiServices, jwtApiService, coreAuthAPIServices)
            }
            13 -> {
                val apiServices: APIServices = get()
                val jwtApiService: JWTAPIServices = get()
                val coreAuthAPIServices: CoreAuthAPIServices = get()
                LoginRepository(apiServices, jwtApiService, coreAuthAPIServices)
            }
            14 -> {
                val apiServices: APIServices = get()
                OnBoardingRepository(apiServices)
            }
            15 -> {
                val apiServices: APIServices = get()
                val jwtApiService: JWTAPIServices = get()
                FlightRepository(apiServices, jwtApiService)
            }
            16 -> {
                val jwtApiService: JWTAPIServices = get()
                BookingRepository(jwtApiService)
            }
            17 -> {
                val jwtApiService: JWTAPIServices = get()
                PaxRepository(jwtApiService)
            }
            18 -> {
                val remittanceApiServices: RemittanceApiServices = get()
                val apiServices: APIServices = get()
                // The third argument is the core-auth service from kind 10, not JWTAPIServices,
                // despite the variable's name.
                val jwtApiService: CoreAuthAPIServices = get()
                RemittanceRepository(remittanceApiServices, apiServices, jwtApiService)
            }
            19 -> {
                // Named arguments bind the SavedStateHandle and repository by parameter. Each
                // get() is inferred from that parameter's type.
                TicketListViewModel(
                    savedStateHandle = get(),
                    homeRepository = get()
                )
            }
            20 -> {
                LoginViewModel(
                    savedStateHandle = get(),
                    loginRepository = get()
                )
            }
            21 -> {
                // Both arguments are resolved by the types of the constructor's first and second
                // parameters, in that order.
                OnBoardingViewModel(get(), get())
            }
            22 -> {
                FlightBookingViewModel(get(), get())
            }
            23 -> {
                BookingViewModel(
                    bookingRepository = get(),
                    savedStateHandle = get()
                )
            }
            24 -> {
                PaxFormViewModel(
                    savedStateHandle = get(),
                    paxRepository = get()
                )
            }
            25 -> {
                RemittanceKycViewModel(get(), get())
            }
            // The activity's own view models (MainActivity).
            // The session's repository is its own: the activity's pause cancels its latest
            // request, which must not be the shared home repository's (a list still loading).
            26 -> SessionViewModel(get(), HomeRepository(get(), get(), get()))
            // As with the other positional view models, each get() is resolved from the type of
            // the matching constructor parameter.
            27 -> UserViewModel(get(), get())
            28 -> TokenViewModel(get(), get())
            29 -> DatePickerViewModel(get())
            else -> throw IllegalArgumentException("No definition $kind")
        }
    }
}
