/*
 * Turns an alarm broadcast's id, title, body and payload extras into a notification, creating the
 * high-importance "alarms" channel before every post so it exists on first use.
 */
package com.dawazun.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

// Posts a fired alarm's notification; its tap opens MainActivity with the payload
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing id gives 0, so such alarms share one notification and one tap intent.
        val id = intent.getIntExtra("id", 0)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel("alarms", "Alarms", NotificationManager.IMPORTANCE_HIGH))
        val open = Intent(context, MainActivity::class.java).putExtra("payload", intent.getStringExtra("payload"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Reusing the id replaces a shown notification; as request code it keeps tap intents apart
        // per id, and FLAG_UPDATE_CURRENT swaps in the newest payload.
        manager.notify(id, Notification.Builder(context, "alarms")
            .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
            .setContentTitle(intent.getStringExtra("title"))
            .setContentText(intent.getStringExtra("body"))
            .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build())
    }
}
