package com.by.pubgclnr.cln

import android.app.Activity
import android.content.Context
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

/**
 * The host's part of a start, as a device does it: WorkManager set up as its initializer provider
 * would, the manifest's launcher activity started (Robolectric creates PubgApp from the manifest),
 * the main looper run, the data partition given this machine's disk. Prints the texts that the
 * screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    companion object {
        fun initWorkManager(context: Context) {
            // Runs WorkManager's work on the calling thread, so that it is done when a call returns.
            val configuration = Configuration.Builder().setExecutor { it.run() }.setTaskExecutor { it.run() }.build()
            WorkManagerImpl.setDelegate(
                WorkManagerImpl(context, configuration, WorkManagerTaskExecutor(configuration.taskExecutor), true)
            )
        }

        fun launch(): Activity {
            val context = RuntimeEnvironment.getApplication()
            initWorkManager(context)
            // A device has an icon for every installed app.
            val packageManager = context.packageManager
            packageManager.getInstalledApplications(0).forEach {
                shadowOf(packageManager).setApplicationIcon(it.packageName, packageManager.defaultActivityIcon)
            }
            val intent = packageManager.getLaunchIntentForPackage(context.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            return activity
        }

        /** Lets background coroutines finish and post back to the main looper. */
        fun waitFor(condition: () -> Boolean) {
            repeat(1000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                if (condition()) return
                Thread.sleep(10)
            }
            throw AssertionError("condition not met in time")
        }

        fun shownTexts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        // Internal storage is this machine's disk.
        val disk = File("/")
        ShadowStatFs.registerStats(
            Environment.getDataDirectory(),
            (disk.totalSpace / ShadowStatFs.BLOCK_SIZE).toInt(),
            (disk.freeSpace / ShadowStatFs.BLOCK_SIZE).toInt(),
            (disk.usableSpace / ShadowStatFs.BLOCK_SIZE).toInt()
        )
        val activity = launch()
        // The app lists installed apps in a background coroutine that posts back to the main looper.
        repeat(20) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        shownTexts(activity.window.decorView).forEach { println(it) }
    }
}
