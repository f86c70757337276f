/*
 * Shows four gauges. Battery and RAM are read from system services and the temperature is a random
 * value, all set directly in the fragment, while the storage gauge is fed by SystemInfoViewModel
 * through LiveData. onAttach requires the host to implement TemperatureProvider. onViewCreated
 * wires the back button, subscribes to the storage pair and calls load, and then fills the other
 * gauges synchronously.
 */
package com.by.pubgclnr.cln.view.info

import android.app.ActivityManager
import android.content.Context
import android.os.BatteryManager
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.akexorcist.roundcornerprogressbar.IconRoundCornerProgressBar
import com.by.pubgclnr.cln.R
import com.by.pubgclnr.cln.view.BaseFragment
import com.by.pubgclnr.cln.view.TemperatureProvider

import kotlin.random.Random

import org.koin.androidx.viewmodel.ext.android.getViewModel

class SystemInfoFragment : BaseFragment() {

    override val layoutRes: Int
        get() = R.layout.fragment_system_info

    /**
     * Resolved through Koin on first use, so the ViewModel is created when observeViewModel first
     * touches it.
     */
    private val systemInfoViewModel by lazy {
        getViewModel<SystemInfoViewModel>()
    }

    private var temperatureProvider: TemperatureProvider? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throwing here stops a host without TemperatureProvider before any view is built.
        if (context is TemperatureProvider) {
            temperatureProvider = context
        } else {
            throw IllegalStateException("Context must be TemperatureProvider")
        }
    }

    /**
     * requireView is valid from this point on, and every step below depends on it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindListeners()
        observeViewModel()
        systemInfoViewModel.load()
        initBatteryInfo()
        initRamInfo()
        initTemperatureInfo()
    }

    private fun initBatteryInfo() {
        context?.let {
            // A missing BatteryManager falls back to 0, so the gauge then reads 0 % instead of
            // throwing.
            val batteryManager = it.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
            val batLevel = batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)?.toFloat()
                ?: 0f

            requireView().findViewById<IconRoundCornerProgressBar>(com.by.pubgclnr.R.id.batteryInfo).setProgress(
                batLevel
            )

            requireView().findViewById<TextView>(com.by.pubgclnr.R.id.tvBattery).text = "${batLevel.toInt()} %"
        }
    }

    private fun initRamInfo() {
        context?.let {
            val activityManager = it.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)

            // Converts to decimal megabytes with truncating Long division, so a total of
            // 3,900,000,000 bytes gives 3900.
            val total = memoryInfo.totalMem / 1000000
            val ram = (memoryInfo.totalMem - memoryInfo.availMem) / 1000000

            requireView().findViewById<IconRoundCornerProgressBar>(com.by.pubgclnr.R.id.memoryInfo).setMax(total.toFloat())

            requireView().findViewById<IconRoundCornerProgressBar>(com.by.pubgclnr.R.id.memoryInfo).setProgress(
                ram.toFloat()
            )

            // The percent is computed from the truncated MB values, so 2340 used out of 3900 shows
            // 60 %.
            requireView().findViewById<TextView>(com.by.pubgclnr.R.id.tvMemory).text =
                "${((ram.toFloat() / total.toFloat()) * 100).toInt()} %"
        }
    }

    private fun initTemperatureInfo() {
        // The bound of nextInt is exclusive, so the value falls between 0 and 77.
        val temperature = Random.nextInt(78).toFloat()
        requireView().findViewById<IconRoundCornerProgressBar>(com.by.pubgclnr.R.id.temperatureInfo).setProgress(
            temperature
        )
        requireView().findViewById<TextView>(com.by.pubgclnr.R.id.tvTemperature).text = "${temperature.toInt()} C"
        // The container is made visible only after its value and text are set.
        requireView().findViewById<FrameLayout>(com.by.pubgclnr.R.id.temperatureContainer).visibility = View.VISIBLE
    }

    private fun bindListeners() {
        requireView().findViewById<ImageView>(com.by.pubgclnr.R.id.imgBack).setOnClickListener {
            // Hands off to the host activity's back handling and does nothing once the fragment is
            // detached.
            activity?.onBackPressed()
        }
    }

    private fun observeViewModel() {
        // Uses the fragment's view as lifecycle owner. The pair arrives only after both sizes are known.
        systemInfoViewModel.internalStorageLiveData.observe(viewLifecycleOwner, Observer { (available, total) ->
            val size = ((available.toFloat() / total) * 100)
            // size is the available share as a percent: 16 available out of 64 gives 25.0, shown
            // as 25 %.
            requireView().findViewById<IconRoundCornerProgressBar>(com.by.pubgclnr.R.id.storageInfo).setProgress(
                size
            )
            requireView().findViewById<TextView>(com.by.pubgclnr.R.id.tvStorage).text = "${size.toInt()} %"
        })
    }

    companion object {

        fun newInstance(): SystemInfoFragment = SystemInfoFragment()
    }
}
