/*
 * Drives the launcher's home screen: a ViewPager of CellLayout pages fed by a CellAdapter, a dock
 * (hotSeat) filled from AppManager's hotseat list, and a pinch mode that shows an edit panel.
 * onPrepareLayout builds the first page, the dock and every click and page listener, so it must
 * run before the other methods touch the pager. onPinchIn toggles pinch mode, appending
 * cellClickToAdd to the adapter on entry and removing the last page on exit, so while isPinchMode
 * is true the adapter's last page is that add cell. addNewItemToCurrentPage and
 * putItemOutSideFolder fill the current page first, then another page with free slots, then a new
 * page. Page and pinch changes are reported to the listener given through setPinchChangeAction.
 */
package solar.com.s9launcherv2.screen.home

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.os.AsyncTask
import android.os.Handler
import android.support.transition.ChangeBounds
import android.support.transition.Transition
import android.support.transition.TransitionListenerAdapter
import android.support.transition.TransitionManager
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.home_fragment.view.*

import solar.com.s9launcherv2.App
import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.base.BaseFragment
import solar.com.s9launcherv2.base.CellAdapter
import solar.com.s9launcherv2.base.ViewPagerPageChangeListener
import solar.com.s9launcherv2.dialog.ADSDialog
import solar.com.s9launcherv2.model.AppModel
import solar.com.s9launcherv2.model.ShortcutModel
import solar.com.s9launcherv2.model.SolarModel
import solar.com.s9launcherv2.screen.SettingActivity
import solar.com.s9launcherv2.task.AppManager
import solar.com.s9launcherv2.task.LoadWidgetTask
import solar.com.s9launcherv2.tool.DeviceInfo
import solar.com.s9launcherv2.tool.PrefData
import solar.com.s9launcherv2.tool.PrefManager
import solar.com.s9launcherv2.view.CellLayout
import solar.com.s9launcherv2.view.CircleIndicator
import solar.com.s9launcherv2.view.ItemApp

/**
 * Also serves as the root view's drag listener, so drops that land outside the pages reach onDrag.
 */
class HomeFragment  : BaseFragment(), View.OnDragListener {
    /**
     * Callback to the host; onLockByPage gets true on any page but the first, and only outside
     * pinch mode.
     */
    interface OnPinchModeChange {
        fun onHomeScreenPinch(isPinch: Boolean)
        fun onLockByPage(lock: Boolean)
    }

    companion object {
        /**
         * Static reference, so every caller of getInstance reaches the same fragment.
         */
        private var instance: HomeFragment? = null
        /**
         * The same fragment is returned on every call until it is destroyed.
         */
        fun getInstance(): HomeFragment {
            if (instance == null) {
                instance = HomeFragment()
            }
            return instance!!
        }
    }

    override fun getLayoutId(): Int = R.layout.home_fragment

    override fun onDestroy() {
        super.onDestroy()
        // The next activity gets a new fragment, not this one with the old activity's pages.
        instance = null
    }

    /**
     * Row holding the widget and shortcut previews; created on the first widget-panel open and
     * emptied on each later open, so it is reused rather than rebuilt.
     */
    var widgetHolderView: LinearLayout? = null

    private var mPinchEvent: OnPinchModeChange? = null

    // Extra page shown in pinch mode; tapping it adds a new home page
    private lateinit var cellClickToAdd: CellLayout
    /**
     * Pages of the home pager; index 0 exists from onPrepareLayout on, and in pinch mode the last
     * entry is cellClickToAdd.
     */
    private var mAdapter: CellAdapter = CellAdapter()

    /**
     * Flipped by each onPinchIn call; updateLayoutWidget, uninstall and resetAllItemInCurrentPage
     * read it to treat the last page as the add cell.
     */
    var isPinchMode = false

