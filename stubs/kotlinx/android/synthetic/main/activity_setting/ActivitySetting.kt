// Stand-in for the properties that the Kotlin Android Extensions plugin would generate for
// layout activity_setting (that plugin no longer runs with the Kotlin the build uses). Only the
// ids the app reads this way are here; each is a plain findViewById.
package kotlinx.android.synthetic.main.activity_setting

import android.app.Activity
import android.support.v7.widget.RecyclerView

import solar.com.s9launcherv2.R

val Activity.recyclerSetting: RecyclerView
    get() = findViewById(R.id.recyclerSetting)
