/*
 * Starts the activity the manifest marks as LAUNCHER and checks the first-run choice. Each button
 * stores its "ads" mode (Try 3, Free 2, Buy 1), starts IntroActivity, finishes the screen and logs
 * an analytics event. The first-launch flag kept by PrefManager decides whether the choice is
 * shown, so the loop resets it before each choice, and the last test relies on it staying cleared
 * after one choice.
 */
package solar.com.s9launcherv2

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import solar.com.s9launcherv2.prefermanager.PrefManager
import solar.com.s9launcherv2.screen.intro.IntroActivity

@RunWith(RobolectricTestRunner::class)
class FirstLaunchTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Starts the manifest's LAUNCHER activity as the launcher would. */
    private fun launch(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails unless exactly one LAUNCHER activity in this package resolves.
        val info = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity::class.java), intent).setup().get()
    }

    private fun tap(id: Int, ads: Int, event: String) {
        val activity = launch()
        activity.findViewById<android.view.View>(id).performClick()
        assertEquals(ads, app.getSharedPreferences("ads", 0).getInt("ads", 0))
        assertEquals(IntroActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // The analytics event is checked through Robolectric's captured log, by the message prefix
        // under the FirebaseAnalytics tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("logEvent $event ") })
    }

    @Test
    fun tryStoresAdsThreeAndStartsIntro() = tap(R.id.btnTryApp, 3, "Try")

    @Test
    fun freeAndBuyStoreTheirModeAndLogTheChoice() {
        for ((id, ads, event) in listOf(Triple(R.id.imgCancel, 2, "Free"), Triple(R.id.btnPayApp, 1, "Buy"))) {
            PrefManager(app).setFirstTimeLaunch(true) // a fresh install each time
            tap(id, ads, event)
        }
    }

    @Test
    fun secondLaunchSkipsTheChoice() {
        launch().findViewById<android.view.View>(R.id.btnPayApp).performClick()
        // Drains every queued started activity, so the next check sees only what the second launch
        // starts.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // Clears captured logs, so any analytics line found afterwards comes from the second
        // launch.
        ShadowLog.clear()

        val again = launch()
        assertTrue(again.isFinishing)
        assertEquals(IntroActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The mode stored by the first launch's Buy choice, 1, is unchanged.
        assertEquals(1, app.getSharedPreferences("ads", 0).getInt("ads", 0))
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty())
    }
}
