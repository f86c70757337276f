/*
 * List holder for a native ad cell: the ad is passed through bind(UnifiedNativeAd), and the
 * BaseItem overload does nothing.
 */
package com.by.pubgclnr.cln.view.base

import android.view.View
import com.by.pubgclnr.R
import com.by.pubgclnr.cln.view.TemplateView
import com.google.android.gms.ads.formats.UnifiedNativeAd

class NativeAdHolder(
    view: View
) : BaseViewHolder(view) {

    /**
     * Resolved through com.by.pubgclnr.R, not the cln R that the base class uses.
     */
    private val nativeAdView: TemplateView = view.findViewById(R.id.nativeAdView)

    override fun bind(item: BaseItem) {

    }

    fun bind(nativeAd: UnifiedNativeAd) {
        this.nativeAdView.setNativeAd(nativeAd)
    }
}
