/*
 * Categories for TrashFile entries: empty directories or APK files.
 */
package com.by.pubgclnr.cln.core

enum class FileType {
    EMPTY_DIRECTORY,

    APK,


}
