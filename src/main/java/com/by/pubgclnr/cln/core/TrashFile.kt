/*
 * Record of one file: its category, name, size, File handle, and a removed flag that starts false.
 */
package com.by.pubgclnr.cln.core

import java.io.File

data class TrashFile(var type: FileType, var name: String, var size: Long, var file: File, var isRemoved: Boolean =false) {
}
