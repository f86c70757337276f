package com.by.pubgclnr.cln.view

import com.google.android.gms.ads.formats.UnifiedNativeAd

interface AdProvider {
    /**
     * Null until a native ad has loaded.
     */
    fun provideNative(): UnifiedNativeAd?

    fun showFullscreenBanner()
}
