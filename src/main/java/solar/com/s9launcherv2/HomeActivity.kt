/*
 * Hosts the home screen and schedules repeating reminder alarms. onPrepare sets up HomeView and
 * publishes the companion instance. If this app is not the default launcher, it also schedules a
 * CheckDefaultReceiver alarm. Depending on the "ads" preference, it starts in-process countdowns
 * that later call startAtPay, startAtTry or startAtFree, and each of these registers its own
 * receiver with AlarmManager. Shortcut creation is a two-step exchange: requestCreateShortcut
 * saves the target cell and app, and onActivityResult passes the returned data to HomeFragment.
 */
package solar.com.s9launcherv2

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.CountDownTimer
import android.util.Log
import android.view.WindowManager
import android.widget.Toast

import java.util.Calendar

import solar.com.s9launcherv2.base.BaseActivity
import solar.com.s9launcherv2.notify.AlarmFreeReceiver
import solar.com.s9launcherv2.notify.AlarmReceiver
import solar.com.s9launcherv2.notify.AlarmTryReceiver
import solar.com.s9launcherv2.notify.CheckDefaultReceiver
import solar.com.s9launcherv2.screen.AppListFragment
import solar.com.s9launcherv2.screen.home.AppHomeFragment
import solar.com.s9launcherv2.screen.home.HomeFragment
import solar.com.s9launcherv2.view.HomeView

class HomeActivity : BaseActivity() {
    /**
     * Overwritten by every scheduling method, so it holds only the receiver intent scheduled last.
     */
    var alarmIntent: Intent? = null
    /**
     * PendingIntent identity includes the component, so the request code 0 shared by the
     * CheckDefault, Pay and Try alarms still yields three separate alarms, while startAtFree uses
     * code 1.
     */
    private var pendingIntent: PendingIntent? = null

    /**
     * Written by requestCreateShortcut and read back in onActivityResult. Together with the two
     * fields below, this carries the target cell and app across the asynchronous activity result.
     */
    private var indexRowCreateShortcut: Int = 0
    private var indexColumnCreateShortcut: Int = 0
    private var infoShortcut: ResolveInfo ?= null


    /**
     * Set to false by the 30-minute countdown and to true by the 24-hour countdown, just before
     * each calls startAtFree.
     */
    var checkDay: Boolean = false
    companion object {
        @JvmStatic
        val REQUEST_CREATE_SHORTCUT = 1
        /**
         * Assigned in onPrepare after homeView is initialized, so reading instance earlier throws.
         */
        private var homeInstance: HomeActivity ?= null
        val instance: HomeActivity
            get() = homeInstance!!
    }

    /**
     * A missing "default" extra reads as 0 and does nothing. With 111, the activity component is
     * enabled, the home intent is started (the system chooser appears when no default is set), and
     * the component is then returned to its manifest default state.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if(intent?.getIntExtra("default", 0) == 111){
            Log.e("sdsdsd", "sdsdsd")
            val packageManager = applicationContext.packageManager
            val componentName = ComponentName(applicationContext, HomeActivity::class.java)
            packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
            val selector = Intent(Intent.ACTION_MAIN)
            selector.addCategory(Intent.CATEGORY_HOME)
            // Required because the start goes through the application context, which has no task
            // of its own.
            selector.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            applicationContext.startActivity(selector)
            packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP)
        }
    }

    /**
     * Looked up on every read rather than cached, so it depends on the layout from getLayoutId
     * already being set.
     */
    val homeView: HomeView
        get() = findViewById(R.id.homeView)

    override fun getLayoutId(): Int = R.layout.activity_home

