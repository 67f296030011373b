/*
 * Keeps one boolean in private shared preferences; isFirstTimeLaunch reads true until
 * setFirstTimeLaunch(false) is saved.
 */
package solar.com.s9launcherv2.prefermanager

import android.content.Context
import android.content.SharedPreferences

/**
 * Remembers whether the first-launch (buy) screen has been passed.
 */
class PrefManager(context: Context) {
    private val pref: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key counts as a first launch, so fresh installs and cleared data read true.
     */
    fun isFirstTimeLaunch(): Boolean = pref.getBoolean(IS_FIRST_TIME_LAUNCH, true)

    fun setFirstTimeLaunch(isFirstTime: Boolean) {
        // apply saves in the background, but later reads see the new value at once.
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply()
    }

    companion object {
        private const val PREF_NAME = "first_launch"
        private const val IS_FIRST_TIME_LAUNCH = "is_first_time_launch"
    }
}
