/*
 * Walks the file tree to gather cleanup candidates as TrashFile records: folders with no entries
 * below a given root, and .apk files anywhere under external storage. Each call walks the disk
 * afresh, top-down, and returns a finished list.
 */
package com.by.pubgclnr.cln.core.usecases

import android.content.Context
import android.os.Environment
import com.by.pubgclnr.cln.core.FileType
import com.by.pubgclnr.cln.core.TrashFile
import java.io.File

class FileCollectorInteractor(context: Context) {

    /**
     * Folders below root that hold no entry at all; root itself is not listed.
     */
    fun collectEmptyDirectories(root: File): List<TrashFile> =
        root.walkTopDown()
            .filter { it != root && it.isDirectory && it.list()?.isEmpty() == true }
            .map { TrashFile(FileType.EMPTY_DIRECTORY, it.name, 0, it) }
            .toList()

    /**
     * Case-insensitive, so deep.APK counts.
     */
    fun collectApkFiles(): List<TrashFile> =
        Environment.getExternalStorageDirectory().walkTopDown()
            .filter { it.isFile && it.extension.equals("apk", true) }
            .map { TrashFile(FileType.APK, it.name, it.length(), it) }
            .toList()
}
