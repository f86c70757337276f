/*
 * End-to-end tests of the app's user jobs under Robolectric: each starts the app through
 * AppStart.launch, clicks views by id and treats the fragment in R.id.container as the current
 * screen, then checks shown text, started intents, WorkManager records or saved preferences.
 * Shadows are set before launch because the screens read storage, battery, memory and packages as
 * they open.
 */
package com.by.pubgclnr.cln

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.IPackageDataObserver
import android.content.pm.PackageInfo
import android.os.BatteryManager
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.by.pubgclnr.R
import com.by.pubgclnr.cln.core.CachePackageDataObserver
import com.by.pubgclnr.cln.core.data.prefs.PrefsRepository
import com.by.pubgclnr.cln.util.MemoryUtils
import com.by.pubgclnr.cln.view.MainActivity
import com.by.pubgclnr.cln.view.applications.ApplicationsFragment
import com.by.pubgclnr.cln.view.applications.ApplicationsViewModel
import com.by.pubgclnr.cln.view.applications.ChooseActionDialog
import com.by.pubgclnr.cln.view.boost.BoostFragment
import com.by.pubgclnr.cln.view.clean.CleanFragment
import com.by.pubgclnr.cln.view.home.HomeFragment
import com.by.pubgclnr.cln.view.home.HomeViewModel
import com.by.pubgclnr.cln.view.home.adapter.AppInfo
import com.by.pubgclnr.cln.view.home.adapter.ApplicationAdapter
import com.by.pubgclnr.cln.view.info.SystemInfoFragment
import com.by.pubgclnr.cln.view.settings.SettingsFragment
import com.by.pubgclnr.cln.work.NotificationWorker
import com.google.android.gms.ads.formats.UnifiedNativeAd
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowStatFs

/**
 * One test a job, through MainActivity and the app's own screens, clicked where a user clicks.
 */
