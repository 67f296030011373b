/*
 * Renders one launcher item and turns touches on it into taps, popup menus and drags. Its
 * SolarModel list holds one app or shortcut, several for a folder drawn as a 3x3 icon grid, or
 * none for an outline placeholder; the second constructor instead builds a picker entry for a
 * widget or shortcut that starts a platform drag on long click. During a press a LoopMainUtil
 * timer reports elapsed time: at 400 ms (defaults) the item bounces and shows its QuickAction
 * popup, at 1100 ms it requests a drag, and a quick release opens the item. FolderDialog edits
 * come back through onDismissDialogUpdateData, which rebuilds icon and popup.
 */
package solar.com.s9launcherv2.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetProviderInfo
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.transition.ChangeBounds
import android.support.transition.TransitionManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import java.text.Collator
import solar.com.s9launcherv2.App
import solar.com.s9launcherv2.HomeActivity
import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.dialog.FolderDialog
import solar.com.s9launcherv2.dialog.popupitem.ActionItem
import solar.com.s9launcherv2.dialog.popupitem.QuickAction
import solar.com.s9launcherv2.model.AppModel
import solar.com.s9launcherv2.model.ShortcutModel
import solar.com.s9launcherv2.model.SolarModel
import solar.com.s9launcherv2.screen.home.HomeFragment
import solar.com.s9launcherv2.task.AppManager
import solar.com.s9launcherv2.task.WidgetShortcutManager
import solar.com.s9launcherv2.tool.DeviceInfo
import solar.com.s9launcherv2.tool.LoopMainUtil
import solar.com.s9launcherv2.tool.PrefManager
import solar.com.s9launcherv2.tool.Tool

/**
 * Extends AppWidgetHostView, a FrameLayout, and inflates its layout into itself; it handles its
 * own touches and implements the folder dialog's dismiss callback so a folder it opens can hand
 * back the edited list.
 */
class ItemApp : AppWidgetHostView, View.OnTouchListener, FolderDialog.OnDismissUpdateItemApp {

    /**
     * Bounce animation created at the first 400 ms report of a press and reused afterwards; it
     * repeats forever, so only cancel (through cancelHandleAndAnim) stops it.
     */
    var mAnimVibrateItem: ObjectAnimator? = null

    /**
     * Dialog this item has opened or sits in; showDialogFolder sets it, and action 2 on a single
     * FOLDER-mode item dereferences it with !!, so it must be set before that popup is used.
     */
    var folderDialogParent: FolderDialog? = null
    /**
     * Lets ACTION_MOVE call startDrag at most once per press; reset on ACTION_DOWN.
     */
    private var mFlagFirstTimeDrag: Boolean = false
    /**
     * Lets a press request a drag from the listener at most once; reset on ACTION_DOWN.
     */
    private var mFlagDragStarted: Boolean = false
    /**
     * Set at the 400 ms report; startDrag requests a drag only when this is true, so moving the
     * finger earlier ends the press instead of dragging.
     */
    var mFlagTimeValid: Boolean = false
    var mPopupAction: QuickAction? = null
    /**
     * True for 1000 ms after a long press in NORMAL mode reached 1100 ms and called onSwipe.
     */
    var isSwipeByLongPress: Boolean = false
    var tempMode : Boolean = false
    /**
     * Decides which popup actions exist, whether the label shows (hidden in DOCK) and how equals
     * and toString treat the item.
     */
    var mode = Mode.NORMAL
    /**
     * Icon look last applied by setState; setupViewApp reapplies only OUTLINE after replacing the
     * image.
     */
    private var stateIcon: StateIcon = StateIcon.NORMAL

    /**
     * Time and raw screen point of the last ACTION_DOWN; ACTION_MOVE measures distance from this
     * point and ACTION_UP measures press length from this time.
     */
    private val mPointDown = HomeView.PointGesture()

    /**
     * Preview or icon of a picker entry; also handed to the drag shadow, which dereferences it
     * with !!.
     */
    var drawableShortcutWidget: Drawable? = null
    /**
     * Launch intent of a single ShortcutModel, read from its EXTRA_SHORTCUT_INTENT; stays null for
     * apps and folders, and a tap on a null intent does nothing.
     */
    private var intentShortcut: Intent? = null
    /**
     * One element is an app or shortcut, more is a folder, none is an outline placeholder. The
     * icon and the popup actions both depend on its size, so any change must be followed by
     * setupViewApp and setupPopup.
     */
    var listAppAndShortcutModel: ArrayList<SolarModel> = ArrayList()
    /**
     * Treated as AppWidgetProviderInfo when it is one and cast to ResolveInfo otherwise; any other
     * type fails the casts in setupWidgetPreviewInList.
     */
    var objectWidgetShortcut: Any? = null
    /**
     * Starts true and is cleared only for widgets, so it is also true for app items; onItemClick
     * needs that to start shortcut intents.
     */
    var isShortcut: Boolean = true
    /**
     * Minimum cells [x, y] the widget needs; fixed at 1x1 for shortcuts. getCellNeed multiplies
     * the two.
     */
    var spanMin: IntArray = IntArray(2)
    /**
     * Cells for the widget's minimum resize size; left at [0, 0] for shortcuts and app items.
     */
    var spanMinResize: IntArray = IntArray(2)

