package solar.com.s9launcherv2.notify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import solar.com.s9launcherv2.HomeActivity
import solar.com.s9launcherv2.R

/**
 * Fired by the alarm HomeActivity sets while the app is not the default launcher. The tap opens
 * HomeActivity with "default" = 111, which its onNewIntent turns into the home-app chooser.
 */
class CheckDefaultReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        showNotification(context, 1, R.string.notify_default_text,
                Intent(context, HomeActivity::class.java).putExtra("default", 111))
    }
}
