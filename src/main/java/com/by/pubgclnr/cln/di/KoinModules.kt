/*
 * Declares Koin dependency graphs: two modules hold singletons built from the Android Context, and
 * a third registers view model factories that take the Application. Context and Application must
 * be given to Koin at startup, or resolving these definitions fails.
 */
package com.by.pubgclnr.cln.di

import android.app.Application
import android.content.Context
import com.by.pubgclnr.cln.core.data.prefs.PrefsRepository
import com.by.pubgclnr.cln.core.usecases.FileCollectorInteractor
import com.by.pubgclnr.cln.core.usecases.SystemInfoInteractor
import com.by.pubgclnr.cln.view.applications.ApplicationsViewModel
import com.by.pubgclnr.cln.view.clean.CleanViewModel
import com.by.pubgclnr.cln.view.home.HomeViewModel
import com.by.pubgclnr.cln.view.info.SystemInfoViewModel
import com.by.pubgclnr.cln.view.main.MainViewModel
import com.by.pubgclnr.cln.view.settings.SettingsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Each single definition is created once, on first request, and the same instance is shared
 * afterwards.
 */
val coreModule = module {
    single { FileCollectorInteractor(get<Context>()) }
    single { SystemInfoInteractor() }
}

val dataModule = module {
    single { PrefsRepository(get<Context>()) }
}

val viewModelsModule = module {
    viewModel { ApplicationsViewModel(get<Application>()) }
    // Untyped get() calls are inferred from the constructor's parameter types, so each needs a
    // matching definition in the graph.
    viewModel { CleanViewModel(get<Application>(), get(), get()) }
    viewModel { SystemInfoViewModel(get<Application>(), get()) }
    viewModel { SettingsViewModel(get<Application>(), get()) }
    viewModel { HomeViewModel(get<Application>(), get()) }
    viewModel { MainViewModel(get<Application>()) }
}
