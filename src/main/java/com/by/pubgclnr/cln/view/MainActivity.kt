/*
 * Hosts every screen in R.id.container and serves as the router and ad source that screens reach
 * through the provider interfaces. onCreate shows home on a fresh start, plans the notification
 * worker once, starts loading both ads, then asks for storage access. provideNative gives null
 * until the native loader's callback has run, and showFullscreenBanner shows nothing until the
 * interstitial reports loaded.
 */
package com.by.pubgclnr.cln.view

import android.Manifest
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.by.pubgclnr.cln.R
import com.by.pubgclnr.cln.core.data.prefs.PrefsRepository
import com.by.pubgclnr.cln.view.home.HomeFragment
import com.by.pubgclnr.cln.work.NotificationWorker
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import org.koin.android.ext.android.inject

class MainActivity : AppCompatActivity(), RouterProvider, TemperatureProvider, AdProvider {

    companion object {
        // Google's published test ad units
        private const val NATIVE_AD_UNIT = "ca-app-pub-3940256099942544/2247696110"
        private const val INTERSTITIAL_AD_UNIT = "ca-app-pub-3940256099942544/1033173712"
    }

    private val prefsRepository: PrefsRepository by inject()

    private var nativeAd: UnifiedNativeAd? = null

    /**
     * Set in onCreate; calling showFullscreenBanner before that would throw.
     */
    private lateinit var interstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // After recreation the fragment manager restores the shown screen itself; replacing it
        // with home here would lose the user's place.
        if (savedInstanceState == null) {
            changeScreen(HomeFragment.newInstance(), false)
        }

        // The worker plans its own next run, so it is planned here only once per install.
        if (!prefsRepository.isWorkPlanned()) {
            NotificationWorker.planNotification()
            prefsRepository.saveWorkPlanned(true)
        }

        // The callback keeps the loaded ad for provideNative.
        AdLoader.Builder(this, NATIVE_AD_UNIT)
            .forUnifiedNativeAd { nativeAd = it }
            .build()
            .loadAd(AdRequest.Builder().build())
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = INTERSTITIAL_AD_UNIT
        interstitialAd.loadAd(AdRequest.Builder().build())

        // The clean screen scans external storage.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            0
        )
    }

    override fun changeScreen(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.container, fragment)
        // Home is committed without the back stack, so back from home leaves the activity; screens
        // pushed with it return to the one below.
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    override fun onBack() {
        // Goes through the system back handling, which pops the last back-stack entry first.
        onBackPressed()
    }

    override fun provideNative(): UnifiedNativeAd? = nativeAd

    override fun showFullscreenBanner() {
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        }
    }
}
