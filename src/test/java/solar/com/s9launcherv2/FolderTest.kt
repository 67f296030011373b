/*
 * Tests folder creation and break-up by dragging one ItemApp onto another, in the drawer and on a
 * home page. The top-level drag() starts the app's own drag with a long press and a move, then
 * feeds synthetic DragEvents into the window's ViewRootImpl through reflection so they reach the
 * app's drag listeners. openFolder taps a folder and takes the newest dialog. The tests use the
 * shared long-press and choose helpers for popup actions such as "Add to Home" and "Back to List".
 */
package solar.com.s9launcherv2

import android.content.ClipData
import android.content.ClipDescription
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import solar.com.s9launcherv2.dialog.FolderDialog
import solar.com.s9launcherv2.screen.AppListFragment
import solar.com.s9launcherv2.screen.home.HomeFragment
import solar.com.s9launcherv2.view.ItemApp

/**
 * Drags item to (x, y) in the window as Android does: a long press and a move start the app's own
 * startDragAndDrop, then the window's ViewRootImpl gets the drag events the system would send (its
 * own local state attached), and routes them through the views to the app's drag listeners.
 */
internal fun drag(home: HomeActivity, item: ItemApp, x: Float, y: Float) {
    longPress(item)
    touchIcon(item, MotionEvent.ACTION_MOVE, 40f)
    // getViewRootImpl is not public API, so it is reached by reflection on the decor view.
    val root = View::class.java.getMethod("getViewRootImpl").invoke(home.window.decorView)
    // Picks the DragEvent.obtain overload by its 12-parameter count; the arguments passed below
    // must follow that overload's order.
    val obtain = DragEvent::class.java.methods.first { it.name == "obtain" && it.parameterCount == 12 }
    val dispatch = root.javaClass.getMethod("dispatchDragEvent", DragEvent::class.java)
    // An empty plain-text clip. Only its description goes on every event, and the clip itself goes
    // only on DROP.
    val clip = ClipData("", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), ClipData.Item(""))
    for (action in listOf(DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION,
            DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED)) {
        // All four events use the same (x, y), and only DROP carries the ClipData.
        dispatch.invoke(root, obtain.invoke(null, action, x, y, 0f, 0f, 0, null, clip.description,
                if (action == DragEvent.ACTION_DROP) clip else null, null, null, false))
        // 100 ms between events lets each listener's posted work run before the next event
        // arrives.
        idle(100)
    }
    idle(500)
}

@RunWith(RobolectricTestRunner::class)
class FolderTest {

    /** Drags item onto the middle of target's icon. */
    private fun drag(home: HomeActivity, item: ItemApp, target: ItemApp) {
        // Takes the target icon's window position and adds half the icon's width to both
        // coordinates.
        val at = IntArray(2).also { target.iconApp!!.getLocationInWindow(it) }
                .map { it + target.iconApp!!.width / 2f }
        drag(home, item, at[0], at[1])
    }

    private fun openFolder(folder: ItemApp): FolderDialog {
        touchIcon(folder, MotionEvent.ACTION_DOWN)
        touchIcon(folder, MotionEvent.ACTION_UP)
        idle(500)
        // The newest dialog shown is expected to be the folder's.
        return ShadowDialog.getLatestDialog() as FolderDialog
    }

    /**
     * Joins the names of every model an item holds, so a folder reads "Maps, Notes" and a single
     * app reads its own name.
     */
    private fun names(items: List<ItemApp>) = items.map { it.listAppAndShortcutModel.joinToString { m -> m.getName() } }

    @Test
    fun dropOnAnItemMakesAFolderAndBackToListTakesOneOut() {
        TestSupport.registerApp("com.example.notes", "Notes")
        TestSupport.registerApp("com.example.maps", "Maps")
        val home = TestSupport.startHome().get()
        swipeUp(home)
        val drawer = AppListFragment.getInstance().view!!
        drag(home, itemsIn(drawer).first { it.nameItem == "Notes" }, itemsIn(drawer).first { it.nameItem == "Maps" })
        // Dropping Notes on Maps leaves one item in Maps's place that holds both apps, Maps first.
        assertEquals(listOf("Launcher", "Maps, Notes"), names(itemsIn(drawer)))

        val dialog = openFolder(itemsIn(drawer)[1])
        assertTrue(dialog.isShowing)
        // The new folder is named Maps, after the app that was dropped onto.
        assertEquals("Maps", dialog.findViewById<EditText>(R.id.folderName).text.toString())
        val inFolder = itemsIn(dialog.window!!.decorView)
        assertEquals(listOf("Maps", "Notes"), names(inFolder))
        // The app list is hidden behind the open folder.
        assertEquals(View.GONE, home.findViewById<View>(R.id.appListFrame).visibility)

        choose(longPress(inFolder[1]), "Back to List")
        // One app left: the folder closes and turns back into that app; Notes is back in the list.
        assertFalse(dialog.isShowing)
        assertEquals(listOf("Launcher", "Maps", "Notes"), names(itemsIn(drawer)))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.appListFrame).visibility)
    }

    @Test
    fun backToListFromAHomeFolderPutsTheAppOnTheHomePage() {
        TestSupport.registerApp("com.example.notes", "Notes")
        TestSupport.registerApp("com.example.maps", "Maps")
        val home = TestSupport.startHome().get()
        for (label in listOf("Maps", "Notes")) {
            swipeUp(home)
            choose(longPress(itemsIn(AppListFragment.getInstance().view!!).first { it.nameItem == label }), "Add to Home")
        }
        val page = HomeFragment.getInstance().getCurrentCellLayout()
        // Drags the second home item onto the first one on the same page.
        drag(home, itemsIn(page)[1], itemsIn(page)[0])
        assertEquals(listOf("Maps, Notes"), names(itemsIn(page)))

        val dialog = openFolder(itemsIn(page)[0])
        choose(longPress(itemsIn(dialog.window!!.decorView)[1]), "Back to List")
        assertFalse(dialog.isShowing)
        // The folder breaks up into two separate items, both on the home page.
        assertEquals(listOf("Maps", "Notes"), names(itemsIn(page)))
    }
}
