package solar.com.s9launcherv2.dialog.popupitem

import android.graphics.drawable.Drawable

/**
 * One entry of a QuickAction popup: the id handed back on a tap, and the title and icon shown.
 */
class ActionItem(var actionId: Int = -1, var title: String = "", var icon: Drawable? = null) {

    fun setData(actionId: Int, title: String, icon: Drawable?) {
        this.actionId = actionId
        this.title = title
        this.icon = icon
    }
}
