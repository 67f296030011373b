/*
 * Shows a four-row settings list and applies each change when its dialog closes. The activity is
 * the adapter's item listener, so it supplies the row count, each row's text from PrefManager, and
 * the click handling. A click opens a DialogSetting keyed by the row position. On dismiss, that
 * same number returns to onDialogDismiss, which refreshes the row and pushes the new value to
 * DeviceInfo or to a fragment singleton.
 */
package solar.com.s9launcherv2.screen

import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import kotlinx.android.synthetic.main.activity_setting.*

import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.ads.AdsManager
import solar.com.s9launcherv2.base.BaseActivity
import solar.com.s9launcherv2.base.SettingAdapter
import solar.com.s9launcherv2.base.SettingItemListener
import solar.com.s9launcherv2.dialog.DialogSetting
import solar.com.s9launcherv2.screen.home.HomeFragment
import solar.com.s9launcherv2.tool.DeviceInfo
import solar.com.s9launcherv2.tool.PrefData
import solar.com.s9launcherv2.tool.PrefManager
import solar.com.s9launcherv2.view.GridSpacingItemDecoration

class SettingActivity : BaseActivity(), DialogSetting.OnDialogSettingDismiss, SettingItemListener {
    val adapter = SettingAdapter()

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun onPrepare() {
        val rldSetting = findViewById<RelativeLayout>(R.id.frameMainSetting)
        // Pads the root by both system bar heights so the list sits between the status and
        // navigation bars.
        rldSetting.setPadding(0, DeviceInfo.statusBarHeight, 0, DeviceInfo.navBarHeight)
        adapter.setItemListener(this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerSetting.layoutManager = layoutManager
        recyclerSetting.addItemDecoration(GridSpacingItemDecoration(1, 20, true))
        recyclerSetting.adapter = adapter
        var imgBack = findViewById<ImageView>(R.id.imgBack)
        imgBack.setOnClickListener { finish() }
        // "ads" is 1 after the buy option; the banner is shown for every other choice
        if (getSharedPreferences("ads",0).getInt("ads",1)!=1){
            // A missing "ads" value reads as 1 here, so no banner loads until the choice screen
            // has stored a value.
            Log.e("ads","ok")
            AdsManager.loadBannerAds(this,findViewById<LinearLayout>(R.id.lnADSSeting),"IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID","ca-app-pub-0000000000000000/0000000000")
        }
    }

    override fun getSettingItemCount(): Int {
        // Must cover exactly positions 0 to 3, the values of the companion constants.
        return 4
    }

    /**
     * Builds each row from the stored preference. For example, position 2 reads the home
     * transformer id and shows its name from PrefData.
     */
    override fun onGetSettingData(position: Int): SettingData {

        if (position == MATRIX_SIZE_HOME) {
            val sizeApp = PrefManager.getSizeAppHome(this).toString()
            return SettingData(R.drawable.clock, "Grid size Home", sizeApp)
        }

        if (position == MATRIX_SIZE_LIST) {
            val sizeApp = PrefManager.getSizeAppList(this).toString()
            return SettingData(R.drawable.clock, "Grid size List", sizeApp)
        }

        if (position == PAGE_TRANSFORMER_HOME) {
            val idTransformer = PrefManager.getTransformerHome(this)
            val nameTransformer = PrefData.getNameTransformerById(idTransformer)
            return SettingData(R.drawable.clock, "Page transformer home", nameTransformer)
        }

        if (position == PAGE_TRANSFORMER_LIST) {
            val idTransformer = PrefManager.getTransformerList(this)
            val nameTransformer = PrefData.getNameTransformerById(idTransformer)
            return SettingData(R.drawable.clock, "Page transformer List", nameTransformer)
        }

        // Fallback for any other position: no icon and empty texts.
        return SettingData(0, "","")
    }

    /**
     * Passes the position as the dialog type and this activity as the dismiss listener. Other
     * positions do nothing.
     */
    override fun onItemClick(position: Int) {
        if (position == MATRIX_SIZE_HOME) {
            DialogSetting(this, MATRIX_SIZE_HOME)
                .setDismissEvent(this).show()
            return
        }
        if (position == MATRIX_SIZE_LIST) {
            DialogSetting(this, MATRIX_SIZE_LIST)
                .setDismissEvent(this).show()
            return
        }

        if (position == PAGE_TRANSFORMER_HOME) {
            DialogSetting(this, PAGE_TRANSFORMER_HOME)
                .setDismissEvent(this).show()
            return
        }

        if (position == PAGE_TRANSFORMER_LIST) {
            DialogSetting(this, PAGE_TRANSFORMER_LIST)
                .setDismissEvent(this).show()
            return
        }
    }

    /**
     * The returned type equals the row position, so it goes straight to notifyItemChanged.
     */
    override fun onDialogDismiss(typeAndPosition: Int) {
        adapter.notifyItemChanged(typeAndPosition)
        if (typeAndPosition == MATRIX_SIZE_HOME) {
            DeviceInfo.calculateItemIconWidth()
            return
        }

        if (typeAndPosition == MATRIX_SIZE_LIST) {
            // The app list reloads its data, and the icon width is recomputed for the new grid
            // size.
            AppListFragment.getInstance().resetData()
            DeviceInfo.calculateItemIconWidth()
            return
        }

        if (typeAndPosition == PAGE_TRANSFORMER_HOME) {
            // Re-reads the saved id and applies the matching transformer to the home pager.
            val transformer = PrefData.getPageTransformer(PrefManager.getTransformerHome(this))
            HomeFragment.getInstance().setTransformation(transformer)
            return
        }

        if (typeAndPosition == PAGE_TRANSFORMER_LIST) {
            val transformer = PrefData.getPageTransformer(PrefManager.getTransformerList(this))
            AppListFragment.getInstance().setTransformation(transformer)
            return
        }
    }

    companion object {

        /**
         * These values serve as row order, dialog type and dismiss key at once.
         */
        val MATRIX_SIZE_HOME = 0
        val MATRIX_SIZE_LIST = 1
        val PAGE_TRANSFORMER_HOME = 2
        val PAGE_TRANSFORMER_LIST = 3
    }
}
