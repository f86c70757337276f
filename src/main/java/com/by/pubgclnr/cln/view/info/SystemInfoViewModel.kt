/*
 * Exposes internal storage as one (available, total) pair built from two values fetched from
 * SystemInfoInteractor. load sets both sources, and the mediator recomputes on each change but
 * emits only when both values are non-null.
 */
package com.by.pubgclnr.cln.view.info

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.by.pubgclnr.cln.core.usecases.SystemInfoInteractor

class SystemInfoViewModel(
    application: Application,
    private val systemInfoInteractor: SystemInfoInteractor
) : AndroidViewModel(application) {

    val internalStorageLiveData = MediatorLiveData<Pair<Long, Long>>()

    private val availableInternalStorageLiveData = MutableLiveData<Long>()
    private val totalInternalStorageLiveData = MutableLiveData<Long>()

    init {
        internalStorageLiveData.addSource(availableInternalStorageLiveData) {
            updateInternalData()
        }
        // Both sources run the same merge, so the order in which load sets them does not matter.
        internalStorageLiveData.addSource(totalInternalStorageLiveData) {
            updateInternalData()
        }
    }

    fun load() {
        // Setting value requires the main thread. The first assignment triggers a merge that
        // returns early, because total is still null at that point.
        availableInternalStorageLiveData.value = systemInfoInteractor.getAvailableInternalMemorySize()
        totalInternalStorageLiveData.value = systemInfoInteractor.getTotalInternalMemorySize()
    }

    private fun updateInternalData() {
        // If either value is missing, nothing is emitted. Once both are set, the pair is emitted
        // as, for example, (16, 64).
        val total = totalInternalStorageLiveData.value ?: return
        val available = availableInternalStorageLiveData.value ?: return
        internalStorageLiveData.value = Pair(available, total)
    }
}
