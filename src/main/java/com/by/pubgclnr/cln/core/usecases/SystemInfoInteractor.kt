package com.by.pubgclnr.cln.core.usecases

import android.os.Environment
import android.os.StatFs

/**
 * Internal storage is the data partition; sizes are in bytes.
 */
class SystemInfoInteractor {
    fun getAvailableInternalMemorySize(): Long = dataStats().availableBytes

    fun getTotalInternalMemorySize(): Long = dataStats().totalBytes

    private fun dataStats() = StatFs(Environment.getDataDirectory().path)
}