    /**
     * Last drop zone given to determineState; starting at NONE makes the first report always count
     * as a change.
     */
    var currentPointDrag = CellLayout.PointLocation.NONE

    /**
     * Gets onItemAppDownTouch on each ACTION_DOWN and onItemAppRequestDrag when a press becomes a
     * drag; with none set, both calls are skipped.
     */
    private var mActionListener: ItemActionEvent? = null

    /**
     * Tick length in ms; with 100 the popup shows when onPeriod reports 400 and the drag starts at
     * 1100. Both must stay declared above mTouchUtil, since property initializers run top to
     * bottom and its constructor call reads them.
     */
    var PERIOD = 100
    var COUNT_INTERVAL = 11
    /**
     * Started by ACTION_DOWN inside the icon and cancelled on UP, CANCEL, popup dismissal, any
     * popup action and startDrag.
     */
    private val mTouchUtil = object : LoopMainUtil(PERIOD, COUNT_INTERVAL) {

        override fun onPeriod(milis: Int) {
            // Fourth tick: 4 * 100 = 400 ms with the defaults.
            if (milis == PERIOD * 4) {
                Tool.vibrate(100)
                if (mAnimVibrateItem == null) {
                    // Moves the view between 1 and 25 px of vertical translation, one way per 200
                    // ms.
                    mAnimVibrateItem = ObjectAnimator.ofFloat(this@ItemApp, View.TRANSLATION_Y, 1F, 25F).apply {
                        duration = 200
                        repeatMode = ObjectAnimator.REVERSE
                        repeatCount = ObjectAnimator.INFINITE
                        addListener(object : AnimatorListenerAdapter() {
                            // y is saved when the animation starts and restored on cancel, so
                            // stopping the bounce does not leave the item shifted.
                            var yOrigin = 0F
                            override fun onAnimationStart(animation: Animator?) {
                                yOrigin = y
                            }

                            override fun onAnimationCancel(animation: Animator?) {
                                y = yOrigin
                            }
                        })
                    }
                }

                if (!mAnimVibrateItem!!.isRunning) mAnimVibrateItem!!.start()

                if (!mPopupAction!!.isShowing) mPopupAction!!.show(this@ItemApp)

                mFlagTimeValid = true
            } else if (milis == PERIOD * COUNT_INTERVAL) {
                // 11 * 100 = 1100 ms with the defaults. Passing true makes a NORMAL item also call
                // onSwipe before the drag request.
                startDrag(true)
            }
        }
    }

    /**
     * Folder icons draw at most this many children, a 3x3 grid.
     */
    private val maxChild = 9
    private val itemHPadding: Int
    private val itemVPadding: Int
    var nameItem: String = ""
    private set
    private val paddingH: Int
    private val paddingV: Int
    var iconApp: SamsungIcon? = null
    private var nameApp: FontTextView? = null
    private var rootItemApp: ConstraintLayout? = null
    private var imageOrigin: ImageView? = null

    var widgetIcon: AppCompatImageView? = null
    var widgetName: TextView? = null

    /**
     * Spacing in px for makeFolderDrawable: padding* is the folder's outer margin, item* the gap
     * between child icons.
     */
    init {
        itemHPadding = 5
        itemVPadding = 5
        paddingH = 10
        paddingV = 10
    }

    /**
     * App, shortcut or folder item. The models are added into this item's own list, so later adds
     * or removals on the caller's list do not reach it.
     */
    constructor(context: Context, appModel: ArrayList<SolarModel>, mode: Mode, state: StateIcon, oldName: String): super(context) {
        this.mode = mode
        this.listAppAndShortcutModel.clear()
        this.listAppAndShortcutModel.addAll(appModel)
        this.nameItem = oldName

        stateIcon = state

        // inflate with attachToRoot true returns this view, so the lookups search this item's
        // children and the touch listener is set on the item itself.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_item_app, this, true)
        iconApp = view.findViewById(R.id.app_icon)
        nameApp = view.findViewById(R.id.app_name)
        rootItemApp = view.findViewById(R.id.rootItemApp)
        imageOrigin = view.findViewById(R.id.imageOrigin)
        view.setOnTouchListener(this)
        // true writes nameItem into the label; for a folder nameItem stays the oldName passed in.
        setupViewApp(true)
        setupPopup()
    }

