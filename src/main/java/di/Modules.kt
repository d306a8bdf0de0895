package di

import android.gozayaan.hometown.utils.ModuleLambda
import org.koin.dsl.module

// The app's Koin modules; ModuleLambda registers AppModule's definitions into each.
val appModule = module { ModuleLambda(5).invoke(this) }
val networkModule = module { ModuleLambda(6).invoke(this) }
val repositoryModule = module { ModuleLambda(7).invoke(this) }
val viewModelModule = module { ModuleLambda(8).invoke(this) }
