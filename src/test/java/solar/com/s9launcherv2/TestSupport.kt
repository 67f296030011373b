package solar.com.s9launcherv2

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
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

    /** Starts the home screen as the launcher would, with the singletons cleared first. */
    fun startHome(): ActivityController<HomeActivity> {
        resetSingletons()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        return controller
    }
}
