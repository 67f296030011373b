/*
 * Opens the settings list after a home start and checks both the texts of its rows and the saving
 * of choices. row scrolls to a position, idles so the RecyclerView lays it out, then reads the
 * title and detail texts. choose taps a row, clicks the radio button with the given label in the
 * dialog and backs out. The test reads PrefManager to confirm the pick was stored, then rereads
 * the row to confirm the list shows it.
 */
package solar.com.s9launcherv2

import android.support.v7.widget.RecyclerView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import solar.com.s9launcherv2.screen.SettingActivity
import solar.com.s9launcherv2.tool.PrefManager
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Scrolling and idling first make sure a view holder exists at that position; otherwise
     * findViewHolderForAdapterPosition could return null and the !! would throw.
     */
    private fun RecyclerView.row(position: Int): Pair<String, String> {
        scrollToPosition(position)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val item = findViewHolderForAdapterPosition(position)!!.itemView
        return item.findViewById<TextView>(R.id.title_setting).text.toString() to
                item.findViewById<TextView>(R.id.title_detail).text.toString()
    }

    /** Taps a row, picks the choice labelled [choice] and closes the dialog with back. */
    private fun RecyclerView.choose(position: Int, choice: String) {
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val group = dialog.findViewById<RadioGroup>(R.id.radioGr)
        (0 until group.childCount).map { group.getChildAt(it) as RadioButton }
                .single { it.text == choice }.performClick()
        dialog.onBackPressed()
    }

    @Test
    fun rowsShowCurrentValuesAndChoicesAreSaved() {
        // Starting home first clears the singletons and sets up the app's state before settings
        // opens.
        TestSupport.startHome()
        val rows = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
                .findViewById<RecyclerView>(R.id.recyclerSetting)
        assertEquals(listOf("Grid size Home" to "4:5", "Grid size List" to "4:5",
                "Page transformer home" to "Simple Transformation", "Page transformer List" to "Simple Transformation"),
                (0 until 4).map { rows.row(it) })

        // The constant is used as an adapter position; its row is the one read back with row(0).
        rows.choose(SettingActivity.MATRIX_SIZE_HOME, "5:6")
        assertEquals("5:6", PrefManager.getSizeAppHome(app).toString())
        assertEquals("Grid size Home" to "5:6", rows.row(0))

        rows.choose(SettingActivity.PAGE_TRANSFORMER_HOME, "Depth Transformation")
        // The Home transformer is stored as a number: Depth Transformation is stored as 7.
        assertEquals(7, PrefManager.getTransformerHome(app))
        assertEquals("Page transformer home" to "Depth Transformation", rows.row(2))
    }
}
