package solar.com.s9launcherv2.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout

import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.ads.AdsManager

/**
 * Shown from the emoji ad image on the home screen: a native ad (Facebook first, Admob on its
 * error, see AdsManager.loadNativeAds) above a Close button.
 */
class ADSDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ads)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        AdsManager.loadNativeAds(context, findViewById<FrameLayout>(R.id.adsDialogContainer)!!,
                "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID", "ca-app-pub-0000000000000000/0000000000")
        findViewById<Button>(R.id.btnCloseAdsDialog)!!.setOnClickListener { dismiss() }
    }
}
