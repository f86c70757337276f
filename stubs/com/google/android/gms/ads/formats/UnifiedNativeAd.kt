// Stand-in for the Google Mobile Ads native ad, which no registry here serves: it holds only the
// headline that TemplateView shows.
package com.google.android.gms.ads.formats

class UnifiedNativeAd(val headline: String)
