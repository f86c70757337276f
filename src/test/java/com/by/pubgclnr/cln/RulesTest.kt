/*
 * Tests of the rules beneath the screens: CleanViewModel's daily sizes, skipped categories and
 * clean results, PrefsRepository defaults and sums, FileCollectorInteractor's walks, and
 * ApplicationAdapter's holder choice. View models are built directly on the test application's
 * prefs and collector, and search() starts a scan and idles the main looper until analysis ends.
 */
package com.by.pubgclnr.cln

import android.app.Application
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.SystemClock
import android.widget.FrameLayout
import com.by.pubgclnr.cln.core.FileType
import com.by.pubgclnr.cln.core.TrashFile
import com.by.pubgclnr.cln.core.data.prefs.PrefsRepository
import com.by.pubgclnr.cln.core.usecases.FileCollectorInteractor
import com.by.pubgclnr.cln.view.base.NativeAdHolder
import com.by.pubgclnr.cln.view.clean.CleanViewModel
import com.by.pubgclnr.cln.view.home.adapter.AppInfo
import com.by.pubgclnr.cln.view.home.adapter.ApplicationAdapter
import com.by.pubgclnr.cln.view.home.adapter.ApplicationViewHolder
import com.google.android.gms.ads.formats.UnifiedNativeAd
import java.io.File
import java.time.Duration
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock

/**
 * The rules and branches that the jobs rest on, grouped by part.
 */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * Shares stored preferences with the view models built here, so values saved through it are
     * what they read.
     */
    private val prefs = PrefsRepository(context)
    private val storage = Environment.getExternalStorageDirectory()

    @After
    fun tearDown() {
        stopKoin()
    }

    // Clean

    @Test
    fun cleanDrawsNewSizesOnANewDayAndReusesThemTheSameDay() {
        // DateUtils.isToday reads Robolectric's clock, the saved date this machine's: make them agree.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Date().time - SystemClock.uptimeMillis()))
        // 5000 and 6000 lie outside the range checked below, so the first search must have
        // replaced them, not reused them.
        prefs.saveTrashToday(5000)
        prefs.saveCacheToday(6000)
        val newDay = search()
        assertTrue(newDay.trashVolumeLiveData.value!! in 0 until 2000)
        assertTrue(newDay.cacheVolumeLiveData.value!! in 0 until 2000)
        // The drawn sizes are saved back, and the second search, on the same day, reuses them.
        assertEquals(newDay.trashVolumeLiveData.value, prefs.getTrashToday())
        assertEquals(newDay.cacheVolumeLiveData.value, prefs.getCacheToday())

        val sameDay = search()
        assertEquals(newDay.trashVolumeLiveData.value, sameDay.trashVolumeLiveData.value)
        assertEquals(newDay.cacheVolumeLiveData.value, sameDay.cacheVolumeLiveData.value)
    }

    @Test
    fun anOptionThatIsOffSkipsItsCategory() {
        File(storage, "one.apk").writeText("apk")
        File(storage, "empty").mkdirs()
        prefs.saveCleanApk(false)
        val viewModel = search()

        // An option that is off leaves its data unset: the APK count stays null rather than 0, and
        // the list holds only the empty folder.
        assertEquals(false, viewModel.isShowApkLiveData.value)
        assertNull(viewModel.apkCountLiveData.value)
        assertEquals(listOf(FileType.EMPTY_DIRECTORY), viewModel.trashFilesLiveData.value!!.map { it.type })
    }

    @Test
    fun cleanMarksOnlyDeletedFilesRemovedAndRecordsTheVolume() {
        val present = File(storage, "one.apk").apply { writeText("apk") }
        // One file exists and one is only a path; only the one actually deleted is marked removed.
        val files = listOf(
            TrashFile(FileType.APK, "one.apk", 3, present),
            TrashFile(FileType.APK, "gone.apk", 3, File(storage, "gone.apk"))
        )
        // Saved so that its reset to 0 after cleaning shows.
        prefs.saveTrashToday(500)
        val viewModel = CleanViewModel(context, prefs, FileCollectorInteractor(context))
        viewModel.trashFilesLiveData.value = files
        viewModel.trashVolumeLiveData.value = 500
        viewModel.cacheVolumeLiveData.value = 300
        viewModel.clean()
        AppStart.waitFor { viewModel.cleaningFinishedLiveData.value == true }

        assertTrue(files[0].isRemoved)
        assertFalse(files[1].isRemoved)
        // The cleaned volume is trash plus cache, 500 + 300 = 800, and it is added to the utilized
        // size.
        assertEquals(800, viewModel.cleanedVolumeLiveData.value)
        assertEquals(800, prefs.getUtilizedSize())
        assertEquals(0, prefs.getTrashToday())
    }

    // Prefs

    @Test
    fun prefsDefaultToEveryOptionOnAndAddUpTheUtilizedSize() {
        assertTrue(prefs.isCleanEmptyDirectories() && prefs.isCleanApk() && prefs.isCleanTrash() && prefs.isCleanCache())
        assertFalse(prefs.isWorkPlanned())
        // A clean date never saved reads as 0.
        assertEquals(0L, prefs.getLastCleanedDate())

        prefs.addUtilizedSize(100)
        prefs.addUtilizedSize(25)
        // addUtilizedSize adds to the stored total: 100 + 25 = 125.
        assertEquals(125, prefs.getUtilizedSize())
    }

    // Files

    @Test
    fun collectorListsFoldersWithNoEntryAndApksAtAnyDepth() {
        // a holds only b, so only a/b is empty; c holds files, so it is not.
        File(storage, "a/b").mkdirs()
        File(storage, "c").mkdirs()
        File(storage, "c/note.txt").writeText("note")
        File(storage, "c/deep.APK").writeText("apk")
        val collector = FileCollectorInteractor(context)

        assertEquals(listOf(File(storage, "a/b")), collector.collectEmptyDirectories(storage).map { it.file })
        // The root is never listed, so walking from the empty a/b itself yields nothing.
        assertEquals(emptyList<TrashFile>(), collector.collectEmptyDirectories(File(storage, "a/b")))
        // The extension match ignores case, the size is the 3 bytes written, and note.txt is
        // skipped.
        assertEquals(listOf(TrashFile(FileType.APK, "deep.APK", 3, File(storage, "c/deep.APK"))), collector.collectApkFiles())
    }

    // Applications list

    @Test
    fun adapterGivesAppsTheirRowAndEverythingElseTheAdRow() {
        val app = AppInfo("App", 1, 2, 3, "com.example.app", ColorDrawable())
        // The click handler is empty; only the holder each view type gets is checked.
        val adapter = ApplicationAdapter(listOf(app, UnifiedNativeAd("Ad"))) {}
        val parent = FrameLayout(context)

        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)) is ApplicationViewHolder)
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)) is NativeAdHolder)
    }

    private fun search(): CleanViewModel {
        val viewModel = CleanViewModel(context, prefs, FileCollectorInteractor(context))
        viewModel.searchTrashFiles()
        // The scan posts its results back; analysis turning false marks the end.
        AppStart.waitFor { viewModel.isAnalysisLiveData.value == false }
        return viewModel
    }
}