    /**
     * Picker entry for a widget (AppWidgetProviderInfo) or shortcut (anything else, read as
     * ResolveInfo). It sets no touch listener and no popup; only the long click set up in
     * setupWidgetPreviewInList acts.
     */
    constructor(context: Context, widgetOrShortcut: Any): super(context) {
        this.objectWidgetShortcut = widgetOrShortcut
        if (objectWidgetShortcut is AppWidgetProviderInfo) {
            mode = Mode.WIDGET_DRAGGING
            isShortcut = false
            // Converts the provider's minimum and minimum-resize sizes into cell spans through
            // DeviceInfo.
            spanMin = DeviceInfo.getSpanNotPinchForWidget((objectWidgetShortcut as AppWidgetProviderInfo).minWidth,
                    (objectWidgetShortcut as AppWidgetProviderInfo).minHeight)
            spanMinResize = DeviceInfo.getSpanNotPinchForWidget((objectWidgetShortcut as AppWidgetProviderInfo).minResizeWidth,
                    (objectWidgetShortcut as AppWidgetProviderInfo).minResizeHeight)
        } else {
            spanMin[0] = 1
            spanMin[1] = 1
            mode = Mode.SHORTCUT_DRAGGING
        }
        setupWidgetPreviewInList()
    }

    /**
     * Touches yield drags only through this listener, since startDrag reports to it.
     */
    fun setActionEventListener(listener: ItemActionEvent) {
        this.mActionListener = listener
    }

    /**
     * Maps StateIcon to the icon's mode and makes icon and label visible, then hides the label and
     * narrows the icon again in DOCK mode.
     */
    fun setState(state: StateIcon) {
        stateIcon = state
        when (stateIcon) {
            StateIcon.NORMAL -> {
                iconApp?.setMode(SamsungIcon.Mode.NORMAL)
                iconApp!!.visibility = View.VISIBLE
            }

            StateIcon.MAKE_FOLDER -> {
                iconApp?.setMode(SamsungIcon.Mode.DRAGGING_FOLDER)
                iconApp?.visibility = View.VISIBLE
            }

            StateIcon.OUTLINE -> {
                iconApp?.setMode(SamsungIcon.Mode.OUTLINE)
                iconApp?.visibility = View.VISIBLE
            }
        }
        nameApp?.visibility = View.VISIBLE
        if (mode == Mode.DOCK) {
            nameApp?.visibility = View.GONE
            setNoPaddingIconAppDock()
        }

    }


    enum class StateIcon {
        NORMAL,
        MAKE_FOLDER,
        OUTLINE
    }

