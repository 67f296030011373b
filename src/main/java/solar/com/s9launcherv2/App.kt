/*
 * Sets up process-wide state once, when the application starts. onCreate stores this instance and
 * the squircle path parsed from R.raw.squircle in companion fields. It then initializes AppManager
 * and WidgetShortcutManager, writes default preferences on the first run, calls
 * DeviceInfo.getInfo(), registers a receiver for package changes and checks which app answers the
 * home intent. The companion getters use !!, so reading instance or pathInfo before onCreate has
 * assigned them throws a NullPointerException.
 */
package solar.com.s9launcherv2

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.util.Log

import solar.com.s9launcherv2.broadcast.InstallBroadcastListener
import solar.com.s9launcherv2.task.AppManager
import solar.com.s9launcherv2.task.WidgetShortcutManager
import solar.com.s9launcherv2.tool.DeviceInfo
import solar.com.s9launcherv2.tool.PrefData
import solar.com.s9launcherv2.tool.PrefManager
import solar.com.s9launcherv2.tool.path.PathInfo
import solar.com.s9launcherv2.tool.path.SvgUtil

class App : Application () {

    companion object {
        private var appInstance: App ?= null
        val instance: App
            get() = appInstance!!
        private var pathSquircleOrigin: PathInfo ?= null
        val pathInfo: PathInfo
            get() = pathSquircleOrigin!!
    }

    override fun onCreate() {
        super.onCreate()
        appInstance = this
        pathSquircleOrigin = SvgUtil.readSvg(this, R.raw.squircle)
        AppManager.init(this)
        WidgetShortcutManager.init(this)
        setUpData()
        DeviceInfo.getInfo()
        setUpBroadcast()
        checkIsDefaultLauncher()
    }


    /**
     * Assigned only in setUpBroadcast, so it can't be read before onCreate has reached that call.
     */
    private lateinit var appReceiver: InstallBroadcastListener

    private fun setUpBroadcast() {
        appReceiver = InstallBroadcastListener()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        // Package broadcasts carry a "package:<name>" data URI, and a filter with no data scheme
        // would match none of these four actions.
        filter.addDataScheme("package")
        registerReceiver(appReceiver, filter)
    }

    private fun setUpData() {
        // The flag is written before the defaults, and the whole block is skipped on every later
        // start, so settings the user changes are not overwritten.
        if(!PrefManager.getDataSetUp(this)){
            PrefManager.saveDataWasSetUp(this)

            PrefManager.saveSizeAppList(this, PrefData.SizeGrid.DEFAULT)
            PrefManager.saveSizeAppHome(this, PrefData.SizeGrid.DEFAULT)

            PrefManager.saveTransformerList(this, PrefData.ViewPagerTransformer.DefaultSimple.id)
            PrefManager.saveTransformerHome(this, PrefData.ViewPagerTransformer.DefaultSimple.id)
        }
    }

    /**
     * Resolves ACTION_MAIN with CATEGORY_HOME under MATCH_DEFAULT_ONLY. When no default home app
     * is chosen, the system chooser's package resolves instead, so this returns false unless this
     * package is the chosen default.
     */
    fun checkIsDefaultLauncher(): Boolean {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        val resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (resolveInfo != null) {
            val currentLauncherPackage = resolveInfo.activityInfo.packageName
            Log.e("DefaultLauncher", currentLauncherPackage)
            if (currentLauncherPackage == packageName) return true
        }

        return false
    }
}
