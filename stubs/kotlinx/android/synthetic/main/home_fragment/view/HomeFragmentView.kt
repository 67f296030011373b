// Stand-in for the View properties that the Kotlin Android Extensions plugin would generate for
// layout home_fragment (that plugin no longer runs with the Kotlin the build uses). Only the ids
// the app reads this way are here; each is a plain findViewById on the layout's root view.
package kotlinx.android.synthetic.main.home_fragment.view

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewSwitcher

import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.view.CellLayout
import solar.com.s9launcherv2.view.CircleIndicator

val View.rootHomeApp: LinearLayout
    get() = findViewById(R.id.rootHomeApp)

val View.viewPagerHomeApp: ViewPager
    get() = findViewById(R.id.viewPagerHomeApp)

val View.homeIndicator: CircleIndicator
    get() = findViewById(R.id.homeIndicator)

val View.hotSeat: CellLayout
    get() = findViewById(R.id.hotSeat)

val View.viewSwitcher: ViewSwitcher
    get() = findViewById(R.id.viewSwitcher)

val View.viewSwitcherChild: ViewSwitcher
    get() = findViewById(R.id.viewSwitcherChild)

val View.lnWiget: LinearLayout
    get() = findViewById(R.id.lnWiget)

val View.layoutWidget: TextView
    get() = findViewById(R.id.layoutWidget)

val View.layoutWallpaper: TextView
    get() = findViewById(R.id.layoutWallpaper)

val View.layoutSettings: TextView
    get() = findViewById(R.id.layoutSettings)

val View.removePage: TextView
    get() = findViewById(R.id.removePage)

val View.widgetHolder: HorizontalScrollView
    get() = findViewById(R.id.widgetHolder)

val View.progessLoadWidger: ProgressBar
    get() = findViewById(R.id.progessLoadWidger)

val View.imgEmojiAds: ImageView
    get() = findViewById(R.id.imgEmojiAds)
