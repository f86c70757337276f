/*
 * Formats byte counts as readable sizes for the screens.
 */
package com.by.pubgclnr.cln.util

import java.util.Locale

object MemoryUtils {
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    /**
     * 1024-based, one decimal: 1,610,612,736 bytes shows as "1.5 GB".
     */
    fun formatSize(size: Long): String {
        var value = size.toFloat()
        var unit = 0
        // Stops at TB, so 2,048 TB prints as "2048.0 TB"; anything below 1024 stays in B.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }
}
