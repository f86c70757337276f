/*
 * Shows internal storage usage and a short list of installed applications for the home screen.
 * load pushes free and total sizes from the interactor into two private sources, and the mediator
 * merges them into a single (used, total) pair. load then starts a one-time fetch that builds
 * AppInfo entries from the package manager on a background coroutine. That fetch sorts the entries
 * by data size, largest first, and publishes the list on the main dispatcher.
 */
package com.by.pubgclnr.cln.view.home

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.by.pubgclnr.cln.PubgApp
import com.by.pubgclnr.cln.core.usecases.SystemInfoInteractor
import com.by.pubgclnr.cln.view.home.adapter.AppInfo
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomeViewModel(application: Application, private val systemInfoInteractor: SystemInfoInteractor) : AndroidViewModel(application) {

    /**
     * The only public storage stream; it is written only by updateInternalData, from the two
     * sources below.
     */
    val internalStorageLiveData: MediatorLiveData<Pair<Long, Long>> = MediatorLiveData()
    private val availableInternalStorageLiveData: MutableLiveData<Long> = MutableLiveData()
    private val totalInternalStorageLiveData: MutableLiveData<Long> = MutableLiveData()

    val applicationsLiveData: MutableLiveData<List<AppInfo>> = MutableLiveData()

    init {
        // Both sources share one handler, so a change to either size recomputes the whole pair.
        internalStorageLiveData.addSource(availableInternalStorageLiveData, object : Observer<Long> {
            override fun onChanged(t: Long?) {
                updateInternalData()
            }
        })

        internalStorageLiveData.addSource(totalInternalStorageLiveData, object : Observer<Long> {
            override fun onChanged(t: Long?) {
                updateInternalData()
            }
        })
    }

    /**
     * Both values are set synchronously with setValue, so this must be called on the main thread;
     * the mediator forwards them once it has an active observer.
     */
    fun load() {
        availableInternalStorageLiveData.value = systemInfoInteractor.getAvailableInternalMemorySize()
        totalInternalStorageLiveData.value = systemInfoInteractor.getTotalInternalMemorySize()

        fetchApplications()
    }

    /**
     * Runs for either source, so it returns until both sizes are set; load sets the free size
     * first, so the pair is emitted once the total arrives, ordered (used, total).
     */
    private fun updateInternalData() {
        val totalStorage = totalInternalStorageLiveData.value ?: return
        val freeStorage = availableInternalStorageLiveData.value ?: return

        // With total 64 and free 20, this emits (44, 64).
        internalStorageLiveData.value = Pair(totalStorage - freeStorage, totalStorage)
    }

    private fun fetchApplications() {
        // The list is fetched once per view model, but only after the coroutine has posted it; a
        // second load before then starts another fetch.
        if (applicationsLiveData.value != null) {
            return
        }

        GlobalScope.launch {
            val packageManager = getApplication<PubgApp>().packageManager
            val installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)

            val appList = mutableListOf<AppInfo>()

            // Only the first three installed applications are listed when there are more than two
            if (installedApplications.size > 2) {
                // The range 0..2 is inclusive, so indices 0, 1 and 2 are read, which is safe
                // because the size is at least three here.
                for (i in 0..2) {
                    val applicationInfo = installedApplications[i]
                    val appTitle = packageManager.getApplicationLabel(applicationInfo).toString()
                    val appSize = getAppSize(applicationInfo)
                    val cacheSize = getCacheSize(applicationInfo)
                    val dataSize = getDataSize(applicationInfo)

                    appList.add(AppInfo(appTitle, appSize, cacheSize, dataSize, applicationInfo.packageName, packageManager.getApplicationIcon(applicationInfo.packageName)))
                }
            }
            else {
                for (applicationInfo in installedApplications) {
                    val appTitle = packageManager.getApplicationLabel(applicationInfo).toString()
                    val appSize = getAppSize(applicationInfo)
                    val cacheSize = getCacheSize(applicationInfo)
                    val dataSize = getDataSize(applicationInfo)

                    appList.add(AppInfo(appTitle, appSize, cacheSize, dataSize, applicationInfo.packageName, packageManager.getApplicationIcon(applicationInfo.packageName)))
                }
            }

            if (appList.size > 1) {
                // Negating the key gives descending order: data sizes 5, 9 and 2 become 9, 5, 2.
                appList.sortBy { -it.dataSize }
            }

            // LiveData.value may only be set on the main thread, so a child coroutine on
            // Dispatchers.Main publishes the finished list.
            launch(Dispatchers.Main) {
                applicationsLiveData.value = appList
            }
        }
    }

    // Sizes are random placeholder values, not measured from the application
    internal fun getAppSize(applicationInfo: ApplicationInfo) = Random.nextLong(1000000000)

    /**
     * Each call draws a fresh value in [0, 1000000000), so the same app gets new sizes on every
     * fetch.
     */
    internal fun getCacheSize(applicationInfo: ApplicationInfo) : Long {
        return Random.nextLong(1000000000)
    }

    internal fun getDataSize(applicationInfo: ApplicationInfo) : Long {
        return Random.nextLong(1000000000)
    }

}
