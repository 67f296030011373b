/*
 * Checks the tool page's battery, RAM and storage texts on the home screen, and calls
 * ToolFragment.formatSize directly. Battery levels go out as sticky ACTION_BATTERY_CHANGED
 * broadcasts. A level sent before startHome reaches the page when it registers; a later one shows
 * after the looper idles.
 */
package solar.com.s9launcherv2

import android.content.Intent
import android.os.BatteryManager
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import solar.com.s9launcherv2.screen.home.ToolFragment

@RunWith(RobolectricTestRunner::class)
class ToolPageTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun battery(level: Int) =
            app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level))

    @Test
    fun toolPageShowsTheBatteryLevel() {
        battery(42)
        val home = TestSupport.startHome().get()
        assertEquals("42%", home.findViewById<TextView>(R.id.tvBattery).text.toString())
        battery(17)
        ShadowLooper.idleMainLooper()
        assertEquals("17%", home.findViewById<TextView>(R.id.tvBattery).text.toString())
    }

    @Test
    fun ramAndStorageFiguresShowAtOnceWithRamInGibToOneDecimal() {
        // 1.5 GiB of 4 GiB free is 63 % used; half of the storage is free.
        val home = TestSupport.startHome(freeRam = 1536L shl 20).get()
        fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
        // RAM: 2.5 of 4 GiB used is 62.5 %, shown as 63. Storage: 500 of the 1000 blocks
        // registered in startHome are free, which gives 50.
        assertEquals(listOf("1.5GB Free", "63 %", "50 %"), listOf(text(R.id.tvRam), text(R.id.tvPercentRam), text(R.id.tvPercentMemory)))
    }

    @Test
    fun formatSizeUsesKbMbAndRoundedUpGb() {
        val tool = ToolFragment.getInstance()
        // Below 1 KiB the plain number is returned, with no unit and no "Free".
        assertEquals("500", tool.formatSize(500))
        assertEquals("2KB Free", tool.formatSize(2048))
        // 1023 KiB is still under 1024, so it stays in KB and gets a grouping comma.
        assertEquals("1,023KB Free", tool.formatSize(1023L * 1024))
        // 5,000,000 bytes is about 4.77 MiB and shows as 4, so MB figures are cut down.
        assertEquals("4MB Free", tool.formatSize(5_000_000))
        // 5,000,000,000 bytes is about 4.66 GiB and shows as 5, so GB figures round up; likewise
        // about 1862.6 GiB becomes 1,863 below.
        assertEquals("5GB Free", tool.formatSize(5_000_000_000))
        assertEquals("1,863GB Free", tool.formatSize(2_000_000_000_000))
    }
}
