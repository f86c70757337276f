/*
 * Schedules a one-off background job that runs two days after it is enqueued. When it runs, it
 * posts a notification with a fixed title and a randomly picked body, then enqueues itself again,
 * so each run schedules the next. Calling planNotification once starts the chain.
 */
package com.by.pubgclnr.cln.work

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.by.pubgclnr.cln.R
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class NotificationWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters){
    companion object {
        fun planNotification() {
            val request = OneTimeWorkRequest.Builder(NotificationWorker::class.java)
                .setInitialDelay(2, TimeUnit.DAYS)
                .build()
            // Each call enqueues a separate, non-unique request, so calling this while a request
            // is still pending starts a second, parallel chain.
            WorkManager.getInstance().enqueue(request)
        }
    }
    override fun doWork(): Result {
        val message = getRandomMessage()
        NotificationsUtils.showNotification(applicationContext, message.first, message.second)
        // Re-enqueueing here keeps the chain going. Without it, the worker would post only one
        // notification.
        planNotification()
        return Result.success()
    }

    private fun getRandomMessage(): Pair<String, String> {
        // Random.nextInt(7) returns a value from 0 through 6, one for each body string in
        // getRandomBody.
        val position = Random.nextInt(7)
        val title = applicationContext.getString(R.string.boost_now_title)

        return Pair(title, getRandomBody(position))
    }

    private fun getRandomBody(position: Int) : String {
        return when (position) {
            0 -> applicationContext.getString(R.string.not_0)
            1 -> applicationContext.getString(R.string.not_1)
            2 -> applicationContext.getString(R.string.not_2)
            3 -> applicationContext.getString(R.string.not_3)
            // Cases 4 to 6 pass a random number from 0 to 499 into the format string. For example,
            // if Random.nextInt(500) returns 123, then 123 is placed into the text.
            4 -> applicationContext.getString(R.string.not_4, Random.nextInt(500))
            5 -> applicationContext.getString(R.string.not_5, Random.nextInt(500))
            6 -> applicationContext.getString(R.string.not_6, Random.nextInt(500))
            else -> applicationContext.getString(R.string.not_4, Random.nextInt(500))
        }
    }
}
