/*
 * Checks the settings screen's ad banner for each stored "ads" mode, and a tap test on a view
 * whose "AdChoices" label must expand on the first tap and open the click URL on the second.
 * Banner tests write the mode to the "ads" preferences before SettingActivity is built, then idle
 * the main looper so posted ad work reaches the banner layout before its children are counted. The
 * tap test moves the looper clock so the label's expand and fold happen at fixed points.
 */
package solar.com.s9launcherv2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.ads.internal.view.g.c.a
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import solar.com.s9launcherv2.screen.SettingActivity
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Writes the mode with commit rather than apply, so SettingActivity can read it during
     * setup(); the idle afterwards runs posted ad callbacks before the caller counts the banner's
     * children.
     */
    private fun settingsBanner(ads: Int): LinearLayout {
        app.getSharedPreferences("ads", 0).edit().putInt("ads", ads).commit()
        val banner = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
                .findViewById<LinearLayout>(R.id.lnADSSeting)
        ShadowLooper.idleMainLooper()
        return banner
    }

    @Test
    fun bannerFallsBackToAdMobAfterFacebookError() {
        // With mode 3 the test expects the banner to end with exactly one AdMob AdView once the
        // Facebook load has failed.
        val banner = settingsBanner(3)
        assertEquals(1, banner.childCount)
        assertEquals("ca-app-pub-0000000000000000/0000000000", (banner.getChildAt(0) as AdView).adUnitId)
    }

    @Test
    fun buyModeShowsNoBanner() = assertEquals(0, settingsBanner(1).childCount)

    @Test
    fun adChoicesFirstTapExpandsTheLabelNextTapOpensTheClickUrl() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adChoices = a(activity, "https://example.com/ad", "tracking-1", floatArrayOf(0f, 2f, 0f, 2f))
        activity.setContentView(adChoices)
        ShadowLooper.idleMainLooper()
        // The label is found by position: the second child of the view's first child group. A
        // width of 0 means it is folded.
        val label = (adChoices.getChildAt(0) as ViewGroup).getChildAt(1) as TextView
        fun tap() = adChoices.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))

        assertEquals("AdChoices", label.text.toString())
        assertEquals(0, label.layoutParams.width)
        tap()
        // 400 ms lets the expansion finish before the width is checked. The first tap must not
        // start any activity.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        assertTrue(label.layoutParams.width > 0)
        assertNull(shadowOf(app).nextStartedActivity)

        tap()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://example.com/ad"), opened.data)

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS) // folded back 3 s after expanding: a tap expands again
        assertEquals(0, label.layoutParams.width)
        tap()
        // Once the label has folded back, a tap only expands it again, so nothing is started.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
