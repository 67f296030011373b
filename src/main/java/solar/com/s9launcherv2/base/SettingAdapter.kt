/*
 * RecyclerView adapter for setting rows that takes its row count, row data and click handling from
 * a SettingItemListener set through setItemListener; with no listener it shows no rows.
 */
package solar.com.s9launcherv2.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import solar.com.s9launcherv2.R

class SettingAdapter : RecyclerView.Adapter<SettingItemHolder>() {

    private var listener: SettingItemListener? = null

    /**
     * Returns this so the call can be chained onto the adapter's creation.
     */
    fun setItemListener(listener: SettingItemListener): SettingAdapter {
        this.listener = listener
        return this
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            SettingItemHolder = SettingItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_setting, parent, false))

    override fun getItemCount() = listener?.getSettingItemCount() ?: 0

    override fun onBindViewHolder(holder: SettingItemHolder, position: Int) {
        listener?.let {
            val data = it.onGetSettingData(position)
            holder.icon?.setImageResource(data.idIcon)
            holder.title?.text = data.nameTitle
            holder.detail?.text = data.detail
        }

        // The handler reads the listener when tapped, not when bound, and reports the position
        // captured at bind time.
        holder.itemView?.setOnClickListener {
            listener?.let {
                it.onItemClick(position)
            }

        }
    }
}
