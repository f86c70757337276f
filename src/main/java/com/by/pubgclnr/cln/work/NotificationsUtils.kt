/*
 * Posts one notification with the given title and body, and tapping it opens MainActivity. On
 * Android O and later, it first registers a high-importance channel that the notification is
 * posted under. Every post uses the same notification id.
 */
package com.by.pubgclnr.cln.work

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.by.pubgclnr.cln.R
import com.by.pubgclnr.cln.view.MainActivity

object NotificationsUtils {
    fun showNotification(context: Context, title: String, body: String) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "pubg-channel-id"

        // Notification channels exist only from Android O onward. Registering the same channel id
        // again on later calls does not create a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "Pubg Notifications", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        val pendingIntent = Intent(context, MainActivity::class.java).let {
            // Request code 143 identifies this PendingIntent to the system.
            PendingIntent.getActivity(context, 143, it, 0)
        }

        val notification = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setContentText(body)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.icon))
            .setSmallIcon(R.drawable.icon)
            .setContentIntent(pendingIntent)
            .build()

        // Because the id is fixed at 438, each new notification replaces the one still showing
        // instead of adding another.
        notificationManager.notify(438, notification)
    }
}
