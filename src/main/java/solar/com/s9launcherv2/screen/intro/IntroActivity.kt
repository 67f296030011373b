/*
 * Entry screen of the intro flow: if PrefManager's introduced flag is already set, onCreate opens
 * HomeActivity and finishes at once; otherwise onPrepare places StartFragment into frameMain.
 */
package solar.com.s9launcherv2.screen.intro

import android.content.Intent
import android.os.Bundle

import solar.com.s9launcherv2.HomeActivity
import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.base.BaseActivity
import solar.com.s9launcherv2.tool.PrefManager

class IntroActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is only written by SetWallpaperFragment's set button, so the intro shows until
        // the user gets through it once.
        if (PrefManager.getIntroduced(this)) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
            return
        }
    }

    override fun onPrepare() {
        addOrReplaceFragment(R.id.frameMain, StartFragment(), false)
    }

    override fun getLayoutId(): Int
            = R.layout.activity_intro

}
