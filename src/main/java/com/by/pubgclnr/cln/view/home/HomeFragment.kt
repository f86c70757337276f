/*
 * The home screen shows how much internal storage is used and a list of applications, and its
 * buttons open other screens. onAttach keeps the host as a router. onViewCreated subscribes to the
 * view model's two LiveData streams, sets up the click listeners and starts loading, then attaches
 * the list adapter. Storage data fills a progress bar and two labels. When the application list
 * arrives, the loading placeholder is swapped for the filled list.
 */
package com.by.pubgclnr.cln.view.home

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.by.pubgclnr.cln.R
import com.by.pubgclnr.cln.util.MemoryUtils
import com.by.pubgclnr.cln.util.gone
import com.by.pubgclnr.cln.util.visible
import com.by.pubgclnr.cln.view.BaseFragment
import com.by.pubgclnr.cln.view.RouterProvider
import com.by.pubgclnr.cln.view.applications.ApplicationsFragment
import com.by.pubgclnr.cln.view.boost.BoostFragment
import com.by.pubgclnr.cln.view.clean.CleanFragment
import com.by.pubgclnr.cln.view.home.adapter.ApplicationAdapter
import com.by.pubgclnr.cln.view.info.SystemInfoFragment
import com.by.pubgclnr.cln.view.settings.SettingsFragment

import kotlinx.android.synthetic.main.fragment_home.view.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeFragment : BaseFragment() {

    companion object {
        fun newInstance(): HomeFragment = HomeFragment()
    }

    override val layoutRes: Int
        get() = R.layout.fragment_home

    /**
     * Lazy, so the view model is only looked up on first use in onViewCreated, when the fragment
     * is already attached.
     */
    private val homeViewModel by lazy { getViewModel<HomeViewModel>() }

    private var routerProvider: RouterProvider? = null

    private lateinit var applicationAdapter: ApplicationAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The safe cast leaves null if the host activity doesn't implement RouterProvider. Every
        // navigation call below uses ?., so taps then do nothing.
        routerProvider = context as? RouterProvider
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeViewModel()

        bindListeners()

        // Loading starts before the adapter exists. This works because observers owned by the
        // fragment's view only get values once it is started, which comes after this method assigns
        // applicationAdapter.
        homeViewModel.load()

        // Starts empty; the applications observer replaces its items on each emission.
        applicationAdapter = ApplicationAdapter(emptyList()) {
            // Item clicks are not handled on the home screen
        }

        requireView().rvApplication.layoutManager = LinearLayoutManager(context)
        requireView().rvApplication.adapter = applicationAdapter
    }

    private fun observeViewModel() {
        // The pair holds used and total sizes, both passed to MemoryUtils.formatSize. The
        // percentage is used / total * 100, so 16 used of 64 total gives 25.
        homeViewModel.internalStorageLiveData.observe(viewLifecycleOwner) { info ->
            val progress = (info.first.toFloat() / info.second.toFloat()) * 100

            requireView().internalStorageProgress.setProgress(progress, true)
            requireView().tvUsedStorage.text = MemoryUtils.formatSize(info.first) + " Used"
            requireView().tvTotalStorage.text = MemoryUtils.formatSize(info.second) + " Total"
        }

        // Each emission hides the loading container, replaces the adapter's items and shows the
        // list container.
        homeViewModel.applicationsLiveData.observe(viewLifecycleOwner) { applications ->
            requireView().loadingApplicationsContainer.gone()

            applicationAdapter.items = applications

            requireView().applicationsContainer.visible()
        }
    }

    /**
     * Each tap builds a new fragment instance and hands it to the router with the same true flag.
     */
    private fun bindListeners() {
        requireView().imgSettings.setOnClickListener {
            routerProvider?.changeScreen(SettingsFragment.newInstance(), true)
        }

        requireView().tvMoreSystemInfo.setOnClickListener {
            routerProvider?.changeScreen(SystemInfoFragment.newInstance(), true)
        }

        requireView().btnCleanNow.setOnClickListener {
            routerProvider?.changeScreen(CleanFragment.newInstance(), true)
        }

        requireView().tvShowAllApplications.setOnClickListener {
            routerProvider?.changeScreen(ApplicationsFragment.newInstance(), true)
        }

        requireView().btnBoostNow.setOnClickListener {
            routerProvider?.changeScreen(BoostFragment.newInstance(), true)
        }
    }
}
