/*
 * Drives a clean-up screen from a view model: when the view is created it wires the buttons,
 * subscribes to the view model's LiveData streams, then asks the view model to search for trash
 * files. An analysis flag switches between a progress container and a scrollable info container.
 * Separate boolean streams show or hide the rows for empty directories, APKs, trash and cache,
 * while count and volume streams fill in their text. Pressing clean returns to the progress
 * container and starts cleaning, and a finished event replaces it with the results container.
 */
package com.by.pubgclnr.cln.view.clean

import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.by.pubgclnr.cln.R
import com.by.pubgclnr.cln.util.gone
import com.by.pubgclnr.cln.util.visible
import com.by.pubgclnr.cln.view.AdProvider
import com.by.pubgclnr.cln.view.BaseFragment

import org.koin.androidx.viewmodel.ext.android.getViewModel

class CleanFragment : BaseFragment() {

    companion object {

        fun newInstance(): CleanFragment {
            return CleanFragment()
        }

    }

    override val layoutRes = R.layout.fragment_clean

    /**
     * Resolved lazily through Koin on first access, which happens in onViewCreated, so the
     * fragment is attached by then.
     */
    private val cleanViewModel: CleanViewModel by lazy {
        getViewModel()
    }

    /**
     * Listeners and observers are attached before the search starts, so the screen is ready to
     * react to the analysis state and counts that the search produces.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindListeners()
        observeViewModel()
        cleanViewModel.searchTrashFiles()
    }

    private fun bindListeners() {
        requireView().findViewById<Button>(com.by.pubgclnr.R.id.btnClean).setOnClickListener {
            requireView().findViewById<TextView>(com.by.pubgclnr.R.id.tvAnalysis).text =
                getString(R.string.cleaning)
            // Animates the visibility changes made just below inside the root layout, instead of
            // letting the containers jump.
            TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(com.by.pubgclnr.R.id.root))
            requireView().findViewById<LinearLayout>(com.by.pubgclnr.R.id.analysisContainer).visible()
            requireView().findViewById<ScrollView>(com.by.pubgclnr.R.id.infoContainer).gone()

            // Called only after the UI has switched to the progress container, so the screen shows
            // the cleaning state while the view model works.
            cleanViewModel.clean()
        }

        // The activity may be null once the fragment is detached, so the back press is skipped
        // rather than crashing.
        requireView().findViewById<ImageView>(com.by.pubgclnr.R.id.imgBack).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<Button>(com.by.pubgclnr.R.id.btnOk).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, which keeps
        // the requireView calls inside these callbacks from failing. A fullscreen banner is shown
        // only if the hosting activity implements AdProvider.
        cleanViewModel.cleaningFinishedLiveData.observe(viewLifecycleOwner) {
            (activity as? AdProvider)?.showFullscreenBanner()
            requireView().findViewById<LinearLayout>(com.by.pubgclnr.R.id.analysisContainer).gone()
            requireView().findViewById<LinearLayout>(com.by.pubgclnr.R.id.cleanFinishedContainer).visible()
        }

        cleanViewModel.cleanedVolumeLiveData.observe(viewLifecycleOwner) {
            // The volume is formatted with an " Mb" suffix, so a value of 12 becomes "12 Mb"
            // inside the string resource.
            requireView().findViewById<AppCompatTextView>(com.by.pubgclnr.R.id.tvCleanResults).text =
                getString(R.string.we_saved_on_your_device_thanks_for_using, "$it Mb")
        }

        cleanViewModel.isAnalysisLiveData.observe(viewLifecycleOwner) {
            handleAnalysis(it)
        }

        cleanViewModel.isShowEmptyDirectoriesLiveData.observe(viewLifecycleOwner) {
            handleShowEmptyDirectories(it)
        }

        cleanViewModel.emptyCountLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<AppCompatTextView>(com.by.pubgclnr.R.id.tvEmptyDirectoriesCount).text =
                it.toString()
        }

        cleanViewModel.isShowApkLiveData.observe(viewLifecycleOwner) {
            handleShowApk(it)
        }

        cleanViewModel.apkCountLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<AppCompatTextView>(com.by.pubgclnr.R.id.tvApkCount).text = it.toString()
        }

        cleanViewModel.trashVolumeLiveData.observe(viewLifecycleOwner) {
            // The raw value is shown with an " Mb" suffix, so 3 is displayed as "3 Mb". The cache
            // row below uses the same format.
            requireView().findViewById<AppCompatTextView>(com.by.pubgclnr.R.id.tvTrashFilesCount).text = "$it Mb"
        }

        cleanViewModel.cacheVolumeLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<AppCompatTextView>(com.by.pubgclnr.R.id.tvCacheFilesCount).text = "$it Mb"
        }

        cleanViewModel.isShowTrashFilesLiveData.observe(viewLifecycleOwner) {
            handleShowTrash(it)
        }

        cleanViewModel.isShowCacheFilesLiveData.observe(viewLifecycleOwner) {
            handleShowCache(it)
        }
    }

    /**
     * True shows the progress container. False means analysis has ended, so the banner is offered
     * and the info container with the results rows replaces the progress container.
     */
    private fun handleAnalysis(isAnalysis: Boolean) {
        if (isAnalysis) {
            requireView().findViewById<LinearLayout>(com.by.pubgclnr.R.id.analysisContainer).visible()
            requireView().findViewById<ScrollView>(com.by.pubgclnr.R.id.infoContainer).gone()
        } else {
            (activity as? AdProvider)?.showFullscreenBanner()
            requireView().findViewById<LinearLayout>(com.by.pubgclnr.R.id.analysisContainer).gone()
            requireView().findViewById<ScrollView>(com.by.pubgclnr.R.id.infoContainer).visible()
        }
    }

    /**
     * Each of these helpers maps a Boolean to the visible or gone state of one row container, so a
     * category with nothing to report can be hidden.
     */
    private fun handleShowEmptyDirectories(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<LinearLayout>(com.by.pubgclnr.R.id.containerEmptyDirectories).visible()
        } else {
            requireView().findViewById<LinearLayout>(com.by.pubgclnr.R.id.containerEmptyDirectories).gone()
        }
    }

    private fun handleShowApk(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<LinearLayout>(com.by.pubgclnr.R.id.containerApk).visible()
        } else {
            requireView().findViewById<LinearLayout>(com.by.pubgclnr.R.id.containerApk).gone()
        }
    }

    private fun handleShowTrash(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<LinearLayout>(com.by.pubgclnr.R.id.containerTrashFiles).visible()
        } else {
            requireView().findViewById<LinearLayout>(com.by.pubgclnr.R.id.containerTrashFiles).gone()
        }
    }

    /**
     * Handles the cache row in the same way as the other rows, driven by isShowCacheFilesLiveData.
     */
    private fun handleShowCache(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<LinearLayout>(com.by.pubgclnr.R.id.containerCacheFiles).visible()
        } else {
            requireView().findViewById<LinearLayout>(com.by.pubgclnr.R.id.containerCacheFiles).gone()
        }
    }

}
