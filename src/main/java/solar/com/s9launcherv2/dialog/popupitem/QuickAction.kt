package solar.com.s9launcherv2.dialog.popupitem

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import solar.com.s9launcherv2.R

/**
 * A popup beside an anchor view listing action items (icon over title), in a row for
 * HORIZONTAL (0) or a column for VERTICAL (1). A tap closes the popup and reports the item's
 * position and action id.
 */
class QuickAction(context: Context, orientation: Int) : PopupWindow(context) {

    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }

    fun interface OnActionItemClickListener {
        fun onItemClick(source: QuickAction, pos: Int, actionId: Int)
    }

    private val inflater = LayoutInflater.from(context)
    private val rootView: View = inflater.inflate(R.layout.popup_quick_action, null)
    private val tracks: LinearLayout = rootView.findViewById(R.id.quickActionTracks)
    private val actionItems = ArrayList<ActionItem>()
    private var itemClickListener: OnActionItemClickListener? = null

    init {
        tracks.orientation = if (orientation == VERTICAL) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        contentView = rootView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // A background is needed for a touch outside to dismiss the popup.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setOnActionItemClickListener(listener: OnActionItemClickListener) {
        itemClickListener = listener
    }

    fun addActionItem(item: ActionItem) {
        val pos = actionItems.size
        actionItems.add(item)
        val itemView = inflater.inflate(R.layout.popup_action_item, tracks, false)
        itemView.findViewById<ImageView>(R.id.actionItemIcon).setImageDrawable(item.icon)
        itemView.findViewById<TextView>(R.id.actionItemTitle).text = item.title
        itemView.setOnClickListener {
            // Closed first, so a listener that removes the anchor or closes its window finds
            // the popup already gone.
            dismiss()
            itemClickListener?.onItemClick(this, pos, item.actionId)
        }
        tracks.addView(itemView)
    }

    /**
     * Shows the popup centred above the anchor, or below it when there is no room above, kept
     * inside the screen width.
     */
    fun show(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val popupWidth = rootView.measuredWidth
        val popupHeight = rootView.measuredHeight
        val screenWidth = anchor.resources.displayMetrics.widthPixels

        var x = location[0] + anchor.width / 2 - popupWidth / 2
        x = Math.max(0, Math.min(x, screenWidth - popupWidth))
        val y = if (location[1] - popupHeight >= 0) location[1] - popupHeight else location[1] + anchor.height
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
    }
}
