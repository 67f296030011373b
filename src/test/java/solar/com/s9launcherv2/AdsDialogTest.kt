/*
 * Runs HomeActivity under Robolectric with the "ads" preference set to a chosen value and checks
 * the emoji ad image. With 2 the image is visible, and clicking it opens an ADSDialog holding a
 * single AdView that its close button dismisses. With 1 or no value the image is gone.
 */
package solar.com.s9launcherv2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import solar.com.s9launcherv2.dialog.ADSDialog

@RunWith(RobolectricTestRunner::class)
class AdsDialogTest {

    private fun startHomeWithAds(ads: Int?): HomeActivity {
        // commit writes at once, so the value is stored before the activity starts; null leaves
        // the preference unset.
        if (ads != null) RuntimeEnvironment.getApplication().getSharedPreferences("ads", Context.MODE_PRIVATE)
                .edit().putInt("ads", ads).commit()
        return TestSupport.startHome().get()
    }

    @Test
    fun emojiAdOpensDialogWithAdmobWhenFacebookHasNoFill() {
        val image = startHomeWithAds(2).findViewById<View>(R.id.imgEmojiAds)
        assertEquals(View.VISIBLE, image.visibility)
        image.performClick()
        idle()
        // The cast fails if the click showed any other kind of dialog.
        val dialog = ShadowDialog.getLatestDialog() as ADSDialog
        assertTrue(dialog.isShowing)
        val container = dialog.findViewById<ViewGroup>(R.id.adsDialogContainer)
        assertEquals(1, container.childCount)
        assertTrue(container.getChildAt(0) is AdView)

        val close = dialog.findViewById<Button>(R.id.btnCloseAdsDialog)
        assertEquals("Close", close.text.toString())
        close.performClick()
        idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun emojiAdIsHiddenWhenAdsIsOneOrUnset() {
        assertEquals(View.GONE, startHomeWithAds(null).findViewById<View>(R.id.imgEmojiAds).visibility)
        assertEquals(View.GONE, startHomeWithAds(1).findViewById<View>(R.id.imgEmojiAds).visibility)
    }
}
