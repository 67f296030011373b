/*
 * Shows a first-launch choice screen that records how the user picked to use the app, then moves
 * on to IntroActivity. Returning users skip straight to the intro. Each of the three buttons
 * stores its own "ads" value, clears the first-launch flag, opens the intro and logs an analytics
 * event named after the choice.
 */
package solar.com.s9launcherv2.screen.buyapp

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.s9launcher.s9iconpack.s9themewallpaper.R

import solar.com.s9launcherv2.prefermanager.PrefManager
import solar.com.s9launcherv2.screen.intro.IntroActivity

class MainActivity : AppCompatActivity(), View.OnClickListener {

    var sharedPreferences: SharedPreferences? = null
    /**
     * Set in onCreate before initEvent registers the listeners, so onClick finds it initialized.
     */
    lateinit var editor: SharedPreferences.Editor
    internal var firebaseAnalytics: FirebaseAnalytics? = null
    override fun onClick(v: View?) {
        val bundle = Bundle()
        bundle.putInt("ButtonID", v!!.id)
        // Becomes the event name; it stays a single space for any other view.
        var firebaseID = " "
        if (v.id == R.id.imgCancel) {
            firebaseID = "Free"
            // commit writes synchronously, so SettingActivity later reads 2 or 3 as showing the
            // banner and 1 as hiding it.
            editor.putInt("ads", 2)
            editor.commit()
            launchHomeScreen()
            startActivity(Intent(this, IntroActivity::class.java))
            finish()
        } else if (v.id == R.id.btnPayApp) {
            firebaseID = "Buy"
            editor.putInt("ads", 1)
            editor.commit()
            launchHomeScreen()
            startActivity(Intent(this, IntroActivity::class.java))
            finish()
        } else if (v.id == R.id.btnTryApp) {
            firebaseID = "Try"
            editor.putInt("ads", 3)
            editor.commit()
            launchHomeScreen()
            startActivity(Intent(this@MainActivity, IntroActivity::class.java))
            finish()
        }
        firebaseAnalytics!!.logEvent(firebaseID, bundle)
    }

    var prefManager: PrefManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(solar.com.s9launcherv2.R.layout.activity_main)
        prefManager = PrefManager(this)
        // finish does not leave onCreate, so the setup below still runs.
        if (!prefManager!!.isFirstTimeLaunch()) {
            launchHomeScreen()
            finish()
        }
        sharedPreferences = getSharedPreferences("ads", 0)
        editor = sharedPreferences!!.edit()
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        initEvent()
    }

    private fun initEvent() {
        findViewById<ImageButton>(solar.com.s9launcherv2.R.id.imgCancel).setOnClickListener(this)
        findViewById<TextView>(solar.com.s9launcherv2.R.id.btnPayApp).setOnClickListener(this)
        findViewById<Button>(solar.com.s9launcherv2.R.id.btnTryApp).setOnClickListener(this)
    }

    private fun launchHomeScreen() {
        prefManager?.setFirstTimeLaunch(false)
        startActivity(Intent(this, IntroActivity::class.java))
        finish()
    }
}
