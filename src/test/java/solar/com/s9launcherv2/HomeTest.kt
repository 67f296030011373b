/*
 * Exercises the home screen: dock slots filled from resolved intents, pinch edit mode adding and
 * removing pages, the order of back-key steps, singletons rebuilt for a new activity, XML-built
 * cell layouts, and cell placement after a drag. handler() registers apps that answer the dock's
 * intents, and pinch() builds real two-pointer touch events. Fragments are reached through their
 * getInstance() singletons, so each test starts home before reading them. idle() lets posted work
 * settle before each check.
 */
package solar.com.s9launcherv2

import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ViewSwitcher
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import solar.com.s9launcherv2.base.BaseFragmentPagerAdapter
import solar.com.s9launcherv2.base.CellAdapter
import solar.com.s9launcherv2.screen.AppListFragment
import solar.com.s9launcherv2.screen.home.AppHomeFragment
import solar.com.s9launcherv2.screen.home.HomeFragment
import solar.com.s9launcherv2.screen.home.ToolFragment
import solar.com.s9launcherv2.view.CellLayout
import solar.com.s9launcherv2.view.HomeView
import solar.com.s9launcherv2.view.ItemApp

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /** A launchable app that also handles the intent the dock looks it up by. */
    private fun handler(pkg: String, label: String, action: String, scheme: String? = null) {
        val component = TestSupport.registerApp(pkg, label)
        val filter = IntentFilter(action).apply {
            // Implicit intents resolved with the default-only match need CATEGORY_DEFAULT in the
            // filter to find this activity.
            addCategory(Intent.CATEGORY_DEFAULT)
            scheme?.let { addDataScheme(it) }
        }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addIntentFilterForActivity(component, filter)
    }

    private fun idle() = ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)

    /**
     * The pager holds ToolFragment's page at index 0 and the home page at index 1.
     */
    private val pagerHome get() = AppHomeFragment.getInstance().view!!.findViewById<ViewPager>(R.id.pagerHome)
    private val homeRoot get() = HomeFragment.getInstance().view!!

    @Test
    fun startsOnHomePageWithDockAppsInTheirSlots() {
        // No messaging app: its slot (1) stays empty, the browser and camera keep slots 2 and 3.
        handler("com.dialer", "Phone", Intent.ACTION_DIAL)
        handler("com.browser", "Browser", Intent.ACTION_VIEW, "http")
        handler("com.camera", "Camera", MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
        TestSupport.startHome()

        // Home opens on index 1, with the tool page to its left.
        assertEquals(1, pagerHome.currentItem)
        assertSame(ToolFragment.getInstance(), (pagerHome.adapter as BaseFragmentPagerAdapter).getItem(0))
        val hotSeat = homeRoot.findViewById<CellLayout>(R.id.hotSeat)
        // Only filled slots have children, so the empty messaging slot leaves three items in
        // order.
        assertEquals(listOf("Phone", "Browser", "Camera"),
                (0 until hotSeat.childCount).map { (hotSeat.getChildAt(it) as ItemApp).nameItem })
    }

    /** Two fingers 200 px apart moving to 80 px apart, as dispatched by the window. */
    private fun pinch(view: View) {
        val t = SystemClock.uptimeMillis()
        // Both fingers share the same y, a third of the view's height, so only the horizontal gap
        // changes.
        val y = view.height / 3f
        fun event(action: Int, vararg xs: Float): MotionEvent {
            val props = Array(xs.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(xs.size) { MotionEvent.PointerCoords().apply { x = xs[it]; this.y = y; pressure = 1f; size = 1f } }
            // Every event uses t as both its down time and its event time, with one pointer per
            // given x.
            return MotionEvent.obtain(t, t, action, xs.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        // Pointer index 1, shifted into the action's pointer-index bits, marks the second finger
        // for POINTER_DOWN and POINTER_UP.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        val x = view.width / 2f
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x - 100))
        // The fingers start 200 px apart (x − 100 to x + 100), and the move brings them to 80 px
        // apart (x − 40 to x + 40).
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or second, x - 100, x + 100))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x - 40, x + 40))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or second, x - 40, x + 40))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x - 40))
        idle()
    }

    @Test
    fun pinchEditModeAddsAndRemovesPagesAndBackLeavesIt() {
        val activity = TestSupport.startHome().get()
        val pages = homeRoot.findViewById<ViewPager>(R.id.viewPagerHomeApp)
        val adapter = pages.adapter as CellAdapter
        val firstPage = adapter.get(0)
        val switcher = homeRoot.findViewById<ViewSwitcher>(R.id.viewSwitcher)

        pinch(activity.homeView)
        // The pinch puts home into edit mode: the switcher shows child 1 and the pager gains a
        // CREATE page at its end.
        assertTrue(HomeFragment.getInstance().isPinchMode)
        assertEquals(1, switcher.displayedChild)
        assertEquals(2, adapter.count)
        val addCell = adapter.get(1)
        assertEquals(CellLayout.Mode.CREATE, addCell.mode)

        // Tapping the CREATE page's first child inserts a new page before it. The add page moves
        // to index 2, and the pager shows the new page at index 1.
        addCell.getChildAt(0).performClick()
        idle()
        assertEquals(3, adapter.count)
        assertSame(addCell, adapter.get(2))
        assertEquals(1, pages.currentItem)
        val removePage = homeRoot.findViewById<View>(R.id.removePage)
        assertEquals(View.VISIBLE, removePage.visibility)

        // removePage is visible while the new page is current. Removing it leaves the first page
        // and the add page, and hides the control again.
        removePage.performClick()
        idle()
        assertEquals(listOf(firstPage, addCell), adapter.data)
        assertEquals(View.GONE, removePage.visibility)

        activity.onBackPressed()
        idle()
        assertFalse(HomeFragment.getInstance().isPinchMode)
        // Leaving edit mode drops the CREATE page, leaving only the first page.
        assertEquals(listOf(firstPage), adapter.data)
        assertEquals(0, switcher.displayedChild)
    }

    @Test
    fun backClosesDrawerSearchThenDrawerAndLeavesToolPage() {
        val activity = TestSupport.startHome().get()
        val homeView = activity.homeView
        // Calling onSwipe directly opens the drawer without any touch events.
        homeView.onSwipe(HomeView.Direction.BOTTOM_TOP)
        idle()
        val drawer = AppListFragment.getInstance().view!!
        val search = drawer.findViewById<EditText>(R.id.edtSearchApp)
        search.requestFocus()
        search.setText("ph")
        assertTrue(AppListFragment.getInstance().isSearch())

        // The first back only ends search: the text is cleared, the pager is shown, the result
        // list is hidden and the drawer stays open.
        activity.onBackPressed()
        idle()
        assertFalse(AppListFragment.getInstance().isSearch())
        assertEquals("", search.text.toString())
        assertEquals(View.VISIBLE, drawer.findViewById<View>(R.id.viewPagerAppList).visibility)
        assertEquals(View.GONE, drawer.findViewById<View>(R.id.recyclerSearchApp).visibility)
        assertFalse(homeView.isHomeShow)

        // The second back closes the drawer and shows the home frame again.
        activity.onBackPressed()
        idle()
        assertTrue(homeView.isHomeShow)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.appHomeFrame).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.appListFrame).visibility)

        // From the tool page at index 0, back returns to the home page at index 1.
        pagerHome.currentItem = 0
        activity.onBackPressed()
        idle()
        assertEquals(1, pagerHome.currentItem)
    }

    @Test
    fun aNewHomeActivityGetsItsOwnHomePage() {
        // Destroys the first activity, so the second must not be served fragments or pages tied to
        // it.
        TestSupport.startHome().pause().stop().destroy()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        // The HomeFragment singleton must belong to the new activity, and its single page must use
        // that activity as its context.
        assertSame(home, HomeFragment.getInstance().activity)
        val adapter = homeRoot.findViewById<ViewPager>(R.id.viewPagerHomeApp).adapter as CellAdapter
        assertEquals(1, adapter.count)
        assertSame(home, adapter.get(0).context)
    }

    @Test
    fun aHomeModeCellLayoutFromXmlHasTheHomeGrid() {
        val activity = TestSupport.startHome().get()
        // Builds attributes with mode set to home, as XML inflation would pass them.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.mode, "home").build()
        val cell = CellLayout(activity, attrs)
        assertEquals(CellLayout.Mode.HOME, cell.mode)
        // Measuring at 400 × 500 and laying out must finish without throwing.
        cell.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
        cell.layout(0, 0, 400, 500)
    }

    @Test
    fun anItemMovedToAnEmptyCellKeepsItForTheNextAppsAddedToHome() {
        for ((pkg, label) in listOf("maps" to "Maps", "notes" to "Notes", "clock" to "Clock")) {
            TestSupport.registerApp("com.example.$pkg", label)
        }
        val home = TestSupport.startHome().get()
        fun addToHome(label: String) {
            swipeUp(home)
            choose(longPress(itemsIn(AppListFragment.getInstance().view!!).first { it.nameItem == label }), "Add to Home")
        }
        addToHome("Maps")
        val page = HomeFragment.getInstance().getCurrentCellLayout()
        val maps = itemsIn(page).single()
        // The window position of Maps's top-left corner.
        val at = IntArray(2).also { maps.getLocationInWindow(it) }
        // Maps moves from the first cell to the second, then two apps fill the first free cells.
        drag(home, maps, at[0] + maps.width * 1.5f, at[1] + maps.height / 2f)
        addToHome("Notes")
        addToHome("Clock")
        // Maps each item's name to its (column, row) from CellLayout.LayoutParams.
        val cells = itemsIn(page).associate { item ->
            item.nameItem to (item.layoutParams as CellLayout.LayoutParams).let { it.indexColumn to it.indexRow }
        }
        // Notes takes the free cell (0, 0), and Clock skips Maps at (1, 0) to take (2, 0).
        assertEquals(mapOf("Maps" to (1 to 0), "Notes" to (0 to 0), "Clock" to (2 to 0)), cells)
    }
}
