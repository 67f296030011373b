package solar.com.s9launcherv2.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import solar.com.s9launcherv2.screen.AppListFragment
import solar.com.s9launcherv2.screen.home.HomeFragment
import solar.com.s9launcherv2.task.AppManager

/**
 * Keeps the app list, the drawer and home in step with installs and removals. Registered by App
 * for package added, removed, changed and replaced.
 */
class InstallBroadcastListener : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.data?.schemeSpecificPart ?: return
        val isRemoved = intent.action == Intent.ACTION_PACKAGE_REMOVED
        // The removal half of an update is followed by ADDED and REPLACED, which reload.
        if (isRemoved && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return

        AppManager.getInstance().reloadListApp()
        // Both calls are safe before HomeActivity exists: the drawer builds no pages until its
        // view is there, and home has no pages to search yet.
        AppListFragment.getInstance().resetData()
        if (isRemoved) HomeFragment.getInstance().uninstall(packageName)
    }
}
