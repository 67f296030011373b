/*
 * Pairs a touch point with a press time; setData lets one instance be reused across presses.
 */
package solar.com.s9launcherv2.model

import android.graphics.PointF

class SolarPoint {
    var point: PointF? = null
    var timePress: Long = 0

    constructor() {}

    constructor(timePress: Long, point: PointF) {
        this.timePress = timePress
        this.point = point
    }

    fun setData(timePress: Long, point: PointF) {
        this.timePress = timePress
        this.point = point
    }
}
