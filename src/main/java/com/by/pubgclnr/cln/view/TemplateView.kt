/*
 * A FrameLayout that shows a native ad's headline in one TextView it creates and adds to itself;
 * each setNativeAd call replaces the text.
 */
package com.by.pubgclnr.cln.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.formats.UnifiedNativeAd

class TemplateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val headline = TextView(context).also { addView(it) }

    fun setNativeAd(nativeAd: UnifiedNativeAd) {
        headline.text = nativeAd.headline
    }
}