    override fun onPrepare() {

        //check default launcher
        if (!App.instance.checkIsDefaultLauncher()) {
            // First alarm is at 08:00 today, repeating every 15 min. It is set only
            // before 20:00. If 08:00 has already passed, AlarmManager fires it at once.
            alarmIntent = Intent(this, CheckDefaultReceiver::class.java)
            pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0)
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            calendar.set(Calendar.HOUR_OF_DAY, 8)
            calendar.set(Calendar.MINUTE, 0)
            val now = Calendar.getInstance()
            if (now.get(Calendar.HOUR_OF_DAY) < 20){
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis
                    , AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent)
            }
        } else {
            Log.e("ssssss","1111")
        }


        // Lets the window extend past the screen decorations, so the home view draws under the
        // system bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )


        homeView.initView(supportFragmentManager)
        homeInstance = this
        // A notification tap that starts this activity gets the same "default" handling.
        onNewIntent(intent)

        // The result is discarded, so this call only logs the resolved home package.
        App.instance.checkIsDefaultLauncher()
        // A missing "ads" key reads as 1, so a fresh install takes the 5-minute branch below.
        var sharedPreferences = getSharedPreferences("ads", 0)

        if (sharedPreferences.getInt("ads", 1) == 2){
            // 1 × 1000 × 60 × 30 = 1,800,000 ms, which is 30 minutes. Like the other countdowns
            // here, it lives only as long as this process and is restarted on each onPrepare.
            object : CountDownTimer(1* 1000L * 60L * 30L, 1 * 1000L ) {
                override fun onTick(millisUntilFinished: Long) {
                }
                override fun onFinish() {
                    checkDay = false
                    startAtFree(checkDay)
                }
            }.start()
            // 86,400,000 ms is 24 hours. Firing after the 30-minute timer, it replaces that alarm
            // with the faster 5-minute cadence in startAtFree.
            object : CountDownTimer(86400000L, 1 * 1000L ) {
                override fun onTick(millisUntilFinished: Long) {
                }
                override fun onFinish() {
                    checkDay = true
                    startAtFree(checkDay)
                }
            }.start()
            // 1,200,000 ms is 20 minutes.
            object : CountDownTimer(1200000L, 1 * 1000L ) {
                override fun onTick(millisUntilFinished: Long) {
                }
                override fun onFinish() {
                    startAtTry()
                }
            }.start()
        } else if (sharedPreferences.getInt("ads", 1) == 1){
            // 300,000 ms is 5 minutes.
            object : CountDownTimer(300000L, 1 * 1000L ) {
                override fun onTick(millisUntilFinished: Long) {
                }
                override fun onFinish() {
                    startAtPay()
                }
            }.start()
        } else {
            // Any value other than 1 or 2 lands here, and 360,000 ms is 6 minutes.
            object : CountDownTimer(360000L, 1 * 1000L ) {
                override fun onTick(millisUntilFinished: Long) {
                }
                override fun onFinish() {
                    startAtTry()
                }
            }.start()
        }
    }

    /**
     * The first trigger is 06:00 today, keeping the current seconds and milliseconds, and it
     * repeats every 86,400,000 ms (24 hours). Unlike the other schedulers, it has no before-20:00
     * guard.
     */
    fun startAtPay(){
        alarmIntent = Intent(this, AlarmReceiver::class.java)
        pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0)
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.set(Calendar.HOUR_OF_DAY, 6)
        calendar.set(Calendar.MINUTE, 0)

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis,
            86400000, pendingIntent)
    }

    /**
     * Starts at 08:00 today and repeats every 21,600,000 ms (6 hours). It is scheduled only when
     * the current hour is below 20, so a call at 20:30 schedules nothing.
     */
    fun startAtTry(){
        alarmIntent = Intent(this, AlarmTryReceiver::class.java)
        pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0)
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.set(Calendar.HOUR_OF_DAY, 8)
        calendar.set(Calendar.MINUTE, 0)

        val now = Calendar.getInstance()
        if(now.get(Calendar.HOUR_OF_DAY) < 20) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis,
                    21600000, pendingIntent)
        }
    }

    /**
     * Both branches reuse request code 1 with the same receiver, so each call replaces the
     * previous free alarm. For example, false gives a repeat every 1,800,000 ms (30 minutes), and
     * a later true call switches it to 300,000 ms (5 minutes). Both are set only before 20:00.
     */
    fun startAtFree(checkDay: Boolean){
        alarmIntent = Intent(this, AlarmFreeReceiver::class.java)
        pendingIntent = PendingIntent.getBroadcast(this, 1, alarmIntent, 0)
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.set(Calendar.HOUR_OF_DAY, 6)
        calendar.set(Calendar.MINUTE, 0)

        if(!checkDay){
            val now = Calendar.getInstance()
            if(now.get(Calendar.HOUR_OF_DAY) < 20) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis,
                    1800000, pendingIntent)
            }
        } else {
            val now = Calendar.getInstance()
            if(now.get(Calendar.HOUR_OF_DAY) < 20) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis,
                    300000, pendingIntent)
            }
        }
    }


    /**
     * The row, column and info are saved before starting the activity because the result arrives
     * later, in onActivityResult, without them.
     */
    fun requestCreateShortcut(info: ResolveInfo, indexRow: Int, indexColumn: Int) {
        val component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
        val shortcutIntent = Intent(Intent.ACTION_CREATE_SHORTCUT)
        shortcutIntent.component = component

        indexColumnCreateShortcut = indexColumn
        indexRowCreateShortcut = indexRow
        infoShortcut = info
        startActivityForResult(shortcutIntent, REQUEST_CREATE_SHORTCUT)
    }


    /**
     * When the app list is showing, the first back press closes an open search and the next swipes
     * back down to home. When home is already showing, handling passes to AppHomeFragment.
     */
    override fun onBackPressed() {
        if (!instance.homeView.isHomeShow) {
            if (AppListFragment.getInstance().isSearch()) {
                AppListFragment.getInstance().hideSearch()
            } else
                instance.homeView.onSwipe(HomeView.Direction.TOP_BOTTOM)
        } else {
            AppHomeFragment.getInstance().backPress()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The switch is on resultCode, so a cancel from any request shows the toast, and result
        // codes other than OK and CANCELED are ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == REQUEST_CREATE_SHORTCUT && data != null) {
                    // Guards against a result arriving when requestCreateShortcut has not stored
                    // an app in this activity instance.
                    if(infoShortcut != null){
                        HomeFragment.getInstance().createShortcut(infoShortcut!!, data, indexRowCreateShortcut, indexColumnCreateShortcut)
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                Toast.makeText(this, "Cancel", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
