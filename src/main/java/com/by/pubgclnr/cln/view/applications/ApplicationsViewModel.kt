/*
 * Builds the list of installed applications for the applications screen and holds it in LiveData.
 * fetchApplications queries PackageManager in a background coroutine and wraps each app's label,
 * package name, icon and three sizes in an AppInfo. It then sorts the list by data size, largest
 * first, and publishes it on the main thread. delete removes one entry from the current value and
 * republishes it. clearCache passes a package name to CacheCleaner.
 */
package com.by.pubgclnr.cln.view.applications

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager.GET_META_DATA
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.by.pubgclnr.cln.PubgApp
import com.by.pubgclnr.cln.core.CacheCleaner
import com.by.pubgclnr.cln.view.home.adapter.AppInfo
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ApplicationsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Typed List<Any> so the fragment can mix a native ad item in with AppInfo entries; it stays
     * null until the first fetch finishes.
     */
    val applicationsLiveData = MutableLiveData<List<Any>>()

    fun fetchApplications() {
        // Skips fetching once a list has been published. A second call made while the first is
        // still running is not stopped, because the value is only set at the end.
        if (applicationsLiveData.value != null) return
        GlobalScope.launch {
            val packageManager = getApplication<PubgApp>().packageManager

            val apps: List<ApplicationInfo> = packageManager.getInstalledApplications(GET_META_DATA)

            val appsData = arrayListOf<AppInfo>()
            apps.forEach { app ->

                val appName = packageManager.getApplicationLabel(app).toString()

                val appSize = getAppSize(app)
                val cacheSize = getCacheSize(app)
                val dataSize = getDataSize(app)

                val appPackageName = app.packageName
                val appIcon = packageManager.getApplicationIcon(app.packageName)


                appsData.add(
                    AppInfo(
                        appName,
                        appSize,
                        cacheSize,
                        dataSize,
                        appPackageName,
                        appIcon
                    )
                )
            }
            // Largest data size first
            if (appsData.size > 1) {
                // Negating the size makes the ascending compareBy yield descending order. For
                // example, data sizes 5, 900, 40 sort as 900, 40, 5.
                appsData.sortWith(compareBy({ -it.dataSize }))
            }
            // LiveData.value must be set on the main thread, hence the switch to Dispatchers.Main.
            launch(Dispatchers.Main) {
                applicationsLiveData.value = appsData
            }
        }
    }

    // Sizes are random values, not measured ones
    internal fun getAppSize(applicationInfo: ApplicationInfo): Long {
        // Random.nextLong(until) returns a value from 0 up to, but not including, 1000000000; the
        // ApplicationInfo argument is not read.
        return Random.nextLong(1000000000)
    }

    internal fun getCacheSize(applicationInfo: ApplicationInfo): Long {
        return Random.nextLong(1000000000)
    }

    internal fun getDataSize(applicationInfo: ApplicationInfo): Long {
        return Random.nextLong(1000000000)
    }

    fun clearCache(packageName: String) {
        CacheCleaner.clearCache(packageName, getApplication<PubgApp>().packageManager, null)
    }

    fun delete(app: AppInfo) {
        // If nothing has been published yet, list is null and value is set to null again. remove
        // uses AppInfo equality and deletes only the first match.
        val list = applicationsLiveData.value?.toMutableList()
        list?.remove(app)
        applicationsLiveData.value = list
    }
}