    /**
     * Shows a drag outline of the widget in place of icon and label. Cell size is the home grid
     * width or height divided by the column or row count, times the span, with integer division: a
     * 1080 px wide grid, 4 columns and spanX 2 give (1080 / 4) * 2 = 540 px. The blank bitmap of
     * that size is passed in for the preview to be drawn into.
     */
    fun setWidgetTempMode(spanX: Int, spanY: Int, widgetProviderInfo: AppWidgetProviderInfo) {
        rootItemApp?.setPadding(0,0,0,0)
        nameApp?.visibility = View.GONE
        iconApp?.visibility = View.GONE
        imageOrigin?.visibility = View.VISIBLE
        val cellWidth = (DeviceInfo.WIDTH_CELLLAYOUT_MODE_HOME / PrefManager.getSizeAppHome(App.instance).column) * spanX
        val cellHeight = (DeviceInfo.HEIGHT_CELLLAYOUT_MODE_HOME_PINCH / PrefManager.getSizeAppHome(App.instance).row) * spanY
        val bitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888)
        val bitmapPreview = WidgetShortcutManager.getInstance().generateWidgetPreview(widgetProviderInfo, spanX, spanY, cellWidth, cellHeight, bitmap)
        val bmOutline = WidgetShortcutManager.getInstance().createDragOutline(bitmapPreview, 5, cellWidth, cellHeight, true)
        imageOrigin?.setImageBitmap(bmOutline)
    }

    /**
     * Cells the widget needs at minimum; 1 for shortcuts.
     */
    fun getCellNeed() = spanMin[0] * spanMin[1]

    /**
     * Inflates the picker layout into this view and starts a platform drag on long click; nameItem
     * becomes the widget or shortcut label.
     */
    private fun setupWidgetPreviewInList() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_item_app_widget, this, true)
        widgetIcon = view.findViewById(R.id.iconWidget)
        widgetName = view.findViewById(R.id.nameWidget)
        nameItem = if (isShortcut) WidgetShortcutManager.getInstance().loadLabel(objectWidgetShortcut as ResolveInfo)
                else WidgetShortcutManager.getInstance().loadLabel(objectWidgetShortcut as AppWidgetProviderInfo)
        drawableShortcutWidget = if (isShortcut) WidgetShortcutManager.getInstance().getPreviewOrIcon(objectWidgetShortcut as ResolveInfo)
        else WidgetShortcutManager.getInstance().getPreviewOrIcon(objectWidgetShortcut as AppWidgetProviderInfo)
        widgetName?.text = nameItem
        widgetIcon?.setImageDrawable(drawableShortcutWidget)
        widgetIcon?.setOnLongClickListener {
            Tool.vibrate(150)
            // The DragData is built from this item and travels both as ClipData content and as the
            // drag's local state.
            val dragData = CellLayout.DragData(this@ItemApp)
            val data = ClipData("", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), dragData)
            // Shortcuts get a 1x1 shadow; widgets use their minimum span.
            val shadow = WidgetShortcutDragShadow(widgetIcon!!, drawableShortcutWidget!!, objectWidgetShortcut,
                    isShortcut, if (isShortcut) 1 else spanMin[0], if (isShortcut) 1 else spanMin[1])
            if (objectWidgetShortcut is AppWidgetProviderInfo) {
                Log.e("WidgetInfo", "${WidgetShortcutManager.getInstance().loadLabel(objectWidgetShortcut as AppWidgetProviderInfo)}" +
                        "\nminWidth: ${(objectWidgetShortcut as AppWidgetProviderInfo).minWidth}" +
                        "\nminHeight: ${(objectWidgetShortcut as AppWidgetProviderInfo).minHeight}" +
                        "\nratio: ${(objectWidgetShortcut as AppWidgetProviderInfo).minWidth.toFloat() / (objectWidgetShortcut as AppWidgetProviderInfo).minHeight}" +
                        "\nminResizeWidth: ${(objectWidgetShortcut as AppWidgetProviderInfo).minResizeWidth}" +
                        "\nminResizeHeight: ${(objectWidgetShortcut as AppWidgetProviderInfo).minResizeHeight}" +
                        "\nratio: ${(objectWidgetShortcut as AppWidgetProviderInfo).minResizeWidth.toFloat() / (objectWidgetShortcut as AppWidgetProviderInfo).minResizeHeight}" +
                        "\nresizeMode: ${(objectWidgetShortcut as AppWidgetProviderInfo).resizeMode}" +
                        "\nspanNeedMin: ${spanMin[0]} : ${spanMin[1]}" +
                        "\nspanMinResize: ${spanMinResize[0]} : ${spanMinResize[1]}")
            }
            // startDragAndDrop exists from API 24; older versions use the deprecated startDrag
            // with the same arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) widgetIcon?.startDragAndDrop(data, shadow, dragData, 0)
            else widgetIcon?.startDrag(data, shadow, dragData, 0)
            // Returning true consumes the long click.
            true
        }
    }

    /**
     * Rebuilds the icon, and the label if needUpdateNameApp, from the list. A folder gets a
     * generated grid icon and keeps nameItem; a single app takes its changed or loaded icon and
     * appName; a shortcut takes its EXTRA_SHORTCUT_ICON bitmap or, lacking one, the resolved
     * preview, plus its launch intent and name.
     */
    fun setupViewApp(needUpdateNameApp: Boolean) {
        nameApp?.visibility = View.VISIBLE
        if (listAppAndShortcutModel.size > 0) {
            when {
                listAppAndShortcutModel.size > 1 -> {
                    if (iconApp != null) {
                        // HOME mode draws folder icons at the home width, every other mode at the
                        // normal width.
                        val widthIcon = if (mode == Mode.HOME) DeviceInfo.ITEM_ICON_WIDTH_HOME else DeviceInfo.ITEM_ICON_WIDTH_NORMAL
                        val drawableFolder = makeFolderDrawable(context, widthIcon, listAppAndShortcutModel, AppManager.getInstance().packageManager)
                        iconApp?.setImageDrawable(drawableFolder)
                    }
                }
                else -> {
                    val model = listAppAndShortcutModel[0]
                    when (model) {
                        is AppModel -> {
                            if (model.isIconChange) {
                                iconApp?.setDrawableIconChange(ContextCompat.getDrawable(context, model.idChangeDrawable))
                            } else {
                                iconApp?.setImageDrawable(model.resolveInfo.loadIcon(AppManager.getInstance().packageManager))
                            }
                            nameItem = model.appName
                        }
                        is ShortcutModel -> {
                            val drawableShortcut: Drawable
                            val bm = model.intent.getParcelableExtra<Bitmap>(Intent.EXTRA_SHORTCUT_ICON)
                            drawableShortcut = if (bm == null) WidgetShortcutManager.getInstance().getPreviewOrIcon(model.resolveInfo)
                            else BitmapDrawable(context.resources, bm)
                            intentShortcut = model.intent.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)
                            nameItem = model.intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME)
                            iconApp?.setImageDrawable(drawableShortcut)
                        }
                    }
                }
            }
            // Only OUTLINE is reapplied; other states keep whatever mode the icon already has.
            if (stateIcon == StateIcon.OUTLINE) iconApp?.setMode(SamsungIcon.Mode.OUTLINE)
            if (needUpdateNameApp) nameApp?.text = nameItem
        } else {
            // An empty list keeps the previous image and label and only switches the icon to
            // outline.
            iconApp?.setMode(SamsungIcon.Mode.OUTLINE)
        }
        if (mode == Mode.DOCK) {
            nameApp?.visibility = View.GONE
            setNoPaddingIconAppDock()
        }
    }

    /**
     * Narrows the icon to the dock width; its layout params must be ConstraintLayout params or the
     * cast fails.
     */
    private fun setNoPaddingIconAppDock() {
        val layoutParams = (iconApp?.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = DeviceInfo.ITEM_ICON_WIDTH_DOCK
        }
        iconApp?.layoutParams = layoutParams
    }

    /**
     * Rebuilds the popup, so it must run again after the list or mode changes. Action ids: 1 app
     * info, 2 add to home or back to list, 3 uninstall, 4 remove. A single item gets 1 only for
     * apps, 2 in NORMAL or FOLDER, 4 in HOME or DOCK, and 3 for non-system apps; a folder gets 4
     * in HOME or DOCK and 2 in NORMAL, so a folder in FOLDER mode gets no actions.
     */
    private fun setupPopup() {
        // Only drops the reference; the old popup is not dismissed here.
        mPopupAction?.let {
            mPopupAction = null
        }
        mPopupAction = QuickAction(context, QuickAction.HORIZONTAL)
        val infoItem = ActionItem(1, "Information", ContextCompat.getDrawable(context, R.drawable.ic__select_item))
        val homeItem = ActionItem().apply {
            if (mode == Mode.FOLDER) {
                setData(2, "Back to List", ContextCompat.getDrawable(context, R.drawable.ic__addhome))
            } else {
                setData(2, "Add to Home", ContextCompat.getDrawable(context, R.drawable.ic__addhome))
            }
        }

        val uninstallItem = ActionItem(3, "Uninstall", ContextCompat.getDrawable(context, R.drawable.ic__unin))
        val removeItem = ActionItem(4, "Remove", ContextCompat.getDrawable(context, R.drawable.ic__unin))
        when {
            listAppAndShortcutModel.size == 1 -> {
                if (listAppAndShortcutModel[0] is AppModel) mPopupAction!!.addActionItem(infoItem)
                if (mode == Mode.NORMAL || mode == Mode.FOLDER) {
                    mPopupAction!!.addActionItem(homeItem)
                }
                if (mode == Mode.HOME || mode == Mode.DOCK) {
                    mPopupAction!!.addActionItem(removeItem)
                }
                val modelApp = listAppAndShortcutModel[0]
                if (modelApp is AppModel) {
                    if (!modelApp.isSystemApp) {
                        mPopupAction!!.addActionItem(uninstallItem)
                    }
                }
            }
            listAppAndShortcutModel.size > 1 -> {
                if (mode == Mode.HOME || mode == Mode.DOCK) {
                    mPopupAction?.addActionItem(removeItem)
                } else if (mode == Mode.NORMAL) {
                    mPopupAction?.addActionItem(ActionItem(2, "Add to Home", ContextCompat.getDrawable(context, R.drawable.ic__addhome)))
                }
            }
        }

        // Every action ends with cancelHandleAndAnim, stopping the bounce and the timer.
        mPopupAction!!.setOnActionItemClickListener { quickAction, pos, actionId ->
            if (actionId == 1) {
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                val pkg = "package"
                // Actions 1 and 3 read element 0 as an AppModel. Neither is added for a folder
                // (more than one model) or a shortcut.
                val modelItem = listAppAndShortcutModel[0] as AppModel
                // Opens the system app details screen for the item's package.
                context.startActivity(intent.setData(Uri.fromParts(pkg, modelItem.packageName, null)))
            } else if (actionId == 2) {
                // A single FOLDER-mode item goes back to the list through its dialog; a single
                // item or folder in NORMAL mode calls onSwipe and is added to the current home
                // page under nameItem. Other modes do nothing.
                if (listAppAndShortcutModel.size == 1) {
                    if (mode == Mode.FOLDER) folderDialogParent!!.removeItemAndAddBackToList(this)
                    else if (mode == Mode.NORMAL) {
                        HomeActivity.instance.homeView.onSwipe(HomeView.Direction.TOP_BOTTOM)
                        HomeFragment.getInstance().addNewItemToCurrentPage(listAppAndShortcutModel, nameItem)
                    }
                } else {
                    if (mode == Mode.NORMAL) {
                        HomeActivity.instance.homeView.onSwipe(HomeView.Direction.TOP_BOTTOM)
                        HomeFragment.getInstance().addNewItemToCurrentPage(listAppAndShortcutModel, nameItem)
                    }
                }
            } else if (actionId == 3) {
                val model = listAppAndShortcutModel[0] as AppModel
                // Refuses to uninstall the package this code runs in and shows a toast instead.
                if (model.packageName != context.packageName) {
                    context.startActivity(Intent(Intent.ACTION_DELETE).setData(Uri.parse("package:${model.packageName}")))
                    if (folderDialogParent != null) {
                        // Closes an open folder dialog once the uninstall screen is started.
                        if (folderDialogParent?.isShowing == true) folderDialogParent?.dismiss()
                    }
                } else {
                    Toast.makeText(context, "You can't remove Launcher", Toast.LENGTH_LONG).show()
                }
            } else if (actionId == 4) {
                // Removes this view with a ChangeBounds transition so the siblings animate into
                // the gap; without a parent nothing happens.
                if (parent != null) {
                    TransitionManager.beginDelayedTransition(parent as ViewGroup, ChangeBounds())
                    (parent as ViewGroup).removeView(this)
                }
            }
            cancelHandleAndAnim()
        }

        // Dismissing the popup, including by a tap outside it, also stops the bounce and the
        // timer.
        mPopupAction!!.setOnDismissListener { cancelHandleAndAnim() }
    }

    /**
     * Acts only when the drop zone changes, so repeated reports during a drag are ignored. CENTER
     * marks the item as a folder target; any other zone passes it to the parent's
     * swapItemNormalFolder, so the parent must be a CellLayout.
     */
    fun determineState(pointLocation: CellLayout.PointLocation) {
        if (currentPointDrag !== pointLocation) {
            currentPointDrag = pointLocation
            if (currentPointDrag === CellLayout.PointLocation.CENTER) setState(StateIcon.MAKE_FOLDER)
            else (parent as CellLayout).swapItemNormalFolder(this, true)
        }
    }

    /**
     * Stops the timer first so the 1100 ms report cannot call this again. The listener is asked
     * only if the 400 ms report has passed and no request was made in this press. Example: a move
     * at 250 ms cancels the timer with mFlagTimeValid false, so neither popup nor drag follows; a
     * move at 600 ms dismisses the popup and requests the drag.
     */
    fun startDrag(needMoveToHome: Boolean) {
        cancelHandleAndAnim()
        if (needMoveToHome && mode == Mode.NORMAL) {
            setState(StateIcon.NORMAL)
            isSwipeByLongPress = true
            // The flag is cleared 1000 ms later on the thread that called this.
            Handler().postDelayed({ isSwipeByLongPress = false }, 1000)
            HomeActivity.instance.homeView.onSwipe(HomeView.Direction.TOP_BOTTOM)
        }
        mPopupAction?.let {
            if (mPopupAction!!.isShowing) mPopupAction!!.dismiss()
        }
        if (!mFlagDragStarted && mFlagTimeValid) {
            mFlagDragStarted = true
            mActionListener?.onItemAppRequestDrag(this)
            // The item left in place shows as an outline while the drag runs.
            setState(StateIcon.OUTLINE)
        }
    }

    /**
     * Returns true for every event so this view keeps receiving the whole gesture.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event!!.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Reported for every press, even outside the icon.
                mActionListener?.onItemAppDownTouch(this)
                mFlagTimeValid = false
                mFlagDragStarted = false
                mFlagFirstTimeDrag = false
                mPointDown.setData(System.currentTimeMillis(), PointF(event!!.rawX, event.rawY))
                // Presses outside the icon neither highlight it nor start the timer, but a move
                // can still call startDrag, which then only cancels.
                if (checkCanDoEventWhenTouch(event)) {
                    iconApp?.setTouch(true)
                    mTouchUtil.run()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val pointF = PointF(event!!.rawX, event.rawY)
                // The first move farther than DIS_ITEM_MOVE_POPUP_TEST from the down point calls
                // startDrag(false).
                if (Tool.getDistanceTwoPointF(mPointDown.point!!, pointF) > DeviceInfo.DIS_ITEM_MOVE_POPUP_TEST) {
                    if (!mFlagFirstTimeDrag) {
                        mFlagFirstTimeDrag = true
                        startDrag(false)
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                iconApp?.setTouch(false)
                mTouchUtil.cancel()
                // A tap is a release within 200 ms of the down, and only inside the icon.
                if (System.currentTimeMillis() - mPointDown.timePress <= 200) {
                    if (checkCanDoEventWhenTouch(event!!)) {
                        onItemClick()
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // A parent took the gesture: no popup or drag follows and the highlight goes.
                iconApp?.setTouch(false)
                mTouchUtil.cancel()
            }
        }
        return true
    }

    /**
     * Cancelling the animation runs its listener, which restores y.
     */
    fun cancelHandleAndAnim() {
        if (mAnimVibrateItem?.isRunning == true) mAnimVibrateItem?.cancel()
        mTouchUtil.cancel()
    }

    /**
     * Called by the folder dialog on dismiss with its name and content. The icon is cleared before
     * rebuilding, and the popup is rebuilt because its actions depend on the list size.
     */
    override fun onDismissDialogUpdateData(nameFolder: String, newList: ArrayList<SolarModel>) {
        iconApp?.setImageDrawable(null)
        nameItem = nameFolder
        listAppAndShortcutModel.clear()
        listAppAndShortcutModel.addAll(newList)
        setupViewApp(true)
        setupPopup()
    }

        /**
         * Adds models onto this item, making or enlarging a folder; false leaves the label text as
         * it was.
         */
        fun addModelToMakeFolder(newAppModel: ArrayList<SolarModel>) {
        listAppAndShortcutModel.addAll(newAppModel)
        setupViewApp(false)
        setupPopup()
    }

    /**
     * The dialog gets this item's own list and mode and calls back into onDismissDialogUpdateData;
     * the home view is hidden while it shows.
     */
    private fun showDialogFolder() {
        folderDialogParent = FolderDialog(HomeActivity.instance, listAppAndShortcutModel, nameItem, mode)
        folderDialogParent?.setListener(this)
        folderDialogParent?.show()
        HomeActivity.instance.homeView.hide(true)
    }

    /**
     * A folder opens its dialog, an app launches by package name and a single shortcut starts its
     * saved intent; an empty list does nothing.
     */
    private fun onItemClick() {
        when {
            listAppAndShortcutModel.size > 1 -> {
                showDialogFolder()
            }
            listAppAndShortcutModel.size == 1 -> {
                val model = listAppAndShortcutModel[0]
                when (model) {
                    is AppModel -> {
                        AppManager.getInstance().launchApp(model.resolveInfo.activityInfo?.packageName)
                    }
                    else -> {
                        if (isShortcut) {
                            try {
                                // Errors from starting the intent, such as a missing permission,
                                // are logged and swallowed.
                                if (intentShortcut != null) context.startActivity(intentShortcut)
                            } catch (e: Exception) {
                                Log.e("Error", "Permission deny for call action")
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * True only when the event lies strictly inside the rectangle of iconApp's x, y and measured
     * size; points on the edges are outside.
     */
    private fun checkCanDoEventWhenTouch(event: MotionEvent): Boolean {
        val vW = iconApp!!.measuredWidth
        val vH = iconApp!!.measuredHeight
        val localX = iconApp!!.x
        val localY = iconApp!!.y
        return when {
            event.x > localX && event.x < localX + vW && event.y > localY && event.y < localY + vH -> {
                return true
            }
            else -> false
        }
    }

   /**
    * Compares items by content, ignoring order. Picker items are never equal to anything, and an
    * empty item is not equal even to itself. Single items compare their one model; folders compare
    * sorted copies, so [B, A] equals [A, B].
    */
   override fun equals(other: Any?): Boolean {
        if (other is ItemApp) {
            if (this.mode in arrayOf(Mode.WIDGET_DRAGGING, Mode.SHORTCUT_DRAGGING)) return false
            if (other.mode in arrayOf(Mode.WIDGET_DRAGGING, Mode.SHORTCUT_DRAGGING)) return false

            if (listAppAndShortcutModel.size == 0) return false
            if (other.listAppAndShortcutModel.size != listAppAndShortcutModel.size) return false
            if (listAppAndShortcutModel.size == 1 && other.listAppAndShortcutModel.size == 1) return listAppAndShortcutModel[0] == other.listAppAndShortcutModel[0]
            val list1 = ArrayList<SolarModel>().apply { addAll(listAppAndShortcutModel) }
            val list2 = ArrayList<SolarModel>().apply { addAll(other.listAppAndShortcutModel) }
            // Sorting both copies by name with the default-locale Collator lines them up for the
            // element-wise check.
            list1.sortWith(Comparator { o1, o2 -> Collator.getInstance().compare(o1.getName(), o2.getName()) })
            list2.sortWith(Comparator { o1, o2 -> Collator.getInstance().compare(o1.getName(), o2.getName()) })
            for (i in 0 until list1.size) {
                if (list1[i] != list2[i]) return false
            }
            return true
        }
        return false
    }

   /**
    * Joins app names, each followed by a space, and shortcut names without one; an empty item
    * gives "EmptyModel" and picker items give nameItem.
    */
   override fun toString(): String {
       return when (mode) {
           Mode.NORMAL,  Mode.FOLDER,  Mode.HOME,  Mode.DOCK -> {
               var string = ""
               if (listAppAndShortcutModel.size > 0) {
                   listAppAndShortcutModel.forEach {
                       when (it) {
                           is AppModel -> string += "${it.appName} "
                           else -> string += "${(it as ShortcutModel).intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME)}"
                       }
                   }
               } else {
                   string = "EmptyModel"
               }
               string
           }

           Mode.WIDGET_DRAGGING,  Mode.SHORTCUT_DRAGGING -> {
                nameItem
           }
       }

    }

    enum class Mode {
        FOLDER, NORMAL, HOME, DOCK, WIDGET_DRAGGING, SHORTCUT_DRAGGING
    }

    /**
     * Draws up to nine child icons in a 3x3 grid on a dark gray square of whIcon px. Child size is
     * whIcon minus outer padding, two gaps and the border on both sides, over three. With whIcon
     * 150 and a zero border: widthChild = (150 - 20 - 10) / 3 = 40, padDrawable = 75 - 40 - 20 =
     * 15, start offset 15 - 5 = 10, so columns start at 10, 55 and 100 and end at 140, leaving 10
     * px on each side.
     */
    private fun makeFolderDrawable(context: Context, whIcon: Int, listAppModel: ArrayList<SolarModel>, manager: PackageManager): Drawable {

        val padDrawableH = paddingH
        val padDrawableV = paddingV
        val padDrawable: Int
        val padHDrawableContain: Int
        val padVDrawableContain: Int

        val widthChild = (whIcon - 2 * padDrawableH - 2 * itemHPadding - DeviceInfo.BORDER_SAMSUNG_ICON * 2) / 3

        val heightChild = (whIcon - 2 * padDrawableV - 2 * itemVPadding - DeviceInfo.BORDER_SAMSUNG_ICON * 2) / 3
        padDrawable = whIcon / 2 - widthChild - widthChild / 2
        padHDrawableContain = padDrawable - itemHPadding
        padVDrawableContain = padDrawable - itemVPadding

        val bitmapFolder = Bitmap.createBitmap(whIcon, whIcon, Bitmap.Config.ARGB_8888)
        bitmapFolder.eraseColor(Color.DKGRAY)
        val canvas = Canvas(bitmapFolder)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isFilterBitmap = true
        // Models after the ninth are not drawn.
        val maxLoop = if (listAppModel.size <= maxChild) listAppModel.size else maxChild

        for (i in 0 until maxLoop) {
            val model = listAppModel[i]
            val bitmapIcon =  if (model is AppModel) {
                if (!model.isIconChange) Tool.drawableToBitmap(model.resolveInfo.loadIcon(manager))
                else Tool.drawableToBitmap(ContextCompat.getDrawable(context, model.idChangeDrawable))
            } else {
                Tool.drawableToBitmap((model as ShortcutModel).drawable)
            }
            val bitmapScaled = Tool.getScaledDownSquircleBitmap(bitmapIcon, widthChild)
            // Fills row by row: index 4 lands at column 1, row 1, the centre.
            val x = i % 3
            val y = i / 3
            canvas.drawBitmap(bitmapScaled, (padHDrawableContain + x * widthChild + x * itemHPadding).toFloat(), (padVDrawableContain + y * heightChild + y * itemVPadding).toFloat(), paint)
            // Each scaled child is recycled right after drawing; only the folder bitmap goes into
            // the returned drawable.
            bitmapScaled.recycle()
        }

        return BitmapDrawable(HomeActivity.instance.resources, bitmapFolder)
    }

    /**
     * Callbacks to the container that hosts the item.
     */
    interface ItemActionEvent {
        /**
         * Called at most once per press, when startDrag grants the drag.
         */
        fun onItemAppRequestDrag(itemApp: ItemApp)
        fun onItemAppDownTouch(itemApp: ItemApp)
    }
}
