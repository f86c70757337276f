/*
 * Shows the list of installed apps. onViewCreated builds the RecyclerView and its adapter,
 * subscribes to the view model's LiveData, then asks the view model to fetch. Each list it emits
 * hides the loading container, may get a native ad from the host activity inserted at index 1, and
 * replaces the adapter items. Tapping an item opens a ChooseActionDialog. Its callbacks either
 * start the system uninstall screen and drop the item from the view model's list, or open the
 * app's system details settings.
 */
package com.by.pubgclnr.cln.view.applications

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.by.pubgclnr.cln.R
import com.by.pubgclnr.cln.util.gone
import com.by.pubgclnr.cln.util.visible
import com.by.pubgclnr.cln.view.AdProvider
import com.by.pubgclnr.cln.view.BaseFragment
import com.by.pubgclnr.cln.view.home.adapter.AppInfo
import com.by.pubgclnr.cln.view.home.adapter.ApplicationAdapter
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ApplicationsFragment:BaseFragment() {


    companion object {
        fun newInstance():ApplicationsFragment = ApplicationsFragment()
    }

    /**
     * Resolved through Koin on first access, which happens in observeViewModel, before
     * fetchApplications is called.
     */
    private val applicationsViewModel: ApplicationsViewModel by lazy {
        getViewModel<ApplicationsViewModel>()
    }

    private lateinit var appsAdapter:ApplicationAdapter
    override val layoutRes: Int = R.layout.fragment_applications

    /**
     * Recycler setup comes before observing because the observer assigns appsAdapter.items, and
     * the lateinit adapter must be assigned by then.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initApplicationsRecycler()
        observeViewModel()

        requireView().findViewById<ImageView>(com.by.pubgclnr.R.id.imgBack).setOnClickListener({activity?.onBackPressed()})


        applicationsViewModel.fetchApplications()
    }

    private fun initApplicationsRecycler() {
        appsAdapter = ApplicationAdapter(emptyList()) {
            // Reuses a ChooseActionDialog already attached under the "Dialog" tag, so the
            // callbacks below are reassigned for the tapped item. Anything else under that tag
            // leads to a new dialog being created.
            var dialog = childFragmentManager.findFragmentByTag("Dialog")
            dialog = if (dialog != null && dialog is ChooseActionDialog) dialog
            else ChooseActionDialog()

            // The callback argument is untyped, so items that are not AppInfo, such as the native
            // ad, are ignored. The item is removed from the list right after the uninstall screen
            // starts, without waiting for its outcome.
            dialog.onDeleteClick = {
                if (it is AppInfo) {
                    val packageUri = Uri.parse("package:${it.packageName}")
                    val uninstallIntent =
                        Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri)
                    startActivity(uninstallIntent)
                    applicationsViewModel.delete(it)
                }
            }

            // Opens the system details screen for the package, where the user can act on it; no
            // cache is cleared here.
            dialog.onClearCacheClick = {
                if (it is AppInfo) {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.parse("package:${it.packageName}")
                    startActivity(intent)
                }
            }

            dialog.show(childFragmentManager, "Dialog")
        }
        requireView().findViewById<RecyclerView>(com.by.pubgclnr.R.id.rvApplications).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(com.by.pubgclnr.R.id.rvApplications).adapter = appsAdapter
    }

    private fun observeViewModel() {
        applicationsViewModel.applicationsLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<LinearLayout>(com.by.pubgclnr.R.id.loadingApplicationsContainer).gone()
            var apps = it
            // The ad is only available when the host activity implements AdProvider; otherwise the
            // list is shown unchanged. Example: apps [a, b, c] with an ad become [a, ad, b, c].
            val nativeAd = (activity as? AdProvider)?.provideNative()
            if (nativeAd != null) {
                // Native ad is shown as the second item of the list
                apps = it.toMutableList().apply { add(1, nativeAd) }
            }
            // Every emission replaces the whole item list, including the one republished by
            // delete.
            appsAdapter.items = apps
            requireView().findViewById<RecyclerView>(com.by.pubgclnr.R.id.rvApplications).visible()
        })
    }
}
