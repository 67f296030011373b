/*
 * Callback a SettingAdapter uses to count its rows, fetch each row's data and report taps.
 */
package solar.com.s9launcherv2.base

import solar.com.s9launcherv2.screen.SettingData

interface SettingItemListener {
    fun onItemClick(position: Int)
    fun onGetSettingData(position: Int): SettingData
    fun getSettingItemCount(): Int
}
