package solar.com.s9launcherv2.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat

import solar.com.s9launcherv2.R

private const val CHANNEL_ID = "launcher_reminder"

/**
 * Posts the launcher's reminder notification. A tap starts open (HomeActivity); id is both
 * the notification id and the PendingIntent request code, so each receiver keeps its own extras.
 */
internal fun showNotification(context: Context, id: Int, textId: Int, open: Intent) {
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                context.getString(R.string.notify_channel_name), NotificationManager.IMPORTANCE_DEFAULT))
    }
    open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    val pendingIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT)
    val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.widget_tile)
            .setContentTitle(context.getString(R.string.notify_title))
            .setContentText(context.getString(textId))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
    manager.notify(id, notification)
}
