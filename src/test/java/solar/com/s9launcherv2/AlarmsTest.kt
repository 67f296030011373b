/*
 * Checks which repeating alarms HomeActivity schedules for each "ads" mode, time of day and
 * default-home state, and that the "default" extra opens the home chooser. home() fakes the wall
 * clock by swapping the default time zone, so restoreZone must run after each test. alarms()
 * advances the main looper and turns each scheduled alarm into a comparable string. Because timers
 * and alarms persist, each test that advances the clock starts home once and checks the cumulative
 * sets at successive offsets.
 */
package solar.com.s9launcherv2

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AlarmsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Saved when the test instance is built, so restoreZone can put back the zone that home()
     * replaces.
     */
    private val zone = TimeZone.getDefault()
    private val hour = TimeUnit.HOURS.toMillis(1)
    private val day = 24 * hour

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** HomeActivity reads the wall clock's hour: a time zone is chosen so that it is now [h]:30. */
    private fun home(ads: Int?, h: Int): HomeActivity {
        // Picks an offset in [-12 h, +12 h) that turns now into h:30 local time. For example, at
        // UTC 03:10 with h = 12: 12:30 − 3:10 + 12:00 = 21:20, floorMod keeps 21:20, and minus 12
        // h gives +9:20, so local time is 12:30.
        val offset = Math.floorMod(h * hour + hour / 2 - System.currentTimeMillis() % day + day / 2, day) - day / 2
        TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "test"))
        // A null mode leaves the preference unset, which tests the default mode.
        if (ads != null) app.getSharedPreferences("ads", 0).edit().putInt("ads", ads).commit()
        return TestSupport.startHome().get()
    }

    /** The alarms set, as "receiver first-time every interval". */
    private fun HomeActivity.alarms(afterMinutes: Long = 0): Set<String> {
        // Advancing the looper clock by that many minutes lets HomeActivity's delayed work run
        // before the alarm manager's shadow is read.
        ShadowLooper.idleMainLooper(afterMinutes, TimeUnit.MINUTES)
        // Formats in the default zone that home() set, so trigger times read as the launcher's
        // local wall clock.
        val time = SimpleDateFormat("HH:mm")
        return shadowOf(getSystemService(AlarmManager::class.java)).scheduledAlarms.map {
            "${shadowOf(it.operation).savedIntent.component!!.className.substringAfterLast('.')} " +
                    "${time.format(it.triggerAtMs)} every ${it.intervalMs}"
        }.toSet()
    }

    private fun otherLauncherIsDefault() {
        // Registers a second HOME activity and makes it the preferred one over HomeActivity, so
        // the launcher is not the default home.
        val other = TestSupport.registerApp("com.other.home", "Other home", false, Intent.ACTION_MAIN,
                Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT)
        val filter = IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME); addCategory(Intent.CATEGORY_DEFAULT) }
        @Suppress("DEPRECATION")
        app.packageManager.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY,
                arrayOf(other, ComponentName(app, HomeActivity::class.java)), other)
    }

    // HomeActivity's timers are never cancelled and the alarm manager outlives the activity, so a
    // test that advances the clock starts home once.
    private val tryAlarm = "AlarmTryReceiver 08:00 every 21600000"

    @Test
    fun buyModeIsTheDefaultAndSetsADailyAlarmAfterFiveMinutes() {
        val home = home(null, 12)
        assertEquals(emptySet<String>(), home.alarms(4))
        // 86400000 ms is one day. Nothing is set by minute 4, and the alarm is there by minute 5.
        assertEquals(setOf("AlarmReceiver 06:00 every 86400000"), home.alarms(1))
    }

    @Test
    fun tryModeSetsASixHourAlarmAfterSixMinutes() {
        val home = home(3, 12)
        assertEquals(emptySet<String>(), home.alarms(5))
        assertEquals(setOf(tryAlarm), home.alarms(1))
    }

    @Test
    fun freeModeSetsTryThenFreeAlarmsAndAfterADayEveryFiveMinutes() {
        val home = home(2, 12)
        assertEquals(setOf(tryAlarm), home.alarms(20))
        // 1800000 ms is 30 minutes. After one more day the free alarm's interval drops to 300000
        // ms, which is five minutes.
        assertEquals(setOf(tryAlarm, "AlarmFreeReceiver 06:00 every 1800000"), home.alarms(10))
        assertEquals(setOf(tryAlarm, "AlarmFreeReceiver 06:00 every 300000"), home.alarms(24 * 60))
    }

    @Test
    fun checkDefaultAlarmOnlyWhileAnotherAppIsTheHomeApp() {
        // Mode 1 with HomeActivity as the only home app sets nothing. Once another app is the
        // default, a 900000 ms (15-minute) check alarm appears.
        assertEquals(emptySet<String>(), home(1, 12).alarms())
        otherLauncherIsDefault()
        assertEquals(setOf("CheckDefaultReceiver 08:00 every 900000"), home(1, 12).alarms())
    }

    @Test
    fun fromEightPmNoReminderIsSet() {
        otherLauncherIsDefault()
        // At 21:30 local time, even after 25 hours, no alarm of any kind is set.
        assertEquals(emptySet<String>(), home(2, 21).alarms(25 * 60))
    }

    @Test
    fun defaultExtraOpensTheHomeChooser() {
        val controller = TestSupport.startHome()
        controller.newIntent(Intent(app, HomeActivity::class.java))
        // A new intent without the extra starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)

        controller.newIntent(Intent(app, HomeActivity::class.java).putExtra("default", 111))
        assertHomeChooser()
        // The notification's tap when the launcher is not running starts it from that intent.
        TestSupport.startHome(Intent(app, HomeActivity::class.java).putExtra("default", 111))
        assertHomeChooser()
    }

    private fun assertHomeChooser() {
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, chooser.action)
        assertEquals(setOf(Intent.CATEGORY_HOME), chooser.categories)
        // The flags must equal exactly FLAG_ACTIVITY_NEW_TASK, with no other bits set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, chooser.flags)
    }
}
