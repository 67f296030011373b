/*
 * Drives the intro screen end to end. It checks the intro video's resource URI, taps start to fill
 * a 19-page wallpaper pager, moves to page index 4 and taps set. It then checks that the wallpaper
 * manager holds that page's raw image, that a success toast and a HomeActivity start were
 * recorded, and that the intro finishes. A second intro built afterwards finishes during setup and
 * goes straight to home.
 */
package solar.com.s9launcherv2

import android.app.WallpaperManager
import android.support.v4.view.ViewPager
import android.widget.VideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import solar.com.s9launcherv2.screen.intro.IntroActivity

@RunWith(RobolectricTestRunner::class)
class IntroTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startThenSetWallpaperOpensHomeAndEndsTheIntro() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val video = intro.findViewById<VideoView>(R.id.videoView)
        // The expected value is the android.resource form built from the package name and the raw
        // resource id, compared with the string the VideoView shadow recorded.
        assertEquals("android.resource://${app.packageName}/${R.raw.video_intro}", shadowOf(video).videoURIString)

        intro.findViewById<android.view.View>(R.id.startBt).performClick()
        // Idling runs the work the click posted, so the pager and its adapter are in place before
        // they are read.
        ShadowLooper.idleMainLooper()
        val pager = intro.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(19, pager.adapter!!.count)

        // Index 4 is the fifth page, which is why img5 is expected below and img1 is not.
        pager.currentItem = 4
        ShadowLooper.idleMainLooper()
        intro.findViewById<android.view.View>(R.id.setBt).performClick()
        // The shadow records the resource set (img5, the fifth page), not a decoded bitmap.
        val wallpaper = WallpaperManager.getInstance(app)
        assertTrue(wallpaper.hasResourceWallpaper(R.raw.img5))
        assertFalse(wallpaper.hasResourceWallpaper(R.raw.img1))
        assertEquals("Set wallpaper success", ShadowToast.getTextOfLatestToast())
        // nextStartedActivity pops the recorded start, so the check at the end reads the second
        // intro's start and not this one.
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(intro.isFinishing)

        // The intro is built again after the wallpaper was set. It finishes during setup and
        // starts home itself.
        val next = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        assertTrue(next.isFinishing)
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
