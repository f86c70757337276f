/*
 * Carries one app's name, package, icon and sizes in bytes as an item for the home list.
 */
package com.by.pubgclnr.cln.view.home.adapter

import android.graphics.drawable.Drawable

import com.by.pubgclnr.cln.view.base.BaseItem

data class AppInfo(
    val appName: String,
    val appSize: Long,
    val cacheSize: Long,
    val dataSize: Long,
    val packageName: String,
    val drawable: Drawable
) : BaseItem