    override fun onPrepareLayout() {
        // Pads the root so content sits between the status bar and the navigation bar.
        view.rootHomeApp.setPadding(0, DeviceInfo.statusBarHeight, 0, DeviceInfo.navBarHeight)
        // The pager starts with one empty home page.
        mAdapter.add(CellLayout(parentActivity, CellLayout.Mode.HOME))
        view.viewPagerHomeApp.adapter = mAdapter
        view.homeIndicator.setViewPager(view.viewPagerHomeApp)
        // The page transition comes from the saved home transformer preference.
        view.viewPagerHomeApp.setPageTransformer(false, PrefData.getPageTransformer(PrefManager.getTransformerHome(parentActivity)))


        // The hotseat list may hold null slots; only non-null slots get a dock item, placed at its
        // own index so gaps keep their position.
        AppManager.getInstance().listAppModelHotSeat.let { lst ->
            for (position in lst.indices) {
                lst[position]?.let { it ->
                    val list: ArrayList<SolarModel> = arrayListOf(it)
                    val itemApp = ItemApp(parentActivity, list, ItemApp.Mode.DOCK, ItemApp.StateIcon.NORMAL, it.appName)
                    view.hotSeat.addViewDock(itemApp, position)
                }
            }
        }
        // Must run before any pinch toggle, because onPinchIn adds cellClickToAdd to the adapter.
        initCellAdd()
        view.layoutSettings.setOnClickListener {
            startActivity(Intent(parentActivity, SettingActivity::class.java))
        }
        // Removes the page shown now and rebinds the indicator for the new count; in pinch mode
        // updateLayoutWidget hides this button when one real page is left or the add cell is
        // shown.
        view.removePage.setOnClickListener {
            mAdapter.remove(view.viewPagerHomeApp.currentItem)
            updateLayoutWidget()
            view.homeIndicator.setViewPager(view.viewPagerHomeApp)
        }

        // Switches the edit panel to the widget list, then loads widgets and shortcuts off the
        // main thread into widgetHolderView.
        view.layoutWidget.setOnClickListener {
            view.viewSwitcherChild.displayedChild = 1
            if (widgetHolderView == null) {
                widgetHolderView = LinearLayout(parentActivity)
                widgetHolderView!!.orientation = LinearLayout.HORIZONTAL
            }
            // Both holders are emptied and the progress bar shown first, so a repeat tap does not
            // stack the previous results.
            widgetHolderView!!.removeAllViews()
            view.widgetHolder.removeAllViews()
            view.progessLoadWidger.visibility = View.VISIBLE
            LoadWidgetTask(parentActivity, object : LoadWidgetTask.OnLoadWidget {
                override fun onLoadWidgetDone(list: MutableList<Any>?) {
                    parentActivity.runOnUiThread {
                        // Results are added half a second after the callback, then the row is
                        // swapped into widgetHolder and the progress bar hidden.
                        Handler().postDelayed({
                            // Each entry becomes an ItemApp built from the raw widget-or-shortcut
                            // object, taking its own width and the full row height.
                            list!!.forEach { widgetOrShortcut ->
                                val itemWidget = ItemApp(parentActivity, widgetOrShortcut)
                                widgetHolderView!!.addView(itemWidget, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
                            }
                            view.widgetHolder.removeAllViews()
                            view.widgetHolder.addView(widgetHolderView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                            view.progessLoadWidger.visibility = View.GONE
                        }, 500)
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null)
        }
        view.layoutWallpaper.setOnClickListener {
            // Opens the system wallpaper chooser through ACTION_SET_WALLPAPER.
            val intent = Intent(Intent.ACTION_SET_WALLPAPER)
            startActivity(intent)
        }
        view.viewPagerHomeApp.addOnPageChangeListener(object : ViewPagerPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Scroll the wallpaper along with the pages
                val percent = if (mAdapter.count > 1) (position + positionOffset) / (mAdapter.count - 1) else 0f
                // The wallpaper offset runs from 0 at the first page to 1 at the last. For
                // example, with 3 pages, being halfway between pages 1 and 2 gives (1 + 0.5) / 2 =
                // 0.75. A single page stays at 0.
                try {
                    // The window token ties the offset to this window's wallpaper; the vertical
                    // offset stays 0.
                    WallpaperManager.getInstance(parentActivity).setWallpaperOffsets(view.viewPagerHomeApp.windowToken, percent, 0f)

                } catch ( e: Exception) {

                }
            }

            override fun onPageSelected(position: Int) {
                // Outside pinch mode, the host locks its own handling on any page other than 0; in
                // pinch mode it is not told.
                if (!isPinchMode) {
                    if (mPinchEvent != null) {
                        mPinchEvent!!.onLockByPage(position != 0)
                    }
                }
                // currentIndexPager mirrors the selected page; updateLayoutWidget then refreshes
                // the remove button for it.
                currentIndexPager = position
                updateLayoutWidget()
            }

            override fun onPageScrollStateChanged(state: Int) {
                // While dragging, the touch state of the page being left is reset and every page
                // stays attached so the transformer can draw all of them; once idle the limit
                // drops back to 1, keeping only neighbours alive.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    resetAllItemInCurrentPage()
                    view.viewPagerHomeApp.offscreenPageLimit = mAdapter.count

                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    view.viewPagerHomeApp.offscreenPageLimit = 1
                }
            }
        })
        // Drops on the root view go to onDrag.
        view.rootHomeApp.setOnDragListener(this)
        // Reads an int under "ads" from a private preferences file of the same name; it is 1 when
        // unset.
        val sharedPreferences = context!!.getSharedPreferences("ads", Context.MODE_PRIVATE)

        Toast.makeText(context, sharedPreferences.getInt("ads", 1).toString(), Toast.LENGTH_LONG).show()

        // Any stored value other than 1 shows the image, loaded with Glide, which opens ADSDialog
        // on tap; a value of 1, or no value, hides it.
        if (sharedPreferences.getInt("ads", 1) != 1) {
            view.imgEmojiAds.visibility = View.VISIBLE

            Glide.with(this)
                    .load("http://media.example/picture/1334970951.gif")
                    .into(view.imgEmojiAds)

            view.imgEmojiAds.setOnClickListener {
                ADSDialog(context!!).show()
            }
        } else {
            view.imgEmojiAds.visibility = View.GONE
        }
    }

    /**
     * Builds the CREATE-mode page shown last in pinch mode; it holds one large padded add icon.
     */
    private fun initCellAdd() {
        cellClickToAdd = CellLayout(parentActivity, CellLayout.Mode.CREATE)
        val imgView = ImageView(parentActivity)
        imgView.setPadding(300, 300, 300, 300)
        imgView.setImageResource(R.drawable.ic_add_layout)
        imgView.setOnClickListener {
            // The new page goes in before the add cell so that cell stays last, gets the
            // pinch-mode gray background, and the pager scrolls to it; with pages [A, B, add] it
            // lands at index 2, and count − 2 = 4 − 2 = 2.
            val layout = CellLayout(parentActivity, CellLayout.Mode.HOME)
            layout.setBackgroundColor(ContextCompat.getColor(parentActivity, R.color.bg_gray_viewpagerhomeapp))
            mAdapter.addBeforeLast(layout)
            view.homeIndicator.setViewPager(view.viewPagerHomeApp)
            selectPage(mAdapter.count - 2)
        }
        cellClickToAdd.addView(imgView)
    }

    /**
     * Returns this so the call can be chained onto getInstance().
     */
    fun setPinchChangeAction(pinchEvent: OnPinchModeChange): HomeFragment {
        this.mPinchEvent = pinchEvent
        return this
    }

    /**
     * Places a single shortcut item, one cell wide and one tall, on the page shown now;
     * addViewHome takes the column before the row.
     */
    fun createShortcut(info: ResolveInfo, data: Intent, indexRow: Int, indexColumn: Int) {

        val shortcutModel = ShortcutModel(info, data)
        val item = ItemApp(parentActivity, arrayListOf<SolarModel>(shortcutModel), ItemApp.Mode.HOME, ItemApp.StateIcon.NORMAL, "")

        mAdapter.get(view.viewPagerHomeApp.currentItem).addViewHome(item, indexColumn, indexRow, 1, 1)
    }

    /**
     * Written here only by onPageSelected; stays 0 until the first page change.
     */
    var currentIndexPager = 0

    /**
     * Resets each page's transform properties to identity before installing the new transformer,
     * so offsets, rotations or alpha left by the old one do not carry over.
     */
    fun setTransformation(transformation: ViewPager.PageTransformer) {
        mAdapter.data.forEach { v ->
            v.visibility = View.VISIBLE
            v.scaleX = 1f
            v.scaleY = 1f
            v.alpha = 1f
            v.pivotX = v.width / 2f
            v.pivotY = v.height / 2f
            v.translationX = 0f
            v.translationY = 0f
            // 1280 dp in pixels, e.g. 3840 px at density 3.0, used by rotation-based transformers.
            v.cameraDistance = 1280 * v.resources.displayMetrics.density
            v.rotationX = 0f
            v.rotationY = 0f
        }
        view.viewPagerHomeApp.setPageTransformer(false, transformation)
    }

    /**
     * Acts only in pinch mode, where the adapter holds the real pages plus the add cell. With 2
     * entries (one real page) remove is hidden; with more it shows on each real page and hides on
     * the add cell. A count below 2 changes nothing. The bounds change of lnWiget is animated.
     */
    private fun updateLayoutWidget() {
        if (isPinchMode) {
            TransitionManager.beginDelayedTransition(view.lnWiget, ChangeBounds())
            if (mAdapter.count == 2) {
                view.removePage.visibility = View.GONE

            } else if (mAdapter.count > 2) {
                if (view.viewPagerHomeApp.currentItem != mAdapter.count - 1) {
                    view.removePage.visibility = View.VISIBLE

                } else {
                    view.removePage.visibility = View.GONE

                }
            }
        }
    }


    /**
     * Copies a folder entry into a new HOME item with the same models and name, then places it by
     * page capacity: the current page if its child count is under column × row of the saved grid
     * size, else the first other page with room, else a new page appended. A 4 × 5 grid, for
     * example, holds 20 children per page.
     */
    fun putItemOutSideFolder(itemApp: ItemApp) {
        val newItem = ItemApp(parentActivity, itemApp.listAppAndShortcutModel, ItemApp.Mode.HOME, ItemApp.StateIcon.NORMAL, itemApp.nameItem)
        val xCurrent = view.viewPagerHomeApp.currentItem
        var currentCellLayout = mAdapter.get(xCurrent)
        if (currentCellLayout.childCount < PrefManager.getSizeAppHome(parentActivity).column * PrefManager.getSizeAppHome(parentActivity).row) {
            currentCellLayout.addItemAppToFirstEmptyPosition(newItem)
            // Writes the same page back at its index.
            mAdapter.set(xCurrent, currentCellLayout)
        } else {


            var isDone = false
            for (x in 0 until mAdapter.count) {
                if (x != xCurrent) {
                    val cell = mAdapter.get(x)
                    if (cell.childCount < PrefManager.getSizeAppHome(parentActivity).column * PrefManager.getSizeAppHome(parentActivity).row) {
                        cell.addItemAppToFirstEmptyPosition(newItem)
                        mAdapter.set(x, cell)
                        isDone = true
                        break
                    }
                }
            }
            // Neither the current page nor any other had room, so an appended page takes the item
            // and the indicator is rebound for the new count.
            if (!isDone) {
                val cell = CellLayout(parentActivity, CellLayout.Mode.HOME)
                cell.addItemAppToFirstEmptyPosition(newItem)
                mAdapter.add(cell)
                view.homeIndicator.setViewPager(view.viewPagerHomeApp)
            }
        }
    }

    /**
     * On each home page, removes every item holding exactly one model that is an AppModel with the
     * given package name; items with several models, or a single non-AppModel, are kept.
     */
    fun uninstall(packageName: String) {
        // In pinch mode the last page is the "add page" cell
        val xMax: Int = if (isPinchMode) mAdapter.count - 1 else mAdapter.count
        for (x in 0 until xMax) {
            val cell = mAdapter.get(x)
            // Children are copied first because removing views while walking them by index would
            // shift later children and skip some; each child must be an ItemApp or the cast
            // throws.
            val list = arrayListOf<ItemApp>()
            for (y in 0 until cell.childCount) {
                list.add(cell.getChildAt(y) as ItemApp)
            }
            list.forEach { item ->
                if (item.listAppAndShortcutModel.size == 1 && item.listAppAndShortcutModel[0] is AppModel) {
                    val appModel = item.listAppAndShortcutModel[0] as AppModel
                    if (appModel.packageName == packageName) {
                        cell.removeView(item)
                    }
                }
            }
        }
    }

    /**
     * Only ACTION_DROP acts, reading the DragData passed as local state. A DOCK-mode item gets a
     * fresh DOCK copy inserted into the hotSeat at its indexLastExit with an animated bounds
     * change; a HOME-mode item does nothing here. Returning true for every event, including
     * ACTION_DRAG_STARTED, keeps this view receiving the rest of the drag.
     */
    override fun onDrag(v: View?, event: DragEvent?): Boolean {
        when (event?.action) {
            DragEvent.ACTION_DROP -> {
                val dragData = event.localState as CellLayout.DragData
                val itemApp = dragData.itemApp
                Log.e("HomeFragDrop", itemApp.mode.toString())
                if (itemApp.mode == ItemApp.Mode.DOCK) {
                    val item = ItemApp(parentActivity, itemApp.listAppAndShortcutModel, ItemApp.Mode.DOCK, ItemApp.StateIcon.NORMAL, itemApp.nameItem)
                    TransitionManager.beginDelayedTransition(view.hotSeat, ChangeBounds())
                    view.hotSeat.addViewDock(item, view.hotSeat.indexLastExit)

                } else if (itemApp.mode == ItemApp.Mode.HOME) {

                }
            }
        }
        return true
    }

    /**
     * Toggles pinch mode. Entering shows the edit panel, appends the add cell and grays every
     * page; leaving hides the panel, drops the last page and clears the backgrounds. Both then
     * rebind the indicator and resize viewSwitcher with an animated bounds change.
     */
    fun onPinchIn() {
        isPinchMode = !isPinchMode

        if (mPinchEvent != null) {
            if (mPinchEvent != null) {
                mPinchEvent!!.onHomeScreenPinch(isPinchMode)
            }
        }
        if (isPinchMode) {
            view.viewSwitcher.displayedChild = 1
            view.viewSwitcherChild.displayedChild = 0
            mAdapter.add(cellClickToAdd)
            mAdapter.data.forEach { cell ->
                cell.setBackgroundColor(ContextCompat.getColor(parentActivity, R.color.bg_gray_viewpagerhomeapp))
            }
        } else {
            view.viewSwitcher.displayedChild = 0
            // Steps back to the last real page before the add cell under the pager is removed.
            if (view.viewPagerHomeApp.currentItem == mAdapter.count - 1) {
                selectPage(mAdapter.count - 2)
            }
            mAdapter.remove(mAdapter.count - 1)
            mAdapter.data.forEach { cell ->
                cell.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        updateLayoutWidget()
        view.homeIndicator.setViewPager(view.viewPagerHomeApp)
        // If the pinch distance exceeds viewSwitcher's current height, the delta is the gap
        // between them, otherwise the pinch distance minus the dock height; e.g. distance 600 and
        // height 200 give 400. It is added on entry and subtracted on exit.
        val heightDelta: Int = if (DeviceInfo.ON_PINCH_DISTANCE > view.viewSwitcher.height) {
            DeviceInfo.ON_PINCH_DISTANCE.toInt() - view.viewSwitcher.height
        } else {
            DeviceInfo.ON_PINCH_DISTANCE.toInt() - DeviceInfo.DOCK_HEIGHT.toInt()
        }
        val layoutParams = view.viewSwitcher.layoutParams
        val bounds = ChangeBounds()
        val time = context?.resources?.getInteger(R.integer.time_pinch_home)
        // beginDelayedTransition records the current bounds, so it must come before
        // layoutParams.height changes below for the resize to animate over time_pinch_home ms; the
        // listener only logs the resulting cell size.
        TransitionManager.beginDelayedTransition(view.rootHomeApp, bounds.setDuration(time!!.toLong()).addListener(object : TransitionListenerAdapter() {
            override fun onTransitionEnd(transition: Transition) {
                val height = view.viewPagerHomeApp.height
                val width = view.viewPagerHomeApp.width
                val cellWidth = view.viewPagerHomeApp.width / PrefManager.getSizeAppHome(App.instance).column
                val cellHeight = view.viewPagerHomeApp.height / PrefManager.getSizeAppHome(App.instance).row
                Log.e("PinchEnd", "Cellsize home height: " + height + " width: " + width + " cellWidth: " + cellWidth + " cellHeight: " + cellHeight)
            }
        }))
        if (isPinchMode) {
            layoutParams.height += heightDelta
        } else {
            layoutParams.height -= heightDelta
        }
    }
    /**
     * Page under the pager's current item; in pinch mode this can be the add cell.
     */
    fun getCurrentCellLayout(): CellLayout {
        return mAdapter.get(view.viewPagerHomeApp.currentItem)
    }

    /**
     * Scrolls to the page with animation, which fires onPageSelected.
     */
    private fun selectPage(position: Int) {
        view.viewPagerHomeApp.setCurrentItem(position, true)
    }

    /**
     * Same placement rule as putItemOutSideFolder, but the pager also scrolls to whichever other
     * or new page took the item, and no page is written back through mAdapter.set.
     */
    fun addNewItemToCurrentPage(appModels: ArrayList<SolarModel>, nameItem: String) {
        val itemApp = ItemApp(parentActivity, appModels, ItemApp.Mode.HOME, ItemApp.StateIcon.NORMAL, nameItem)
        val xCurrent = view.viewPagerHomeApp.currentItem
        var currentCellLayout = mAdapter.get(xCurrent)
        if (currentCellLayout.childCount < PrefManager.getSizeAppHome(parentActivity).column * PrefManager.getSizeAppHome(parentActivity).row) {
            currentCellLayout.addItemAppToFirstEmptyPosition(itemApp)

        } else {

            var isDone = false
            for (x in 0 until mAdapter.count) {
                if (x != xCurrent) {
                    val cell = mAdapter.get(x)
                    if (cell.childCount < PrefManager.getSizeAppHome(parentActivity).column * PrefManager.getSizeAppHome(parentActivity).row) {
                        cell.addItemAppToFirstEmptyPosition(itemApp)
                        selectPage(x)
                        isDone = true
                        break
                    }
                }
            }
            if (!isDone) {
                val cell = CellLayout(parentActivity, CellLayout.Mode.HOME)
                cell.addItemAppToFirstEmptyPosition(itemApp)
                mAdapter.add(cell)
                view.homeIndicator.setViewPager(view.viewPagerHomeApp)
                selectPage(mAdapter.count - 1)
            }
        }
    }

    /**
     * Back first closes the widget list; if it is not open and the pinch panel is shown, pinch
     * mode is left. Otherwise nothing happens.
     */
    fun backPress() {
        if (view.viewSwitcherChild.displayedChild == 1) {
            view.viewSwitcherChild.displayedChild = 0
        } else {
            if (view.viewSwitcher.displayedChild == 1) {
                onPinchIn()
            }
        }
    }

    /**
     * Clears touch state on the dock and the current page; the pager listener calls it when a page
     * drag starts.
     */
    fun resetAllItemInCurrentPage() {
        view.hotSeat.resetItemTouching()
        // In pinch mode the last page, the add cell, is not reset here, but the hotseat always is.
        if (isPinchMode && view.viewPagerHomeApp.currentItem >= mAdapter.count - 1) return
        mAdapter.get(view.viewPagerHomeApp.currentItem).resetItemTouching()
    }
}
