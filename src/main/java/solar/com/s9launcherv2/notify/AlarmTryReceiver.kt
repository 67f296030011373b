package solar.com.s9launcherv2.notify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import solar.com.s9launcherv2.HomeActivity
import solar.com.s9launcherv2.R

/** Alarm of the Try mode (HomeActivity.startAtTry); the tap opens the home screen. */
class AlarmTryReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        showNotification(context, 3, R.string.notify_try_text, Intent(context, HomeActivity::class.java))
    }
}
