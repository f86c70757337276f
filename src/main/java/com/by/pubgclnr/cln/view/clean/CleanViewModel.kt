/*
 * Scans external storage in the background for empty directories and APK files, and publishes what
 * it finds through LiveData. searchTrashFiles collects whichever kinds the preferences enable,
 * then adds daily trash and cache sizes. It posts the file list, counts and sizes on the main
 * thread and saves the search time. clean depends on that earlier search, because it reads the
 * published list and sizes back from LiveData. It then deletes the files, zeroes the daily sizes
 * and adds their sum to the utilized total.
 */
package com.by.pubgclnr.cln.view.clean

import android.app.Application
import android.os.Environment
import android.text.format.DateUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.by.pubgclnr.cln.core.TrashFile
import com.by.pubgclnr.cln.core.data.prefs.PrefsRepository
import com.by.pubgclnr.cln.core.usecases.FileCollectorInteractor
import java.util.Date
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CleanViewModel(
    application: Application,
    internal val prefsRepository: PrefsRepository,
    internal val fileCollectorInteractor: FileCollectorInteractor
) : AndroidViewModel(application) {

    /**
     * Reassigned on every searchTrashFiles call, so onCleared cancels only the most recent search
     * job.
     */
    private lateinit var searchTask: Job

    val trashFilesLiveData = MutableLiveData<List<TrashFile>>()
    val isAnalysisLiveData = MutableLiveData<Boolean>()
    /**
     * These visibility flags are seeded from preferences once, when the view model is constructed.
     */
    val isShowEmptyDirectoriesLiveData = MutableLiveData<Boolean>().apply {
        value = prefsRepository.isCleanEmptyDirectories()
    }
    val emptyCountLiveData = MutableLiveData<Int>()
    val isShowApkLiveData = MutableLiveData<Boolean>().apply {
        value = prefsRepository.isCleanApk()
    }
    val apkCountLiveData = MutableLiveData<Int>()
    val isShowTrashFilesLiveData = MutableLiveData<Boolean>().apply {
        value = prefsRepository.isCleanTrash()
    }
    val isShowCacheFilesLiveData = MutableLiveData<Boolean>().apply {
        value = prefsRepository.isCleanCache()
    }

    /**
     * Read once at construction, so preference changes made later do not affect searches in this
     * instance.
     */
    internal val isCleanEmptyDirectories = prefsRepository.isCleanEmptyDirectories()
    internal val isCleanApk = prefsRepository.isCleanApk()

    /**
     * Read on each access, so a second search in the same instance compares against the date
     * saved at the end of the first search.
     */
    internal val lastCleanedDate get() = prefsRepository.getLastCleanedDate()

    val trashVolumeLiveData = MutableLiveData<Int>()
    val cacheVolumeLiveData = MutableLiveData<Int>()
    val cleanedVolumeLiveData = MutableLiveData<Int>()
    val cleaningFinishedLiveData = MutableLiveData<Boolean>()

    fun searchTrashFiles() {

        isAnalysisLiveData.value = true
        // With no dispatcher given, GlobalScope.launch runs on Dispatchers.Default, so the file
        // collection happens off the main thread.
        searchTask = GlobalScope.launch {

            delay(2000)

            val trashFiles = ArrayList<TrashFile>()
            if (isCleanEmptyDirectories) {
                val emptyDirectories = fileCollectorInteractor.collectEmptyDirectories(Environment.getExternalStorageDirectory())
                trashFiles.addAll(emptyDirectories)

                // LiveData.value must be set on the main thread; as a child of searchTask, this
                // update is cancelled with the search.
                launch(Dispatchers.Main) {
                    emptyCountLiveData.value = emptyDirectories.size
                }
            }

            if (isCleanApk) {
                val apkFiles = fileCollectorInteractor.collectApkFiles()
                trashFiles.addAll(apkFiles)

                launch(Dispatchers.Main) {
                    apkCountLiveData.value = apkFiles.size
                }
            }

            // Trash and cache sizes are random values, kept in prefs for the rest of the day
            val trashVolume = if (DateUtils.isToday(lastCleanedDate)) {
                // If the last search was today, the stored size is reused; otherwise
                // Random.nextInt(2000) picks 0 to 1999 and saves it.
                prefsRepository.getTrashToday()
            } else {
                val emulatedTrashSize = Random.nextInt(2000)
                prefsRepository.saveTrashToday(emulatedTrashSize)
                emulatedTrashSize
            }

            // Both checks see the same date, because the new date is saved only in the final
            // main-thread block.
            val cacheVolume = if (DateUtils.isToday(lastCleanedDate)) {
                prefsRepository.getCacheToday()
            } else {
                val emulatedCacheSize = Random.nextInt(2000)
                prefsRepository.saveCacheToday(emulatedCacheSize)
                emulatedCacheSize
            }

            // The list and sizes are set before isAnalysisLiveData turns false, so observers see
            // complete data when analysis ends.
            launch(Dispatchers.Main) {
                trashFilesLiveData.value = trashFiles

                trashVolumeLiveData.value = trashVolume
                cacheVolumeLiveData.value = cacheVolume

                isAnalysisLiveData.value = false

                prefsRepository.saveLastCleanedDate(Date().time)
            }
        }
    }

    fun clean() {

        // Not stored in searchTask, so onCleared does not cancel it.
        GlobalScope.launch {

            delay(3000)

            // This reads the value from a background thread; if no search has published a list
            // yet, it is null and nothing is deleted.
            val trashFiles = trashFilesLiveData.value
            if (!trashFiles.isNullOrEmpty()) {
                trashFiles.forEach {
                    // `isRemoved` is set only when `delete` returns true; a failed delete leaves it
                    // unchanged.
                    val isRemoved = it.file.delete()
                    if (isRemoved) it.isRemoved = true
                }
            }

            val trashVolume = trashVolumeLiveData.value ?: 0
            val cacheVolume = cacheVolumeLiveData.value ?: 0

            // After a clean, a second search on the same day reports 0 for both sizes, since the
            // last date is today.
            prefsRepository.saveTrashToday(0)
            prefsRepository.saveCacheToday(0)
            // For example, trash 500 and cache 300 add 800 to the utilized total and set
            // cleanedVolumeLiveData to 800.
            prefsRepository.addUtilizedSize(trashVolume + cacheVolume)

            launch(Dispatchers.Main) {
                cleanedVolumeLiveData.value = trashVolume + cacheVolume
                cleaningFinishedLiveData.value = true
            }
        }
    }

    override fun onCleared() {
        searchTask.cancel()
        super.onCleared()
    }
}
