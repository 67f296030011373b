package solar.com.s9launcherv2.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.transition.ChangeBounds
import android.support.transition.TransitionManager
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout

import solar.com.s9launcherv2.HomeActivity
import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.model.AppModel
import solar.com.s9launcherv2.model.SolarModel
import solar.com.s9launcherv2.screen.AppListFragment
import solar.com.s9launcherv2.screen.home.HomeFragment
import solar.com.s9launcherv2.tool.PrefData
import solar.com.s9launcherv2.view.CellLayout
import solar.com.s9launcherv2.view.ItemApp

/**
 * The open folder: its apps as FOLDER items in a FOLDER grid, and its name in an editable field.
 * mode is the mode of the folder item itself (NORMAL in the list, HOME or DOCK on home), which
 * decides where "Back to List" puts an app.
 */
class FolderDialog(context: Context, models: ArrayList<SolarModel>, private val folderName: String,
                   private val mode: ItemApp.Mode) : Dialog(context) {

    interface OnDismissUpdateItemApp {
        fun onDismissDialogUpdateData(nameFolder: String, newList: ArrayList<SolarModel>)
    }

    // A copy: the folder item clears its own list when it takes the result back.
    private val models = ArrayList<SolarModel>(models)
    private var listener: OnDismissUpdateItemApp? = null
    private lateinit var nameFolder: EditText
    private lateinit var cellLayout: CellLayout

    fun setListener(listener: OnDismissUpdateItemApp) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_folder)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        nameFolder = findViewById(R.id.folderName)
        nameFolder.setText(folderName)

        // The grid has the fixed FOLDER size; its height gives roughly square cells, capped so
        // the dialog fits on the screen.
        val metrics = context.resources.displayMetrics
        val width = metrics.widthPixels * 9 / 10
        val gridHeight = Math.min(width / PrefData.SizeGrid.DEFAULT.column * PrefData.SizeGrid.DEFAULT.row,
                metrics.heightPixels * 7 / 10)
        window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        cellLayout = CellLayout(context, CellLayout.Mode.FOLDER)
        findViewById<FrameLayout>(R.id.folderGrid).addView(cellLayout,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridHeight))
        models.forEach { model ->
            val item = ItemApp(context, arrayListOf(model), ItemApp.Mode.FOLDER, ItemApp.StateIcon.NORMAL, model.getName())
            item.folderDialogParent = this
            cellLayout.addViewNormal(item)
        }

        setOnDismissListener {
            // The grid order is the folder order, since items may have been swapped by dragging.
            val newList = ArrayList<SolarModel>()
            for (i in 0 until cellLayout.childCount) {
                newList.addAll((cellLayout.getChildAt(i) as ItemApp).listAppAndShortcutModel)
            }
            listener?.onDismissDialogUpdateData(nameFolder.text.toString(), newList)
            HomeActivity.instance.homeView.hide(false)
        }
    }

    /**
     * Takes the app out of the folder and puts it where the folder lives: the first free cell of
     * the list, or a home page. A folder left with fewer than two apps is closed, so the folder
     * item turns back into a single app.
     */
    fun removeItemAndAddBackToList(itemApp: ItemApp) {
        TransitionManager.beginDelayedTransition(cellLayout, ChangeBounds())
        cellLayout.removeView(itemApp)
        if (mode == ItemApp.Mode.NORMAL) {
            // The list holds apps only.
            AppListFragment.getInstance().addItemToFirstFreeCell(itemApp.listAppAndShortcutModel[0] as AppModel)
        } else {
            HomeFragment.getInstance().putItemOutSideFolder(itemApp)
        }
        if (cellLayout.childCount < 2) dismiss()
    }
}
