/*
 * Mutable data holder carrying only an app name string.
 */
package com.by.pubgclnr.cln.core

data class PackageInfo(var appName: String) {
}