@RunWith(RobolectricTestRunner::class)
class JobsTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Koin's global context outlives a test, so it is stopped for the next test's application
        // to start it again.
        stopKoin()
    }

    @Test
    fun startShowsHomeAndPlansTheNotificationOnce() {
        val activity = AppStart.launch() as MainActivity
        assertTrue(screen(activity) is HomeFragment)

        assertEquals(1, notificationWork().size)
        // A second MainActivity finds the planned flag saved by the first launch, so the count
        // stays 1.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(1, notificationWork().size)
    }

    @Test
    fun homeShowsUsedAndTotalStorageAndThreeApps() {
        // 1000 blocks in all, 300 free, 250 available: the used figure below counts total minus
        // available, 750 blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250)
        // Four packages plus the app's own exceed what home lists, so the check below tests the
        // cap of three.
        installApps(4)
        val activity = AppStart.launch()

        val used = 750L * ShadowStatFs.BLOCK_SIZE
        val total = 1000L * ShadowStatFs.BLOCK_SIZE
        assertEquals(MemoryUtils.formatSize(used) + " Used", text(activity, R.id.tvUsedStorage))
        assertEquals(MemoryUtils.formatSize(total) + " Total", text(activity, R.id.tvTotalStorage))
        // Installed apps are read in a background coroutine; the container turns visible once
        // results post back.
        AppStart.waitFor { activity.findViewById<View>(R.id.applicationsContainer).visibility == View.VISIBLE }
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rvApplication).adapter!!.itemCount)

        // On the back stack home keeps its view model but not its view, nor the view's observers.
        val homeViewModel = screen(activity).getViewModel<HomeViewModel>()
        // Settings replaces home with the back stack, so home's view is destroyed while its
        // fragment stays.
        click(activity, R.id.imgSettings)
        // Observers tied to the fragment instead of viewLifecycleOwner would survive here, since a
        // back-stack fragment stays created.
        assertFalse(homeViewModel.internalStorageLiveData.hasObservers())
    }

    @Test
    fun settingsRowTogglesItsOption() {
        val activity = AppStart.launch()
        click(activity, R.id.imgSettings)
        assertTrue(screen(activity) is SettingsFragment)

        // The row, not the checkbox, is clicked; every option starts on, so one click turns only
        // APK cleaning off.
        click(activity, R.id.btnCleanApk)
        assertFalse(activity.findViewById<CheckBox>(R.id.cbCleanApk).isChecked)
        // A fresh PrefsRepository reads the stored value, showing the toggle was saved and not
        // only drawn.
        assertFalse(PrefsRepository(context).isCleanApk())
        assertTrue(activity.findViewById<CheckBox>(R.id.cbCleanTrash).isChecked)
    }

    @Test
    fun systemInfoShowsStorageBatteryAndRam() {
        // tvStorage's 25 % is 250 available of 1000 blocks, whereas tvMemory's 75 % is the used
        // share, (4,000,000,000 − 1,000,000,000) / 4,000,000,000.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250)
        shadowOf(context.getSystemService(BatteryManager::class.java))
            .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42)
        val memoryInfo = ActivityManager.MemoryInfo()
        memoryInfo.totalMem = 4_000_000_000
        memoryInfo.availMem = 1_000_000_000
        shadowOf(context.getSystemService(ActivityManager::class.java)).setMemoryInfo(memoryInfo)
        val activity = AppStart.launch()

        click(activity, R.id.tvMoreSystemInfo)
        assertTrue(screen(activity) is SystemInfoFragment)
        assertEquals("25 %", text(activity, R.id.tvStorage))
        assertEquals("42 %", text(activity, R.id.tvBattery))
        assertEquals("75 %", text(activity, R.id.tvMemory))

        click(activity, R.id.imgBack)
        assertTrue(screen(activity) is HomeFragment)
    }

    @Test
    fun cleanFindsAndDeletesEmptyFoldersAndApks() {
        val storage = Environment.getExternalStorageDirectory()
        // Two empty folders, one inside b, and two APKs, one also inside b; b holds entries, so it
        // is not counted itself.
        val found = listOf(File(storage, "a"), File(storage, "b/c"), File(storage, "one.apk"), File(storage, "b/two.apk"))
        // Folders are made first, so b exists before b/two.apk is written; the APKs get content so
        // they are files.
        found.take(2).forEach { it.mkdirs() }
        found.drop(2).forEach { it.writeText("apk") }
        val activity = AppStart.launch()

        click(activity, R.id.btnCleanNow)
        assertTrue(screen(activity) is CleanFragment)
        AppStart.waitFor { activity.findViewById<View>(R.id.infoContainer).visibility == View.VISIBLE }
        assertEquals("2", text(activity, R.id.tvEmptyDirectoriesCount))
        assertEquals("2", text(activity, R.id.tvApkCount))

        click(activity, R.id.btnClean)
        AppStart.waitFor { activity.findViewById<View>(R.id.cleanFinishedContainer).visibility == View.VISIBLE }
        found.forEach { assertFalse(it.exists()) }
        // The saved total includes the day's drawn trash and cache sizes, which vary, so the
        // expected text is built from it.
        val saved = PrefsRepository(context).getUtilizedSize()
        assertEquals(context.getString(com.by.pubgclnr.cln.R.string.we_saved_on_your_device_thanks_for_using, "$saved Mb"),
            text(activity, R.id.tvCleanResults))

        click(activity, R.id.btnOk)
        assertTrue(screen(activity) is HomeFragment)
    }

    @Test
    fun applicationsAreSortedWithTheAdSecondAndOfferDeleteAndClearCache() {
        // Three packages plus the app's own make the four rows asserted below.
        installApps(3)
        val activity = AppStart.launch()
        val adapter = openApplications(activity)
        val apps = adapter.items.filterIsInstance<AppInfo>()
        assertEquals(4, apps.size)
        // The sort is stable, so with equal data sizes this passes whatever order the list had.
        assertEquals(apps.sortedByDescending { it.dataSize }, apps)
        // The native ad occupies position 1, between the first and second apps.
        assertTrue(adapter.items[1] is UnifiedNativeAd)

        // Delete on the largest app starts the system uninstall for its package and drops it from
        // the adapter straight away.
        chooseAction(activity, 0, R.id.tvDelete)
        // nextStartedActivity consumes the intent, so the later call sees only the clear-cache
        // one.
        val uninstall = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.action)
        assertEquals("package:${apps[0].packageName}", uninstall.dataString)
        assertFalse(adapter.items.contains(apps[0]))

        // After the delete, row 0 holds the next app, apps[1]; from the list, clear cache opens
        // its system details screen.
        chooseAction(activity, 0, R.id.tvClearCache)
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        assertEquals("package:${apps[1].packageName}", details.dataString)
    }

    @Test
    fun boostShowsSavedMinutesThreeSecondsLater() {
        val activity = AppStart.launch()
        click(activity, R.id.btnBoostNow)
        assertTrue(screen(activity) is BoostFragment)

        click(activity, R.id.btnBoost)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.boostingContainer).visibility)
        // With the click's own 100 ms, 2.9 s have passed since Boost, so the finished view is
        // still hidden; 100 ms more reaches 3.0 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.boostingFinishedContainer).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.boostingFinishedContainer).visibility)
        // Formatting with a marker splits the string into the text around the number, so the parse
        // does not depend on wording.
        val (before, after) = context.getString(com.by.pubgclnr.cln.R.string._356, "|").split("|")
        val minutes = text(activity, R.id.tvSaved).removePrefix(before).removeSuffix(after).toInt()
        assertTrue(minutes in 120..329)

        click(activity, R.id.btnOk)
        assertTrue(screen(activity) is HomeFragment)
    }

    @Test
    fun notificationOpensMainActivityAndPlansTheNextRun() {
        // No activity is launched, so WorkManager is set up here; its work runs on the calling
        // thread, so enqueue has run the worker on return.
        AppStart.initWorkManager(context)
        val request = OneTimeWorkRequest.from(NotificationWorker::class.java)
        WorkManager.getInstance(context).enqueue(request)
        shadowOf(Looper.getMainLooper()).idle()

        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, notifications.size)
        // The saved intent is what a tap on the notification starts.
        val opened = shadowOf(notifications[0].contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        // The worker plans its next run under the same tag; single fails if it planned none or
        // more than one.
        val next = notificationWork().single { it.id != request.id }
        assertEquals(WorkInfo.State.ENQUEUED, next.state)
    }

    /**
     * Swaps in a shadow for the platform package manager class so CacheCleaner's reflective call
     * lands in CacheRecordingPackageManager.
     */
    @Test
    @Config(shadows = [CacheRecordingPackageManager::class])
    fun clearCacheReachesThePackageManager() {
        KoinJavaComponent.get(ApplicationsViewModel::class.java).clearCache("com.example.app0")

        assertEquals("com.example.app0", CacheRecordingPackageManager.cleared.single().first)
        // CachePackageDataObserver is what CacheCleaner supplies when the caller passes null.
        assertTrue(CacheRecordingPackageManager.cleared.single().second is CachePackageDataObserver)
    }

    @Test
    fun adRowShowsTheNativeAd() {
        val activity = AppStart.launch()
        val adapter = openApplications(activity)
        val recycler = activity.findViewById<RecyclerView>(R.id.rvApplications)
        val row = recycler.findViewHolderForAdapterPosition(1)!!.itemView

        // View type 1 is the ad row, and it shows only the headline text.
        assertEquals(1, adapter.getItemViewType(1))
        assertEquals(listOf((adapter.items[1] as UnifiedNativeAd).headline), AppStart.shownTexts(row))
    }

    /**
     * Named by class string, since ApplicationPackageManager is not in the public SDK.
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    class CacheRecordingPackageManager : ShadowApplicationPackageManager() {
        companion object {
            val cleared = mutableListOf<Pair<String, IPackageDataObserver>>()
        }

        @Implementation
        override fun deleteApplicationCacheFiles(packageName: String, observer: IPackageDataObserver) {
            cleared.add(packageName to observer)
        }
    }

    private fun installApps(count: Int) {
        repeat(count) {
            val info = PackageInfo()
            info.packageName = "com.example.app$it"
            shadowOf(context.packageManager).installPackage(info)
        }
    }

    private fun openApplications(activity: Activity): ApplicationAdapter {
        click(activity, R.id.tvShowAllApplications)
        assertTrue(screen(activity) is ApplicationsFragment)
        AppStart.waitFor { activity.findViewById<View>(R.id.rvApplications).visibility == View.VISIBLE }
        return activity.findViewById<RecyclerView>(R.id.rvApplications).adapter as ApplicationAdapter
    }

    private fun chooseAction(activity: Activity, row: Int, action: Int) {
        val recycler = activity.findViewById<RecyclerView>(R.id.rvApplications)
        // Clicking a row's root opens ChooseActionDialog; idling lets it attach before its view is
        // read.
        recycler.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.root).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Shown through the screen's child fragment manager under the tag "Dialog"; another
        // manager or tag fails this cast.
        val dialog = screen(activity).childFragmentManager.findFragmentByTag("Dialog") as ChooseActionDialog
        dialog.requireView().findViewById<View>(action).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * WorkManager tags each request with its worker's class name, so this finds the planned and
     * follow-up runs alike.
     */
    private fun notificationWork(): List<WorkInfo> =
        WorkManager.getInstance(context).getWorkInfosByTag(NotificationWorker::class.java.name).get()

    private fun screen(activity: Activity) =
        (activity as MainActivity).supportFragmentManager.findFragmentById(com.by.pubgclnr.cln.R.id.container)!!

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Each click advances 100 ms of main-looper time, enough for the transaction and short
        // posts; timed checks include it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}
