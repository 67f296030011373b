/*
 * View holder that finds a setting row's icon, title and detail views once when the row is
 * created, so each bind reuses them instead of searching the view tree again.
 */
package solar.com.s9launcherv2.base

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import solar.com.s9launcherv2.R

class SettingItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var icon: AppCompatImageView? = null
    var title: TextView? = null
    var detail: TextView? = null

    init {
        icon = itemView.findViewById(R.id.icon_setting)
        title = itemView.findViewById(R.id.title_setting)
        detail = itemView.findViewById(R.id.title_detail)
    }
}
