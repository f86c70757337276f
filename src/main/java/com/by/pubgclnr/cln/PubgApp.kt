/*
 * Starts Koin when the process creates the Application, logging at INFO level and loading the
 * view-model, data and core modules.
 */
package com.by.pubgclnr.cln

import android.app.Application
import com.by.pubgclnr.cln.di.coreModule
import com.by.pubgclnr.cln.di.dataModule
import com.by.pubgclnr.cln.di.viewModelsModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class PubgApp : Application(){
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidLogger(Level.INFO)
            // Binds this Application as the Context that module definitions can request.
            androidContext(this@PubgApp)
            modules(
                listOf(viewModelsModule, dataModule, coreModule)
            )
        }
    }
}
