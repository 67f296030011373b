/*
 * Tests the edit-mode widget list on home and shortcuts made through ACTION_CREATE_SHORTCUT. pinch
 * sends two-finger events to the decor view to open edit mode. The widget test then expects an
 * installed widget provider and a shortcut-creating activity as draggable previews. shortcutOnHome
 * makes the create-shortcut request and feeds back a result, so a shortcut item lands on the
 * current home page; later tests long-press it and check it against a package removal. The last
 * test draws a drag shadow into a recording canvas to check where the icon goes and at what size.
 */
package solar.com.s9launcherv2

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPausedAsyncTask
import solar.com.s9launcherv2.model.ShortcutModel
import solar.com.s9launcherv2.screen.home.HomeFragment
import solar.com.s9launcherv2.tool.DeviceInfo
import solar.com.s9launcherv2.view.ItemApp
import solar.com.s9launcherv2.view.WidgetShortcutDragShadow

@RunWith(RobolectricTestRunner::class)
class WidgetListTest {

    /** Two fingers on the home screen drawn together: HomeView's pinch, which opens edit mode. */
    private fun pinch(home: HomeActivity) {
        val root = home.window.decorView
        val now = SystemClock.uptimeMillis()
        val y = root.height / 2f
        fun send(action: Int, vararg xs: Float) {
            // Pointer ids follow the array index, so pointer 0 stays the first finger throughout.
            val props = Array(xs.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(xs.size) { MotionEvent.PointerCoords().apply { x = xs[it]; this.y = y } }
            // All events share one time. The pointer count, properties and coordinates come from
            // xs, and every finger is at the window's vertical middle.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        send(MotionEvent.ACTION_DOWN, 40f)
        // The pointer index is shifted into the action, so this marks the second finger (index 1)
        // coming down.
        send(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40f, 280f)
        // The fingers go from 240 px apart (40 to 280) to 80 px apart (120 to 200), drawing them
        // together.
        send(MotionEvent.ACTION_MOVE, 120f, 200f)
        // The second finger lifts first; the last one then ends the gesture with ACTION_UP.
        send(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120f, 200f)
        send(MotionEvent.ACTION_UP, 120f)
        // 1000 ms lets edit mode finish opening before isShown is read.
        idle(1000)
    }

    @Test
    fun widgetsButtonInEditModeListsWidgetsAndShortcutActivities() {
        // The label the preview shows, "Clock widget", is set on the provider's providerInfo.
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(AppWidgetProviderInfo().apply {
            provider = ComponentName("com.example.clock", "com.example.clock.Widget")
            minWidth = 100
            minHeight = 100
            providerInfo = ActivityInfo().apply {
                packageName = "com.example.clock"
                name = "com.example.clock.Widget"
                nonLocalizedLabel = "Clock widget"
                applicationInfo = ApplicationInfo().apply { packageName = "com.example.clock" }
            }
        })
        // Registered under ACTION_CREATE_SHORTCUT, this activity is the one the list offers as a
        // shortcut entry.
        TestSupport.registerApp("com.example.contacts", "Direct dial", action = Intent.ACTION_CREATE_SHORTCUT)
        val home = TestSupport.startHome().get()
        val widgets = home.findViewById<View>(R.id.layoutWidget)
        // The widgets button is hidden before the pinch, so its showing afterwards proves that
        // edit mode opened.
        assertFalse(widgets.isShown)
        pinch(home)
        assertTrue(widgets.isShown)

        // The task's background part runs at once on this thread; its result still comes
        // through the main looper as on a device.
        ShadowPausedAsyncTask.overrideExecutor(Executor { it.run() })
        widgets.performClick()
        idle()
        val progress = home.findViewById<View>(R.id.progessLoadWidger)
        val holder = home.findViewById<ViewGroup>(R.id.widgetHolder)
        // After an idle with no time advanced, the progress still shows and the holder is empty;
        // the 500 ms idle then lets the result arrive.
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(0, holder.childCount)
        idle(500)
        assertEquals(View.GONE, progress.visibility)
        assertTrue(holder.isShown)
        val previews = itemsIn(holder)
        // The widget preview comes before the shortcut activity in the list.
        assertEquals(listOf("Clock widget", "Direct dial"), previews.map { it.widgetName!!.text.toString() })
        // The mode of each preview tells which kind of drag it starts.
        assertEquals(listOf(ItemApp.Mode.WIDGET_DRAGGING, ItemApp.Mode.SHORTCUT_DRAGGING), previews.map { it.mode })
    }

    /** A create-shortcut activity answers the request that dropping its entry on home makes. */
    private fun shortcutOnHome(): ItemApp {
        TestSupport.registerApp("com.example.contacts", "Direct dial", action = Intent.ACTION_CREATE_SHORTCUT)
        val home = TestSupport.startHome().get()
        // single() fails unless exactly one activity answers ACTION_CREATE_SHORTCUT.
        home.requestCreateShortcut(home.packageManager.queryIntentActivities(Intent(Intent.ACTION_CREATE_SHORTCUT), 0).single(), 0, 0)
        // The result goes back for the intent the request started, as the shortcut activity would
        // answer: a dial intent, a name and an 8 x 8 icon bitmap.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, Intent(Intent.ACTION_DIAL))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Bob")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        idle()
        // The shortcut is the item whose first model is a ShortcutModel; single fails if there is
        // none or more than one.
        return itemsIn(HomeFragment.getInstance().getCurrentCellLayout()).single { it.listAppAndShortcutModel[0] is ShortcutModel }
    }

    @Test
    fun aShortcutOnHomeStaysWhenAPackageIsRemoved() {
        val shortcut = shortcutOnHome()
        // The removed package has nothing to do with the shortcut, and the item must still be
        // attached to the window afterwards.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")))
        idle()
        assertTrue(shortcut.isAttachedToWindow)
    }

    @Test
    fun aShortcutOnHomeOffersOnlyRemove() {
        // A shortcut's popup lists Remove alone, without the options an app item gets.
        assertEquals(listOf("Remove"), titles(longPress(shortcutOnHome())))
    }

    @Test
    fun aShortcutsDragShadowDrawsItsIconInTheMiddleOfTheView() {
        val home = TestSupport.startHome().get()
        // A 300 x 200 view; the icon should sit in its middle.
        val view = ImageView(home).apply { layout(0, 0, 300, 200) }
        val icon = BitmapDrawable(home.resources, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888))
        val drawn = mutableListOf<Float>()
        // The overridden drawBitmap records the left, top and bitmap width of each draw; only
        // draws through this overload are seen.
        WidgetShortcutDragShadow(view, icon, null, true, 1, 1).onDrawShadow(object : Canvas() {
            override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) {
                drawn += listOf(left, top, bitmap.width.toFloat())
            }
        })
        val size = DeviceInfo.ITEM_ICON_WIDTH_HOME
        // The icon is drawn at ITEM_ICON_WIDTH_HOME, not at the drawable's 40 px, and centred:
        // left is (300 − size) / 2 and top is (200 − size) / 2.
        assertEquals(listOf((300 - size) / 2f, (200 - size) / 2f, size.toFloat()), drawn)
    }
}
