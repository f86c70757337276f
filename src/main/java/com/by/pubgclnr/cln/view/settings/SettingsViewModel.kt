/*
 * Holds the four cleaning flags for the settings screen, each read once from PrefsRepository when
 * the view model is built and exposed as LiveData. Every change method flips its flag in memory
 * first, so observers redraw at once, then saves the new value to the repository.
 */
package com.by.pubgclnr.cln.view.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.by.pubgclnr.cln.core.data.prefs.PrefsRepository

class SettingsViewModel(application: Application,
                        private val prefsRepository: PrefsRepository) : AndroidViewModel(application) {

    /**
     * setValue must run on the main thread, so this constructor and the change methods must be
     * called there.
     */
    val isCleanEmptyDirectoriesLiveData = MutableLiveData<Boolean>().apply {
        value = prefsRepository.isCleanEmptyDirectories()
    }
    val isCleanApkLiveData = MutableLiveData<Boolean>().apply {
        value = prefsRepository.isCleanApk()
    }
    val isCleanTrashLiveData = MutableLiveData<Boolean>().apply {
        value = prefsRepository.isCleanTrash()
    }
    val isCleanCacheLiveData = MutableLiveData<Boolean>().apply {
        value = prefsRepository.isCleanCache()
    }

    fun changeCleanEmptyDirectories() {
        // A missing value counts as true, so the toggle then shows and saves false; a stored true
        // likewise becomes false.
        val currentValue = isCleanEmptyDirectoriesLiveData.value ?: true
        isCleanEmptyDirectoriesLiveData.value = !currentValue
        prefsRepository.saveCleanEmptyDirectories(!currentValue)
    }

    fun changeCleanApk() {
        val currentValue = isCleanApkLiveData.value ?: true
        isCleanApkLiveData.value = !currentValue
        prefsRepository.saveCleanApk(!currentValue)
    }

    fun changeCleanTrash() {
        val currentValue = isCleanTrashLiveData.value ?: true
        isCleanTrashLiveData.value = !currentValue
        prefsRepository.saveCleanTrash(!currentValue)
    }

    fun changeCleanCache() {
        val currentValue = isCleanCacheLiveData.value ?: true
        isCleanCacheLiveData.value = !currentValue
        prefsRepository.saveCleanCache(!currentValue)
    }
}
