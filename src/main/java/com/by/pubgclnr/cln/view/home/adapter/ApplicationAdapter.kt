/*
 * Feeds a RecyclerView a mixed list in which AppInfo entries become app rows and every other entry
 * becomes a native ad row. getItemViewType picks type 0 or 1, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder gives BaseItem entries their bind and click callback, and
 * gives UnifiedNativeAd entries to ad holders.
 */
package com.by.pubgclnr.cln.view.home.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.by.pubgclnr.cln.R
import com.by.pubgclnr.cln.util.inflate
import com.by.pubgclnr.cln.view.base.BaseItem
import com.by.pubgclnr.cln.view.base.BaseViewHolder
import com.by.pubgclnr.cln.view.base.NativeAdHolder
import com.google.android.gms.ads.formats.UnifiedNativeAd

class ApplicationAdapter(
    items: List<Any>,
    val onAppClick: (BaseItem) -> Unit
) : RecyclerView.Adapter<BaseViewHolder>() {

    var items: List<Any> = items
        set(value) {
            field = value
            // Every row is redrawn on each assignment, because the old and new lists are not
            // compared.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            0 -> ApplicationViewHolder(parent.inflate(R.layout.item_application))
            1 -> NativeAdHolder(parent.inflate(R.layout.item_native_ad))
            else -> throw IllegalStateException("ERROR!")
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        // Any BaseItem gets the click callback, whatever holder type it landed in.
        if (item is BaseItem) {
            holder.bind(item)
            holder.setOnClickListener {
                onAppClick(item)
            }
        }
        if (holder is NativeAdHolder) {
            if (item is UnifiedNativeAd) {
                holder.bind(item)
            }
        }
    }

    /**
     * Any entry that is not AppInfo gets type 1 and an ad holder, including a BaseItem of another
     * type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is AppInfo -> 0
            else -> 1
        }
    }
}
