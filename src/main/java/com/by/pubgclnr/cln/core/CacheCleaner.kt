package com.by.pubgclnr.cln.core

import android.content.pm.IPackageDataObserver
import android.content.pm.PackageManager

object CacheCleaner {
    /**
     * deleteApplicationCacheFiles is hidden from the SDK, so it is reached by reflection.
     */
    fun clearCache(packageName: String, packageManager: PackageManager, observer: IPackageDataObserver?) {
        packageManager.javaClass
            .getMethod("deleteApplicationCacheFiles", String::class.java, IPackageDataObserver::class.java)
            .invoke(packageManager, packageName, observer ?: CachePackageDataObserver())
    }
}
