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
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Everything here is a singleton except the view models, which are created per owner with their
 * own SavedStateHandle.
 */
val AppModule = module {
    single {
        NetworkConnectivityChecker(get())
    }

    single<SharedPreferences> {
        androidApplication().getSharedPreferences("default", Context.MODE_PRIVATE)
    }

    single {
        KoinViewModel()
    }

    // One Editor on the same "default" file is shared by every consumer, so pending edits from
    // different callers are written together by whichever caller applies or commits first.
    single<SharedPreferences.Editor> {
        androidApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
    }

    single {
        // 10 * 1024 * 1024 = 10,485,760 bytes. The clients below all take this one Cache instance
        // through get(), so they share a single disk cache directory.
        val cacheSize = (10 * 1024 * 1024).toLong()
        Cache(androidApplication().cacheDir, cacheSize)
    }

    single {
        // serializeNulls writes null fields as JSON null instead of leaving them out.
        GsonBuilder().serializeNulls().create()
    }

    // This plain client has no JWTTokenInterceptor. It is used by APIServices and
    // CoreAuthAPIServices. Application interceptors run in the order they are added for requests,
    // and in reverse order for responses.
    single {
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

    single<Retrofit> {
        Retrofit.Builder()
            .baseUrl("https://prod.service.example/api/")
            .addConverterFactory(GsonConverterFactory.create(get()))
            .client(get())
            .build()
    }

    single<APIServices> {
        get<Retrofit>().create(APIServices::class.java)
    }

    // CoreAuthAPIServices is built on the plain client, so the token requests that
    // JWTTokenInterceptor makes through it are not passed through JWTTokenInterceptor again. Here
    // the JWT interceptor comes first, so the logging interceptors see the request after it.
    single<RemittanceApiServices> {
        val coreAuthAPIServices: CoreAuthAPIServices = get()
        Retrofit.Builder()
            .baseUrl("https://prod.remit.example/api/")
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

    // This uses the shared plain client from get(). Its base URL has no api/ path.
    single<CoreAuthAPIServices> {
        Retrofit.Builder()
            .baseUrl("https://accounts.login.example/")
            .client(get())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
            .build()

            .create(CoreAuthAPIServices::class.java)
    }

    // This has the same base URL as APIServices but adds JWTTokenInterceptor.
    // ErrorResponseInterceptor is added first here, unlike the remittance client, so it is the
    // outermost interceptor and sees each response last.
    single<JWTAPIServices> {
        val coreAuthAPIServices: CoreAuthAPIServices = get()
        Retrofit.Builder()
            .baseUrl("https://prod.service.example/api/")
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

    single<HomeRepository> {
        val apiServices: APIServices = get()
        val jwtApiService: JWTAPIServices = get()
        val coreAuthAPIServices: CoreAuthAPIServices = get()
        HomeRepository(apiServices, jwtApiService, coreAuthAPIServices)
    }

    single<LoginRepository> {
        val apiServices: APIServices = get()
        val jwtApiService: JWTAPIServices = get()
        val coreAuthAPIServices: CoreAuthAPIServices = get()
        LoginRepository(apiServices, jwtApiService, coreAuthAPIServices)
    }

    single<OnBoardingRepository> {
        val apiServices: APIServices = get()
        OnBoardingRepository(apiServices)
    }

    single<FlightRepository> {
        val apiServices: APIServices = get()
        val jwtApiService: JWTAPIServices = get()
        FlightRepository(apiServices, jwtApiService)
    }

    single<BookingRepository> {
        val jwtApiService: JWTAPIServices = get()
        BookingRepository(jwtApiService)
    }

    single<PaxRepository> {
        val jwtApiService: JWTAPIServices = get()
        PaxRepository(jwtApiService)
    }

    single<RemittanceRepository> {
        val remittanceApiServices: RemittanceApiServices = get()
        val apiServices: APIServices = get()
        // The third argument is CoreAuthAPIServices, not JWTAPIServices.
        val jwtApiService: CoreAuthAPIServices = get()
        RemittanceRepository(remittanceApiServices, apiServices, jwtApiService)
    }

    // savedStateHandle is supplied by Koin from the owner of each view model.
    viewModel {
        TicketListViewModel(
            savedStateHandle = get(),
            homeRepository = get()
        )
    }

    viewModel {
        LoginViewModel(
            savedStateHandle = get(),
            loginRepository = get()
        )
    }

    viewModel {
        OnBoardingViewModel(
            savedStateHandle = get(),
            onBoardingRepository = get()
        )
    }

    viewModel {
        FlightBookingViewModel(
            savedStateHandle = get(),
            flightRepository = get()
        )
    }

    viewModel {
        PaxFormViewModel(
            savedStateHandle = get(),
            paxRepository = get()
        )
    }

    viewModel {
        BookingViewModel(
            bookingRepository = get(),
            savedStateHandle = get()
        )
    }

    viewModel {
        RemittanceKycViewModel(
            savedStateHandle = get(),
            remittanceRepository = get()
        )
    }
}
