/*
 * A single function object whose behaviour is chosen by the constructor's mode; it takes one
 * untyped argument and returns an untyped result. Modes 5 to 8 fill a Koin Module with definitions
 * taken from numbered AppModule instances: core app objects, the networking stack, repositories,
 * then view models. Mode 0 joins regex groups, mode 9 tests for null, and every other branch
 * returns Unit.
 */
package android.gozayaan.hometown.utils

import android.content.SharedPreferences
import android.gozayaan.hometown.data.APIServices
import android.gozayaan.hometown.data.CoreAuthAPIServices
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.RemittanceApiServices
import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.models.onboarding.OnboardingTutorialItem
import android.gozayaan.hometown.data.models.response.AppStatusCheckResult
import android.gozayaan.hometown.data.repos.BookingRepository
import android.gozayaan.hometown.data.repos.FlightRepository
import android.gozayaan.hometown.data.repos.HomeRepository
import android.gozayaan.hometown.data.repos.LoginRepository
import android.gozayaan.hometown.data.repos.OnBoardingRepository
import android.gozayaan.hometown.data.repos.PaxRepository
import android.gozayaan.hometown.data.repos.RemittanceRepository

import com.google.gson.Gson

import app.di.AppModule

import okhttp3.Cache
import okhttp3.OkHttpClient

import org.koin.core.definition.Definition
import org.koin.core.module.Module

import retrofit2.Retrofit

import app.viewmodel.BookingViewModel
import viewmodel.FlightViewModel
import viewmodel.HomeViewModel
import app.viewmodel.LoginViewModel
import app.viewmodel.OnBoardingViewModel
import viewmodel.PaxViewModel
import viewmodel.RemittanceViewModel
import viewmodel.SessionViewModel
import viewmodel.SharedViewModel
import viewmodel.TokenViewModel
import viewmodel.UserViewModel
import viewmodel.DatePickerViewModel

/**
 * The generic casts only check the raw type, so this warning is silenced. An argument of the wrong
 * class throws ClassCastException at the cast that opens its branch.
 */
@Suppress("UNCHECKED_CAST")
class ModuleLambda(private val mode: Int) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    if(mode==0){
      p1 as MatchResult

      val groups = p1.groups

      // Unmatched groups count as empty, e.g. the pattern (a+)(b)? matching "aa" yields "aa".
      return groups[1]?.value.orEmpty() + groups[2]?.value.orEmpty()
    } else if(mode==1){
      p1 as ArrayList<AppStatusCheckResult>

      // Names are compared ignoring case, and an entry counts only when isActive is exactly true,
      // so a null isActive counts as inactive. The first matching entry wins.
      val flightStatus = p1.firstOrNull { it.name.equals("flight_search", true) && it.isActive == true }
      val remittanceStatus = p1.firstOrNull { it.name.equals("remittance", true) && it.isActive == true }

    } else if(mode==2){
      p1 as OnboardingTutorialItem


    } else if(mode==3){
      p1 as User


    } else if(mode==4){
      p1 as User


    } else if(mode==5){
      p1 as Module
      // The type argument on each cast decides which type the definition is bound under. single
      // keeps one shared instance, which is built when it is first requested.
      p1.single(definition = AppModule(0) as Definition<NetworkConnectivityChecker>)
      p1.single(definition = AppModule(1) as Definition<SharedPreferences>)
      p1.single(definition = AppModule(2) as Definition<SharedViewModel>)
      p1.single(definition = AppModule(3) as Definition<SharedPreferences.Editor>)

    } else if(mode==6){
      p1 as Module
      // Registration order does not fix creation order, because each singleton is built on its
      // first request.
      p1.single(definition = AppModule(4) as Definition<Cache>)
      p1.single(definition = AppModule(5) as Definition<Gson>)
      p1.single(definition = AppModule(6) as Definition<OkHttpClient>)
      p1.single(definition = AppModule(7) as Definition<Retrofit>)
      p1.single(definition = AppModule(8) as Definition<APIServices>)
      p1.single(definition = AppModule(9) as Definition<RemittanceApiServices>)
      p1.single(definition = AppModule(10) as Definition<CoreAuthAPIServices>)
      p1.single(definition = AppModule(11) as Definition<JWTAPIServices>)

    } else if(mode==7){
      p1 as Module
      p1.single(definition = AppModule(12) as Definition<HomeRepository>)
      p1.single(definition = AppModule(13) as Definition<LoginRepository>)
      p1.single(definition = AppModule(14) as Definition<OnBoardingRepository>)
      p1.single(definition = AppModule(15) as Definition<FlightRepository>)
      p1.single(definition = AppModule(16) as Definition<BookingRepository>)
      p1.single(definition = AppModule(17) as Definition<PaxRepository>)
      p1.single(definition = AppModule(18) as Definition<RemittanceRepository>)

    } else if(mode==8){
      p1 as Module
      // Here factory is used instead of single, so each injection builds a new view model.
      p1.factory(definition = AppModule(19) as Definition<HomeViewModel>)
      p1.factory(definition = AppModule(20) as Definition<LoginViewModel>)
      p1.factory(definition = AppModule(21) as Definition<OnBoardingViewModel>)
      p1.factory(definition = AppModule(22) as Definition<FlightViewModel>)
      p1.factory(definition = AppModule(23) as Definition<BookingViewModel>)
      p1.factory(definition = AppModule(24) as Definition<PaxViewModel>)
      p1.factory(definition = AppModule(25) as Definition<RemittanceViewModel>)
      p1.factory(definition = AppModule(26) as Definition<SessionViewModel>)
      p1.factory(definition = AppModule(27) as Definition<UserViewModel>)
      p1.factory(definition = AppModule(28) as Definition<TokenViewModel>)
      p1.factory(definition = AppModule(29) as Definition<DatePickerViewModel>)

    } else if(mode==9){
      // Apart from mode 0, this is the only branch that returns something other than Unit; it
      // returns true exactly when the argument is null.
      return p1 == null
    } else{
      p1 as User


    }
    return Unit
  }


}
