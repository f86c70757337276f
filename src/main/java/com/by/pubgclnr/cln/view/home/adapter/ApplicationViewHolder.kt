/*
 * Shows one AppInfo in an app row: its icon, its name, and its app, cache and data sizes converted
 * from bytes to whole megabytes. The views are looked up once at construction, and bind only fills
 * them.
 */
package com.by.pubgclnr.cln.view.home.adapter

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.by.pubgclnr.R
import com.by.pubgclnr.cln.view.base.BaseItem
import com.by.pubgclnr.cln.view.base.BaseViewHolder

class ApplicationViewHolder(view: View) : BaseViewHolder(view) {

    private val imgAppIcon: AppCompatImageView =
        view.findViewById(R.id.imgAppIcon)

    private val tvAppName: AppCompatTextView =
        view.findViewById(R.id.tvAppName)

    private val tvAppSize: AppCompatTextView =
        view.findViewById(R.id.tvAppSize)

    private val tvCacheSize: AppCompatTextView =
        view.findViewById(R.id.tvCacheSize)

    private val tvDataSize: AppCompatTextView =
        view.findViewById(R.id.tvDataSize)


    val root: LinearLayout = view.findViewById(R.id.root)

    override fun bind(item: BaseItem) {
        // Other item types leave the row showing whatever it was last bound to.
        if (item !is AppInfo) {
            return
        }

        imgAppIcon.setImageDrawable(item.drawable)
        tvAppName.text = item.appName

        // Divides by 1,048,576 and truncates, so 5,767,168 bytes (5.5 MiB) shows as 5 MB and
        // anything under 1 MiB shows 0 MB.
        tvAppSize.text = "Application Size: ${(item.appSize.toFloat() / (1024 * 1024)).toInt()} MB"
        tvCacheSize.text = "Cache Size: ${(item.cacheSize / (1024f * 1024f)).toInt()} MB"
        tvDataSize.text = "Data Size: ${(item.dataSize / (1024f * 1024f)).toInt()} MB"
    }
}
