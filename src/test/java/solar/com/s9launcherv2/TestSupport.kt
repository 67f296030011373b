package solar.com.s9launcherv2

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.os.Environment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import solar.com.s9launcherv2.screen.AppListFragment
import solar.com.s9launcherv2.screen.home.AppHomeFragment
import solar.com.s9launcherv2.screen.home.HomeFragment
import solar.com.s9launcherv2.screen.home.ToolFragment
import solar.com.s9launcherv2.task.WidgetShortcutManager

/**
 * Shared test support. Robolectric gives each test a new Application but keeps static fields, so
 * the app's singletons that outlive an activity are cleared before each test.
 */
object TestSupport {

    fun resetSingletons() {
        for (type in listOf(HomeFragment::class.java, AppHomeFragment::class.java,
                AppListFragment::class.java, ToolFragment::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        WidgetShortcutManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        WidgetShortcutManager.init(RuntimeEnvironment.getApplication())
    }

    /** Registers a launchable activity (MAIN + LAUNCHER, plus extra categories/actions) for a package. */
    fun registerApp(packageName: String, label: String, system: Boolean = false,
                    action: String = Intent.ACTION_MAIN, vararg categories: String = arrayOf(Intent.CATEGORY_LAUNCHER)): ComponentName {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val component = ComponentName(packageName, "$packageName.MainActivity")
        val info = pm.addActivityIfNotPresent(component)
        info.nonLocalizedLabel = label
        info.applicationInfo.nonLocalizedLabel = label
        if (system) info.applicationInfo.flags = info.applicationInfo.flags or ApplicationInfo.FLAG_SYSTEM
        val filter = IntentFilter(action)
        categories.forEach { filter.addCategory(it) }
        pm.addIntentFilterForActivity(component, filter)
        return component
    }

    /**
     * Starts the home screen as the launcher would (or from [intent]), with the singletons cleared
     * first. Robolectric reports storage and RAM sizes as 0, which the tool page's refresh divides
     * by: a 4 GiB device with [freeRam] bytes free and half of its storage free is set up.
     */
    fun startHome(intent: Intent? = null, freeRam: Long = 1L shl 30): ActivityController<HomeActivity> {
        resetSingletons()
        val app = RuntimeEnvironment.getApplication()
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500)
        shadowOf(app.getSystemService(ActivityManager::class.java))
                .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30; availMem = freeRam })
        val controller = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        ShadowLooper.idleMainLooper()
        return controller
    }
}
