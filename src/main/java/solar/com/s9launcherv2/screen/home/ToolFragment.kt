/*
 * Shows device status on the tool page: free RAM and free internal storage with their used
 * percentages, plus the battery level. onPrepareLayout looks up the views, reads the storage total
 * that the percentage needs, and registers a battery receiver that onDestroy unregisters. onResume
 * posts a runnable on the handler that refreshes the storage and RAM figures and reposts itself,
 * and onPause and onDestroyView remove it. The figures pass between these steps through nullable
 * Long fields.
 */
package solar.com.s9launcherv2.screen.home

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Environment
import android.os.Handler
import android.os.StatFs
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.ads.AdsManager
import solar.com.s9launcherv2.base.BaseFragment
import solar.com.s9launcherv2.tool.DeviceInfo

class ToolFragment : BaseFragment() {
    /**
     * Bound to the Looper of the thread that creates the fragment; the refresh runnable runs and
     * reposts itself there.
     */
    private val handler = Handler()
    var sizeEmtyMemory: Long? = 0L
    var sizeTotalMemory: Long? = 0L
    var sizeEmtyRam: Long? = 0L
    var tvRam: TextView? =null
    var tvBattery: TextView? = null
    var tvMemory: TextView? = null
    var percentMemory: Long? = 0L
    var pbRam: ProgressBar? = null
    var pbMemory: ProgressBar? = null
    var tvPercentRam: TextView? = null
    var tvPercentMemory: TextView? = null
    /**
     * Replaced by a new object on each onResume, and removeCallbacks only drops posts of the
     * object held at that moment.
     */
    var runnable: Runnable? = null
    override fun getLayoutId(): Int = R.layout.tool_fragment

    companion object {
        private var instance: ToolFragment? = null

        fun getInstance(): ToolFragment {
            if (null == instance) {
                instance = ToolFragment()
            }

            return instance!!
        }
    }

    override fun onPrepareLayout() {
        // Top and bottom padding equal the status bar and navigation bar heights, so the content
        // sits between the system bars.
        view!!.findViewById<LinearLayout>(R.id.rootToolView)
            .setPadding(0, DeviceInfo.statusBarHeight, 0, DeviceInfo.navBarHeight)


        pbRam = mRoot?.findViewById(R.id.pbRam)
        pbMemory = mRoot?.findViewById(R.id.pbMemory)
        tvBattery = mRoot?.findViewById(R.id.tvBattery)
        tvMemory = mRoot?.findViewById(R.id.tvMemory)
        tvRam = mRoot?.findViewById(R.id.tvRam)
        tvPercentRam = mRoot?.findViewById(R.id.tvPercentRam)
        tvPercentMemory = mRoot?.findViewById(R.id.tvPercentMemory)
        // This must run before the periodic task, because it fills sizeTotalMemory, the divisor
        // of the storage percentage. Only that side effect is used; the returned string is
        // dropped.
        getTotalInternalMemorySize()
        getAvailableInternalMemorySize()
        AdsManager.loadBannerAds(context!!, view!!.findViewById<LinearLayout>(R.id.lnAds),"IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right after registering and then on each change.
        context?.registerReceiver(this.mBatInfoReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    fun usegeRam(): Int {
        var memoryInfo = ActivityManager.MemoryInfo()
        val activityManager = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memoryInfo)
        // Bytes become MiB. At 1024 or less the text shows MB. Above that, it shows GiB with one
        // decimal, so 3200 shows as "3.1GB Free".
        sizeEmtyRam = memoryInfo.availMem / 1048576
        if(sizeEmtyRam!!>1024){
            tvRam?.text=   "${sizeEmtyRam!!/1024}."+"${sizeEmtyRam!!%1024*10/1024}"+"GB Free"
        }
        else{
            tvRam?.text=   "${sizeEmtyRam}MB Free"
        }

        // Returns used RAM in whole percent; with 1 GiB available of 4 GiB total it gives 100 - 25
        // = 75.
        return (100L - memoryInfo.availMem * 100L / memoryInfo.totalMem).toInt()

    }

    /**
     * Stores the free bytes of the data partition in sizeEmtyMemory, which the refresh pairs with
     * sizeTotalMemory, and shows them through formatSize.
     */
    fun getAvailableInternalMemorySize() {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        sizeEmtyMemory = availableBlocks * blockSize
        tvMemory?.text = formatSize(availableBlocks * blockSize)
    }

    fun getTotalInternalMemorySize(): String {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        sizeTotalMemory = totalBlocks * blockSize
        return formatSize(totalBlocks * blockSize)
    }

    /**
     * Integer percent of used space, truncated; a total of 64 with 16 free gives (64 - 16) * 100 /
     * 64 = 75.
     */
    private fun percentUsedMemory(sizeTotal: Long, sizeEmty: Long): Long {
        return (sizeTotal - sizeEmty) * 100 / sizeTotal
    }

    /**
     * Reduces bytes in steps of 1024, adds a comma every three digits and appends a "Free" suffix;
     * values under 1024 get no suffix. For example, 1048576000 bytes becomes 1024000 KB, then 1000
     * MB, shown as "1,000MB Free".
     */
    fun formatSize(size: Long): String {
        var size = size
        var suffix: String? = null

        if (size >= 1024) {
            suffix = "KB Free"
            size /= 1024

            if (size >= 1048576) {
                suffix = "GB Free"
                size = size / 1048576 + 1
            } else if (size >= 1024) {
                suffix = "MB Free"
                size /= 1024
            }
        }

        val resultBuffer = StringBuilder(java.lang.Long.toString(size))

        // The offset starts three digits from the end and moves left by three; stopping above 0
        // keeps a comma out of the front.
        var commaOffset = resultBuffer.length - 3
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',')
            commaOffset = commaOffset - 3
        }

        if (suffix != null) {
            resultBuffer.append(suffix)
        }
        return resultBuffer.toString()
    }

    private val mBatInfoReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context, intent: Intent) {
            // When the level extra is missing, the text shows 0%.
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            tvBattery?.text = "$level%"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.unregisterReceiver(this.mBatInfoReceiver)

    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(runnable)
    }

    override fun onResume() {
        super.onResume()

        // The first refresh runs at once, then again every 30 s. It stops in onPause
        // and onDestroyView.
        runnable = object : Runnable {
            override fun run() {
                getAvailableInternalMemorySize()
                // Free storage is read again on each run, but the total comes only from the call
                // in onPrepareLayout.
                percentMemory = percentUsedMemory(sizeTotalMemory!!, sizeEmtyMemory!!)
                pbMemory?.progress = percentMemory!!.toInt()
                tvPercentMemory?.text =   "${percentMemory!!.toInt()} %"
                pbRam?.progress = usegeRam()
                tvPercentRam?.text= "${usegeRam()} %"
                // Posting itself again from inside run keeps the 30 s cycle going until
                // removeCallbacks drops the pending post.
                handler.postDelayed(this, 30000)
            }
        }
        handler.post(runnable)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        handler.removeCallbacks(runnable)
    }
}
