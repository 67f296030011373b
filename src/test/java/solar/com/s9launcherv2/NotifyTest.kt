/*
 * Checks the notification receivers by broadcasting straight to each receiver class and reading
 * what the notification manager's shadow recorded. fire sends the explicit broadcast and idles so
 * the receiver runs. It then returns the saved intent behind the content intent of the newest
 * notification. Each test gets a fresh instance of this class, so the counts cover only that
 * test's broadcasts.
 */
package solar.com.s9launcherv2

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import solar.com.s9launcherv2.notify.AlarmFreeReceiver
import solar.com.s9launcherv2.notify.AlarmReceiver
import solar.com.s9launcherv2.notify.AlarmTryReceiver
import solar.com.s9launcherv2.notify.CheckDefaultReceiver

@RunWith(RobolectricTestRunner::class)
class NotifyTest {

    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** Sends the alarm's broadcast to the receiver the manifest declares; returns what a tap opens. */
    private fun fire(receiver: Class<*>): Intent {
        app.sendBroadcast(Intent(app, receiver))
        idle()
        // last() picks the newest notification and throws if the receiver posted none.
        val pending = notifications.allNotifications.last().contentIntent
        return shadowOf(pending).savedIntent
    }

    @Test
    fun defaultLauncherReminderOpensHomeWithDefault111() {
        val open = fire(CheckDefaultReceiver::class.java)
        assertEquals(1, notifications.size())
        val posted = notifications.allNotifications[0]
        assertEquals(app.getString(R.string.notify_default_text), shadowOf(posted).contentText)
        // single() also requires that exactly one channel exists; the notification must use it.
        assertEquals(posted.channelId, notifications.notificationChannels.single().id)
        assertEquals(HomeActivity::class.java.name, open.component!!.className)
        // A missing extra reads as 0, so this check fails if the extra was never put.
        assertEquals(111, open.getIntExtra("default", 0))
    }

    @Test
    fun adsModeAlarmsEachPostANotificationThatOpensHome() {
        for (receiver in listOf(AlarmReceiver::class.java, AlarmTryReceiver::class.java, AlarmFreeReceiver::class.java)) {
            assertEquals(HomeActivity::class.java.name, fire(receiver).component!!.className)
        }
        // Each of the three receivers adds one notification, so three in total means none replaced
        // another.
        assertEquals(3, notifications.size())
    }
}
