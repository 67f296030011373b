package solar.com.s9launcherv2.notify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import solar.com.s9launcherv2.HomeActivity
import solar.com.s9launcherv2.R

/** Alarm of the Free mode ("ads" = 2, HomeActivity.startAtFree); the tap opens the home screen. */
class AlarmFreeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        showNotification(context, 4, R.string.notify_free_text, Intent(context, HomeActivity::class.java))
    }
}
