/*
 * Drives the app drawer end to end: fake apps are registered, home is started and a slow upward
 * swipe opens the drawer. Tests then read ItemApp views straight from the drawer pager's pages to
 * check name order, paging by grid size, launches, search, search history and package removal. The
 * views are reached through the AppListFragment and HomeFragment singletons, so each test must
 * start home first. Time is moved with idle(), and search also polls because its filter finishes
 * on another thread.
 */
package solar.com.s9launcherv2

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import solar.com.s9launcherv2.base.CenterPagerAdapter
import solar.com.s9launcherv2.base.CellAdapter
import solar.com.s9launcherv2.screen.AppListFragment
import solar.com.s9launcherv2.screen.home.HomeFragment
import solar.com.s9launcherv2.tool.PrefData
import solar.com.s9launcherv2.tool.PrefManager
import solar.com.s9launcherv2.view.ItemApp

@RunWith(RobolectricTestRunner::class)
class AppListTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Twelve apps, registered out of order; with the launcher's own entry the drawer holds 13. */
    private val names = listOf("Zeta", "beta", "Alpha", "Gamma", "delta", "Epsilon", "Eta", "Theta", "Iota", "Kappa", "Lambda", "Mu")

    /**
     * Advances the main looper's clock by ms and runs whatever falls due. A 0 ms call runs only
     * work that is already due.
     */
    private fun idle(ms: Long = 500) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    private fun openDrawer(): HomeActivity {
        names.forEach { TestSupport.registerApp("com.${it.lowercase()}", it) }
        val activity = TestSupport.startHome().get()
        // A slow upward swipe on the home screen (HomeView times it by the clock): the drawer
        // follows the finger and, let go past the threshold, settles open.
        val view = activity.homeView
        // The 150 ms real sleep is what makes the swipe slow by HomeView's clock. The finger
        // travels from y 440 to y 200, 240 px upward, and lifts where the last move ended.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160f, 440f, 0))
        Thread.sleep(150)
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 165f, 330f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 165f, 200f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 165f, 200f, 0))
        idle()
        // isHomeShow is false once the drawer, not the home page, is shown.
        assertFalse(activity.homeView.isHomeShow)
        return activity
    }

    /**
     * view!! throws if the drawer fragment has no view yet, so this is only read after openDrawer.
     */
    private val drawer get() = AppListFragment.getInstance().view!!
    /**
     * Each adapter page is a ViewGroup of ItemApp views. The result is one list per page, in child
     * order.
     */
    private fun drawerPages() = (drawer.findViewById<ViewPager>(R.id.viewPagerAppList).adapter as CenterPagerAdapter).data
            .map { page -> (0 until page.childCount).map { page.getChildAt(it) as ItemApp } }

    private fun names(items: List<ItemApp>) = items.map { it.nameItem }

    /** A finger down and up on the item's icon. */
    private fun touchIcon(item: ItemApp, up: Boolean = true) {
        // Takes the icon's centre in its parent's coordinates; the events are dispatched to the
        // item itself.
        val icon = item.iconApp!!
        val x = icon.x + icon.width / 2f
        val y = icon.y + icon.height / 2f
        val t = SystemClock.uptimeMillis()
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // With up = false the finger stays down, so the caller can wait out a long press.
        if (up) item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun drawerListsAppsInNameOrderOnGridPagesAndTapLaunches() {
        PrefManager.saveSizeAppList(app, PrefData.SizeGrid.X34)
        openDrawer()
        val pages = drawerPages()
        // X34 fits 12 items per page, so 13 items split into 12 and 1. Names sort ignoring case
        // (beta before delta before Epsilon), and the launcher's own entry is listed as
        // "Launcher".
        assertEquals(listOf(12, 1), pages.map { it.size })
        assertEquals(listOf("Alpha", "beta", "delta", "Epsilon", "Eta", "Gamma", "Iota", "Kappa", "Lambda", "Launcher", "Mu", "Theta", "Zeta"),
                names(pages.flatten()))

        // In that order, pages[0][1] is beta.
        touchIcon(pages[0][1])
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.beta", intent.component!!.packageName)
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER))
    }

    private fun resultNames(recycler: RecyclerView): List<String> {
        idle()
        // Reads only the recycler's attached children, after idling so a new result list is laid
        // out.
        return (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.txtNameRc).text.toString() }
    }

    @Test
    fun searchFiltersByNameAndALaunchFromResultsLandsInHistory() {
        openDrawer()
        val search = drawer.findViewById<EditText>(R.id.edtSearchApp)
        val recycler = drawer.findViewById<RecyclerView>(R.id.recyclerSearchApp)
        search.requestFocus()
        assertEquals(View.VISIBLE, recycler.visibility)
        assertEquals(emptyList<String>(), resultNames(recycler))

        search.setText("ET")
        // The filter runs on its own thread and posts its results to the main thread.
        repeat(50) { if (recycler.adapter!!.itemCount == 0) { Thread.sleep(20); idle(0) } }
        // "ET" matches any name containing it, ignoring case: beta, Eta, Theta and Zeta.
        assertEquals(listOf("beta", "Eta", "Theta", "Zeta"), resultNames(recycler))

        recycler.getChildAt(1).findViewById<View>(R.id.ic_rc).performClick()
        assertEquals("com.eta", shadowOf(app).nextStartedActivity.component!!.packageName)
        search.setText("")
        // With empty text the list falls back to history, which now holds the Eta just launched.
        assertEquals(listOf("Eta"), resultNames(recycler))
    }

    @Test
    fun historyKeepsAtMostEightAndOnlyInstalledApps() {
        names.take(3).forEach { TestSupport.registerApp("com.${it.lowercase()}", it) }
        for (i in 1..9) PrefManager.saveSearchHistory(app, "com.gone$i")
        // Nine saves against a cap of eight drop the oldest, com.gone1.
        assertEquals((2..9).map { "com.gone$it" }, PrefManager.getSearchHistory(app))

        PrefManager.clearSearchHistory(app)
        listOf("com.zeta", "com.beta", "com.zeta", "com.gone1").forEach { PrefManager.saveSearchHistory(app, it) }
        // Saving a package that is already present moves it to the end rather than adding a
        // duplicate: zeta, beta, zeta becomes beta, zeta.
        assertEquals(listOf("com.beta", "com.zeta", "com.gone1"), PrefManager.getSearchHistory(app))
        // The history entries list only installed packages, so com.gone1 is dropped while the
        // saved order is kept.
        assertEquals(listOf("beta", "Zeta"), PrefData.getHistorySearch().map { it.appName })
    }

    @Test
    fun listGridChangeRebuildsDrawerPages() {
        openDrawer()
        // The default list grid fits all 13 items on one page.
        assertEquals(listOf(13), drawerPages().map { it.size })
        // As SettingActivity.onDialogDismiss applies a new list grid.
        PrefManager.saveSizeAppList(app, PrefData.SizeGrid.X34)
        AppListFragment.getInstance().resetData()
        idle()
        assertEquals(listOf(12, 1), drawerPages().map { it.size })
    }

    @Test
    fun removedPackageLeavesDrawerAndHome() {
        openDrawer()
        // Long press on Gamma's icon shows its popup; "Add to Home" puts it on the home page.
        val gamma = drawerPages()[0].first { it.nameItem == "Gamma" }
        touchIcon(gamma, up = false)
        // Waiting 450 ms with the finger still down is long enough for the long press to show the
        // item's popup.
        idle(450)
        val popup = gamma.mPopupAction!!
        assertTrue(popup.isShowing)
        val tracks = popup.contentView.findViewById<ViewGroup>(R.id.quickActionTracks)
        (0 until tracks.childCount).map { tracks.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.actionItemTitle).text == "Add to Home" }.performClick()
        idle()
        // Page 0 of the home pager's CellAdapter, the page that "Add to Home" filled.
        val homePage = (HomeFragment.getInstance().view!!.findViewById<ViewPager>(R.id.viewPagerHomeApp).adapter as CellAdapter).get(0)
        assertEquals(listOf("Gamma"), (0 until homePage.childCount).map { (homePage.getChildAt(it) as ItemApp).nameItem })

        // Robolectric needs the activity (and its intent filters) gone before the package.
        shadowOf(app.packageManager).removeActivity(ComponentName("com.gamma", "com.gamma.MainActivity"))
        shadowOf(app.packageManager).removePackage("com.gamma")
        // The removal broadcast is what makes the launcher drop the app from both the drawer and
        // the home page.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.gamma")))
        idle()
        assertFalse("Gamma" in names(drawerPages().flatten()))
        // 13 items minus Gamma leaves 12.
        assertEquals(12, drawerPages().flatten().size)
        assertEquals(0, homePage.childCount)
    }
}
