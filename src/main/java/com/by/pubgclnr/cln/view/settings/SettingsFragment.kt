/*
 * Shows four cleaning options as checkbox rows and keeps them in step with SettingsViewModel. A
 * tap on a row only calls the matching toggle in the view model, and the checkbox is set solely by
 * the LiveData observer, so state flows one way from view model to view. Listeners and observers
 * are attached in onViewCreated, after the view exists, because every lookup goes through view!!.
 * The back arrow hands control to the hosting activity.
 */
package com.by.pubgclnr.cln.view.settings

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.by.pubgclnr.cln.R
import com.by.pubgclnr.cln.view.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsFragment : BaseFragment() {

    companion object {
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    override val layoutRes = R.layout.fragment_settings

    /**
     * Koin resolves this lazily on first access and ties it to the fragment's ViewModel scope, so
     * the same instance survives view recreation.
     */
    private val settingsViewModel: SettingsViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindListeners()
        observeViewModel()
    }

    /**
     * Each row calls a toggle and leaves the checkbox to the observer, so the checkbox and the
     * stored preference stay in step.
     */
    private fun bindListeners() {
        view!!.findViewById<LinearLayout>(com.by.pubgclnr.R.id.btnCleanEmptyDirectories).setOnClickListener {
            settingsViewModel.changeCleanEmptyDirectories()
        }
        view!!.findViewById<LinearLayout>(com.by.pubgclnr.R.id.btnCleanApk).setOnClickListener {
            settingsViewModel.changeCleanApk()
        }
        view!!.findViewById<LinearLayout>(com.by.pubgclnr.R.id.btnCleanTrash).setOnClickListener {
            settingsViewModel.changeCleanTrash()
        }
        view!!.findViewById<LinearLayout>(com.by.pubgclnr.R.id.btnCleanCache).setOnClickListener {
            settingsViewModel.changeCleanCache()
        }

        // With no attached activity the safe call makes this tap do nothing.
        view!!.findViewById<ImageView>(com.by.pubgclnr.R.id.imgBack).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
     * recreated view does not collect duplicates.
     */
    private fun observeViewModel() {
        // The LiveData already holds the saved value, so each checkbox is set as soon as it is
        // observed, before any tap.
        settingsViewModel.isCleanEmptyDirectoriesLiveData.observe(viewLifecycleOwner, Observer<Boolean> { isClean ->
            view!!.findViewById<CheckBox>(com.by.pubgclnr.R.id.cbCleanEmptyDirectories)
                .isChecked = isClean
        })
        settingsViewModel.isCleanApkLiveData.observe(viewLifecycleOwner, Observer<Boolean> { isClean ->
            view!!.findViewById<CheckBox>(com.by.pubgclnr.R.id.cbCleanApk)
                .isChecked = isClean
        })
        settingsViewModel.isCleanTrashLiveData.observe(viewLifecycleOwner, Observer<Boolean> { isClean ->
            view!!.findViewById<CheckBox>(com.by.pubgclnr.R.id.cbCleanTrash)
                .isChecked = isClean
        })
        settingsViewModel.isCleanCacheLiveData.observe(viewLifecycleOwner, Observer<Boolean> { isClean ->
            view!!.findViewById<CheckBox>(com.by.pubgclnr.R.id.cbCleanCache)
                .isChecked = isClean
        })
    }
}
