// Stand-in for the Google Mobile Ads loaders, which no registry here serves: the native loader hands
// back one stand-in ad at once, and the interstitial opens nothing when shown.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.formats.UnifiedNativeAd

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdLoader(private val onLoaded: (UnifiedNativeAd) -> Unit) {
    fun loadAd(request: AdRequest) = onLoaded(UnifiedNativeAd("Ad"))

    class Builder(context: Context, adUnitId: String) {
        private var onLoaded: (UnifiedNativeAd) -> Unit = {}

        fun forUnifiedNativeAd(listener: (UnifiedNativeAd) -> Unit) = apply { onLoaded = listener }

        fun build() = AdLoader(onLoaded)
    }
}

class InterstitialAd(context: Context) {
    var adUnitId: String = ""

    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {}
}
