/*
 * Keeps the launcher's settings in one private SharedPreferences file: the setup and intro flags,
 * grid sizes for the app list and the home screen, pager transformer ids, and a search history of
 * package names. Each accessor is synchronized on this object, opens the file through getPref and
 * writes with apply, which updates the in-memory values at once and saves to disk in the
 * background. Getters fall back to defaults for keys never written: false for the flags,
 * SizeGrid.DEFAULT for sizes, DefaultSimple's id for transformers and an empty list for history.
 */
package solar.com.s9launcherv2.tool

import android.content.Context
import android.content.SharedPreferences

object PrefManager {
    private const val S9_LAUNCHER = "S9Launcher"
    private const val DATA_SETUP = "data_setup"
    private const val INTRODUCED = "intro"
    private const val SIZE_APPLIST = "size_main_grid"
    private const val SIZE_APPHOME = "size_app_home"
    private const val TRANSFORMER_HOME = "transformer_home"
    private const val TRANSFORMER_LIST = "transformer_list"
    private const val SEARCH_HISTORY = "search_history_list"

    @Synchronized
    private fun getPref(context: Context): SharedPreferences
            = context.getSharedPreferences(S9_LAUNCHER, Context.MODE_PRIVATE)

    @JvmStatic
    @Synchronized
    fun getDataSetUp(context: Context): Boolean
            = getPref(context).getBoolean(DATA_SETUP, false)

    @JvmStatic
    @Synchronized
    fun saveDataWasSetUp(context: Context) {
        getPref(context).edit().putBoolean(DATA_SETUP, true).apply()
    }

    @JvmStatic
    @Synchronized
    fun saveIntroduced(context: Context) {
        getPref(context).edit().putBoolean(INTRODUCED, true).apply()
    }

    @JvmStatic
    @Synchronized
    fun getIntroduced(context: Context): Boolean
            = getPref(context).getBoolean(INTRODUCED, false)

    @JvmStatic
    @Synchronized
    fun saveSizeAppList(context: Context, sizeGrid: PrefData.SizeGrid) {
        // Sizes are stored as the SizeGrid's toString text and read back by passing that text to
        // the SizeScreen constructor, so the two formats must stay in step.
        getPref(context).edit().putString(SIZE_APPLIST, sizeGrid.toString()).apply()
    }

    @JvmStatic
    @Synchronized
    fun getSizeAppList(context: Context): PrefData.SizeScreen {
        val sizeString = getPref(context).getString(SIZE_APPLIST, PrefData.SizeGrid.DEFAULT.toString())
        return PrefData.SizeScreen(sizeString)
    }

    @JvmStatic
    @Synchronized
    fun saveSizeAppHome(context: Context, sizeGrid: PrefData.SizeGrid) {
        getPref(context).edit().putString(SIZE_APPHOME, sizeGrid.toString()).apply()
    }

    @JvmStatic
    @Synchronized
    fun getSizeAppHome(context: Context): PrefData.SizeScreen {
        val sizeString = getPref(context).getString(SIZE_APPHOME, PrefData.SizeGrid.DEFAULT.toString())
        return PrefData.SizeScreen(sizeString)
    }

    @JvmStatic
    @Synchronized
    fun getTransformerHome(context: Context): Int
            = getPref(context).getInt(TRANSFORMER_HOME, PrefData.ViewPagerTransformer.DefaultSimple.id)

    @JvmStatic
    @Synchronized
    fun saveTransformerHome(context: Context, id: Int) {
        getPref(context).edit().putInt(TRANSFORMER_HOME, id).apply()
    }

    @JvmStatic
    @Synchronized
    fun getTransformerList(context: Context): Int
            = getPref(context).getInt(TRANSFORMER_LIST, PrefData.ViewPagerTransformer.DefaultSimple.id)

    @JvmStatic
    @Synchronized
    fun saveTransformerList(context: Context, id: Int) {
        getPref(context).edit().putInt(TRANSFORMER_LIST, id).apply()
    }

    /**
     * Reads, changes and writes the whole list inside one synchronized call, so two calls on this
     * object in the same process do not interleave and lose an entry.
     */
    @JvmStatic
    @Synchronized
    fun saveSearchHistory(context: Context, packageName: String) {
        val list = getSearchHistory(context)
        // The history holds at most 8 entries, oldest first, stored as one comma-separated string
        // so their order is kept. An app opened again moves to the newest place.
        list.remove(packageName)
        // The removal above runs first, so a repeat entry never counts toward the limit: with 8
        // stored and one of them opened again, the list drops to 7 and nothing is evicted.
        if (list.size == 8) {
            list.removeAt(0)
        }
        list.add(packageName)
        getPref(context)
                .edit()
                .putString(SEARCH_HISTORY, list.joinToString(","))
                .apply()
    }

    @JvmStatic
    @Synchronized
    fun getSearchHistory(context: Context): ArrayList<String> {
        val history = getPref(context).getString(SEARCH_HISTORY, "")
        val list = ArrayList<String>()
        // The empty check matters because splitting an empty string on commas yields one empty
        // element, which would otherwise show up as a blank history entry.
        if (history.isNotEmpty()) list.addAll(history.split(","))
        return list
    }

    @JvmStatic
    @Synchronized
    fun clearSearchHistory(context: Context) {
        // The key is overwritten with an empty string instead of being removed. Reads return an
        // empty list either way.
        getPref(context).edit().putString(SEARCH_HISTORY, "").apply()
    }
}
