package solar.com.s9launcherv2.notify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import solar.com.s9launcherv2.HomeActivity
import solar.com.s9launcherv2.R

/** Daily alarm of the Buy mode ("ads" = 1, HomeActivity.startAtPay); the tap opens the home screen. */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        showNotification(context, 2, R.string.notify_buy_text, Intent(context, HomeActivity::class.java))
    }
}
