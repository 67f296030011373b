/*
 * Lays out launcher icons in a grid, in one of five modes. NORMAL and FOLDER fill cells in child
 * order. HOME places each child at the cell and span held in its CellLayout.LayoutParams and
 * records filled cells in mOccupied. DOCK centres up to five children in one row, and CREATE
 * stretches a single child over the whole area. The same object is the drag listener for itself
 * and for the ItemApp children it adds: onItemAppRequestDrag starts a platform drag whose local
 * state is a DragData wrapping the dragged item, and onDrag routes every DragEvent by view type
 * and mode to the item, home-grid or dock handler. Those handlers share mItemDragging,
 * mWhereStartDrag, the HOME placeholder mItemHomeTemp and lock flags that hold off new reactions
 * while a move animation runs.
 */
package solar.com.s9launcherv2.view;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.transition.ChangeBounds;
import android.support.transition.Transition;
import android.support.transition.TransitionListenerAdapter;
import android.support.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;

import solar.com.s9launcherv2.App;
import solar.com.s9launcherv2.HomeActivity;
import solar.com.s9launcherv2.R;
import solar.com.s9launcherv2.model.SolarModel;
import solar.com.s9launcherv2.tool.DeviceInfo;
import solar.com.s9launcherv2.tool.PrefData;
import solar.com.s9launcherv2.tool.PrefManager;
import solar.com.s9launcherv2.tool.Tool;

/**
 * Implements ItemApp.ItemActionEvent so its items report touch-down and drag requests here, and
 * OnDragListener so drags over the layout and over its items arrive in onDrag.
 */
public final class CellLayout extends ViewGroup implements ItemApp.ItemActionEvent, View.OnDragListener {

    /**
     * Cell size in pixels, recomputed on every onLayout pass; it stays 0 until the first layout,
     * and findLocation and findNearestArea divide or multiply by it.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Item that last reported a touch-down; resetItemTouching puts it back to the normal icon
     * state.
     */
    private ItemApp itemTouching;

    /**
     * The dock divides its width into this many equal slots whatever its child count, so one slot
     * is always width / 5.
     */
    private final int MAX_CHILD_IN_DOCK = 5;


    /**
     * Item being dragged. It is set when a drag is requested, taken from the DragData local state
     * on DRAG_STARTED or ENTERED, and re-read after swapItemNormalFolder moves it.
     */
    private ItemApp mItemDragging;
    /**
     * Origin of the current drag as classified by determineStartDrag; an item mode without a
     * matching case keeps the previous value.
     */
    private StartDragFrom mWhereStartDrag = StartDragFrom.NONE;
    /**
     * Last drag point inside an item or the dock. The delayed classifier posted on
     * ACTION_DRAG_ENTERED reads it 70 ms later, so it reflects the newest LOCATION event rather
     * than the entry point.
     */
    private PointF mPointItemAppEnterAndLocation = new PointF();
    /**
     * Grid size read from preferences in initView; DOCK and CREATE never assign them, so they stay
     * 0 in those modes.
     */
    private int mColumnNumber;
    private int mRowNumber;

    /**
     * Duration in milliseconds of the ChangeBounds animation used when items move or are removed.
     */
    private final long TIME_ANIM_MOVE_ITEM = 300;
    /**
     * Delay in milliseconds between a drag entering an item and deciding from the pointer position
     * whether it means make-folder or swap.
     */
    private final long TIME_WAIT_DETERMINE_POINT = 70;


    /**
     * While true, ENTERED and LOCATION events on items start no new state change. It is cleared
     * either by the end of the swap transition or by a 390 ms timer.
     */
    private boolean mFlagLockItemDragEnterEvent = false;
    /**
     * Cell under the pointer as [column, row], as returned by findLocation.
     */
    private int[] mIndexDragging = new int[2];


    /**
     * HOME-only placeholder in temp mode that previews where a dragged item will land. Its
     * LayoutParams give the target cell for drops of NORMAL, DOCK and shortcut items.
     */
    private ItemApp mItemHomeTemp;
    public Mode mode;


    /**
     * Occupancy grid indexed [row][column], 1 for filled and 0 for free. It is allocated only in
     * HOME mode and is null in every other mode.
     */
    private int[][] mOccupied;


    /**
     * Set once a LOCATION event has inserted an outline copy into the dock during this drag.
     * exitDock removes an entry only when this is set or the drag began in the dock, and
     * DRAG_ENDED resets it.
     */
    private boolean mFlagItemAddedToDock = false;
    /**
     * Decided on DRAG_STARTED for widget previews by comparing needed cells with free cells; while
     * false, LOCATION events for the widget return at once.
     */
    private boolean mFlagEnoughSpaceToDragWidget = false;

    /**
     * Own id field read and written by the getId/setId overrides; equals compares CellLayouts by
     * this value.
     */
    private int id;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Origin of a drag; NONE is the value before any drag has been classified.
     */
    public enum StartDragFrom {
        NORMAL, HOME, DOCK, NONE, WIDGET_PREVIEW
    }

    /**
     * Scratch pair that receives cell centre points inside findNearestArea, so the search loop
     * allocates no arrays.
     */
    private final int[] mTmpXY = new int[2];
    /**
     * Pool of Rect objects borrowed by findNearestArea and returned when it finishes. It is filled
     * lazily with rows × columns entries, one per grid position the search can visit.
     */
    private final Stack<Rect> mTempRectStack = new Stack<>();

    /**
     * Layout modes. The styled attribute maps 0 to 3 onto NORMAL, HOME, DOCK and FOLDER; CREATE
     * can be set only through the Mode constructor.
     */
    public enum Mode {NORMAL, HOME, DOCK, FOLDER, CREATE}


    /**
     * Constructor used from XML; the mode comes from the styled attribute.
     */
    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Stores the mode before initView so that the grid size and the drag listener are chosen for
     * it; the null AttributeSet makes the attribute default to -1.
     */
    public CellLayout(Context context, Mode mode) {
        super(context, null);
        this.mode = mode;
        initView(context, null);
    }

    /**
     * Reads the mode attribute, picks the grid size for the mode, registers the drag listener and,
     * in HOME, builds the occupancy grid and the placeholder item.
     */
    private void initView(final Context context, AttributeSet attrs) {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The id is derived from the current time in milliseconds through getId(long).
        this.setId(getId(System.currentTimeMillis()));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CellLayout, 0, 0);
        int modeAttr = typedArray.getInt(R.styleable.CellLayout_mode, -1);
        typedArray.recycle();
        // With no attribute (-1), the mode stays as the constructor left it.
        switch (modeAttr) {
            case 0:
                mode = Mode.NORMAL;
                break;
            case 1:
                mode = Mode.HOME;
                break;
            case 2:
                mode = Mode.DOCK;
                break;
            case 3:
                mode = Mode.FOLDER;
                break;
        }


        // Set number row and column

        if (mode == Mode.NORMAL) {
            // NORMAL mode uses the app-list grid size from preferences.
            mColumnNumber = PrefManager.getSizeAppList(context).getColumn();
            mRowNumber = PrefManager.getSizeAppList(context).getRow();
        }

        // Folders always use the default grid size, not a preference.
        if (mode == Mode.FOLDER) {
            mColumnNumber = PrefData.SizeGrid.DEFAULT.getColumn();
            mRowNumber = PrefData.SizeGrid.DEFAULT.getRow();
        }
        // Every mode except CREATE listens to drags on the layout itself.
        if (mode != Mode.CREATE) {
            setOnDragListener(this);
        }


        // HOME takes its own grid size from preferences and is the only mode that keeps occupancy
        // and a placeholder.
        if (mode == Mode.HOME) {
            mColumnNumber = PrefManager.getSizeAppHome(context).getColumn();
            mRowNumber = PrefManager.getSizeAppHome(context).getRow();

            // Init array containing occupied
            mOccupied = new int[mRowNumber][mColumnNumber];
            for (int i = 0; i < mRowNumber; i++) {
                for (int j = 0; j < mColumnNumber; j++) {
                    mOccupied[i][j] = 0;
                }
            }
            // Init item temp
            mItemHomeTemp = new ItemApp(getContext(), new ArrayList<SolarModel>(), ItemApp.Mode.HOME, ItemApp.StateIcon.OUTLINE, "");
            // Temp mode makes processDraggingItemApp treat drags over the placeholder as drags
            // over the home grid.
            mItemHomeTemp.setTempMode(true);

        }
    }

    /**
     * Measures and places every child here with exact specs, so each child's size comes only from
     * the cell arithmetic below.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Content size without padding; all cell sizes are derived from these values.
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();

        // Get size of layout home
        if (!DeviceInfo.FLAG_FIRST_INIT_CELLLAYOUT_MODE_HOME && this.mode == Mode.HOME) {
            DeviceInfo.FLAG_FIRST_INIT_CELLLAYOUT_MODE_HOME = true;
            DeviceInfo.WIDTH_CELLLAYOUT_MODE_HOME = width;
            DeviceInfo.HEIGHT_CELLLAYOUT_MODE_HOME = height;
            DeviceInfo.HEIGHT_CELLLAYOUT_MODE_HOME_PINCH = (int) (height - (DeviceInfo.ON_PINCH_DISTANCE - DeviceInfo.DOCK_HEIGHT));
            Log.e("CellSizeHome", width + " " + height);
        }

        // Set layout child
        if (this.mode != Mode.DOCK) {

            // Set layout for events in pinch widget
            if (this.mode == Mode.CREATE) {
                // CREATE holds at most one child, stretched over the full content area; a second
                // child throws.
                if (getChildCount() > 1) {
                    throw new RuntimeException("Sorry");
                }
                if (getChildAt(0) != null) {
                    getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                    getChildAt(0).layout(0, 0, width, height);
                }
            } else {
                // Integer division leaves any remainder unused; for example, width 1080 with 4
                // columns gives cellWidth 270.
                cellWidth = width / mColumnNumber;
                cellHeight = height / mRowNumber;

                // Child i goes to column i % columns and row i / columns. With 4 columns and
                // cellWidth 270, child 5 lands at column 1, row 1, so left is 270 and top is
                // cellHeight.
                if (this.mode == Mode.NORMAL || this.mode == Mode.FOLDER) {
                    for (int i = 0; i < getChildCount(); i++) {
                        // More children than cells throws rather than wrapping past the last row.
                        if (i >= mColumnNumber * mRowNumber) {
                            Log.e("Data Crash", "Row : " + mRowNumber + " column: " + mColumnNumber + " index: " + i);
                            throw new RuntimeException("Count is more than max size");
                        }

                        View view = getChildAt(i);

                        // Logic
                        int left = cellWidth * (i % mColumnNumber);
                        int top = (i / mColumnNumber) * cellHeight;
                        int right = left + cellWidth;
                        int bottom = top + cellHeight;

                        view.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
                        view.layout(left, top, right, bottom);

                    }
                }

                // HOME positions come from each child's LayoutParams, and spans multiply the size.
                // For example, indexColumn 1 with xSpan 2 and cellWidth 270 gives left 270 and
                // right 810.
                if (this.mode == Mode.HOME) {
                    for (int i = 0; i < getChildCount(); i++) {
                        // This check compares the number of child views with the cell count, not
                        // the cells their spans cover.
                        if (i >= mColumnNumber * mRowNumber) {
                            throw new RuntimeException("Count is more than max size");
                        }

                        View view = getChildAt(i);
                        // HOME children must carry CellLayout.LayoutParams; addViewHome sets them.
                        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                        // Logic
                        int left = cellWidth * layoutParams.indexColumn;
                        int top = cellHeight * layoutParams.indexRow;
                        int right = left + cellWidth * layoutParams.xSpan;
                        int bottom = top + cellHeight * layoutParams.ySpan;

                        view.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
                        view.layout(left, top, right, bottom);
                    }
                }
            }
        } else {
            // Set Layout dock
            cellHeight = height;
            // Every dock slot is one fifth of the width, and the children are centred as a group.
            // For width 1000 (cellWidth 200): one child starts at 400; two children get margin 100
            // and start at 250 and 550; three get margin 66 and start at 134, 400 and 666; four
            // get margin 50 and start at 25, 275, 525 and 775; five get no margin and start at 0.
            cellWidth = width / MAX_CHILD_IN_DOCK;
            cellHeight = height;

            // With more than five children none of them is measured or laid out in this pass.
            if (getChildCount() <= MAX_CHILD_IN_DOCK) {
                int margin = 0;
                int firstLeft = 0;
                if (getChildCount() == 1) {
                    firstLeft = width / 2 - cellWidth / 2;
                } else if (getChildCount() == 2) {
                    margin = cellWidth / 2;
                    firstLeft = width / 2 - cellWidth - margin / 2;
                } else if (getChildCount() == 3) {
                    margin = cellWidth / 3;
                    firstLeft = width / 2 - cellWidth - cellWidth / 2 - margin;
                } else if (getChildCount() == 4) {
                    margin = cellWidth / 4;
                    firstLeft = width / 2 - margin / 2 - cellWidth * 2 - margin;
                }
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    // Each child is offset by one slot plus one margin from the previous one.
                    int left = firstLeft + i * cellWidth + i * margin;
                    int right = left + cellWidth;

                    view.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
                    // Because cellHeight equals height, the top edge works out to 0 and each child
                    // fills the dock height.
                    view.layout(left, height / 2 - cellHeight / 2, right, height / 2 - cellHeight / 2 + cellHeight);
                }
            }
        }
    }

    /*=============== ADD, REMOVE ===============*/
    public void addViewHome(View child, int column, int row, int xSpan, int ySpan) {
        if (column > mColumnNumber || row > mRowNumber) {
            throw new RuntimeException("Index not valid, row: " + row + " column: " + column);
        }
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, column, row, xSpan, ySpan);
        // Registering this layout as the child's drag listener makes each home item a drop target
        // routed through processDraggingItemApp.
        child.setOnDragListener(this);
        child.setLayoutParams(layoutParams);
        if (child instanceof ItemApp) {
            ((ItemApp) child).setActionEventListener(this);
            child.setTransitionName(((ItemApp) child).getNameItem());
        }
        // Cells are marked before the view is added, so the occupancy grid already reflects the
        // new item when the next layout or drag event runs.
        setOccupied(layoutParams, true);
        addView(child);

    }

    /**
     * Adds an item to the dock at a slot index; an index at or past the end appends. No drag
     * listener is set on dock items, so drags over them reach the dock layout itself.
     */
    public void addViewDock(ItemApp child, int index) {
        child.setTransitionName(child.getNameItem());
        child.setActionEventListener(this);
        if (index >= getChildCount()) {
            addView(child);
        } else {
            addView(child, index);
        }
    }

    /**
     * Adds an item to a NORMAL or FOLDER grid in child order. The cast requires an ItemApp.
     */
    public void addViewNormal(View child) {
        child.setOnDragListener(this);
        ((ItemApp) child).setActionEventListener(this);
        child.setTransitionName(((ItemApp) child).getNameItem());
        addView(child);
    }

    @Override
    public void removeView(View view) {
        // In HOME, removing an item that is on the page frees the cells its params cover.
        if (mode == Mode.HOME) {
            // The membership check lets callers remove mItemHomeTemp freely; without it, removing
            // an absent placeholder would clear cells that another item still fills.
            if (view instanceof ItemApp && indexOfChild(view) != -1) {
                setOccupied(((LayoutParams) view.getLayoutParams()), false);
            }
        }
        super.removeView(view);
    }

    /**
     * Ignores index -1, so callers can pass an indexOfChild result without checking it first.
     */
    @Override
    public void removeViewAt(int index) {
        if (index == -1) {
            return;
        }
        View view = getChildAt(index);
        // In HOME, the removed item's cells are freed before the view goes.
        if (mode == Mode.HOME) {
            if (view instanceof ItemApp) {
                setOccupied(((LayoutParams) view.getLayoutParams()), false);
            }
        }

        super.removeViewAt(index);

    }

    /*=============== DRAG ===============*/
    private StartDragFrom determineStartDrag(ItemApp itemApp) {
        switch (itemApp.getMode()) {
            case HOME:
                mWhereStartDrag = StartDragFrom.HOME;
                break;
            case NORMAL:
                mWhereStartDrag = StartDragFrom.NORMAL;
                break;
            case DOCK:
                mWhereStartDrag = StartDragFrom.DOCK;
                break;
            case WIDGET_DRAGGING:
                mWhereStartDrag = StartDragFrom.WIDGET_PREVIEW;
                break;
        }
        return mWhereStartDrag;
    }

    /**
     * Classifies a point in the item's own coordinates against the icon's bounds. The vertical
     * tests come first, so a point above and to the left of the icon is TOP. With an icon at (40,
     * 20) sized 100×100, the point (30, 60) is LEFT and (30, 10) is TOP.
     */
    private PointLocation getPointLocationInItemApp(ItemApp view, float xPoint, float yPoint) {
        int widthIcon = view.getIconApp().getMeasuredWidth();
        int heightIcon = view.getIconApp().getMeasuredHeight();
        float xIcon = view.getIconApp().getX();
        float yIcon = view.getIconApp().getY();

        if (yPoint < yIcon) {
            return PointLocation.TOP;
        }

        if (yPoint > (yIcon + heightIcon)) {
            return PointLocation.BOTTOM;
        }

        if (xPoint < xIcon) {
            return PointLocation.LEFT;
        }

        if (xPoint > (xIcon + widthIcon)) {
            return PointLocation.RIGHT;
        }
        return PointLocation.CENTER;
    }

    /**
     * Sets or clears every cell from (indexRow, indexColumn) through the span. For example, column
     * 1, row 2 with xSpan 2 and ySpan 1 writes [2][1] and [2][2]. A span reaching past the grid
     * throws ArrayIndexOutOfBoundsException.
     */
    private void setOccupied(LayoutParams layoutParams, boolean set) {
        for (int i = layoutParams.indexRow; i < layoutParams.indexRow + layoutParams.ySpan; i++) { // Row
            for (int j = layoutParams.indexColumn; j < layoutParams.indexColumn + layoutParams.xSpan; j++) { // Column
                if (set) {
                    mOccupied[i][j] = 1;
                } else {
                    mOccupied[i][j] = 0;
                }
            }
        }
    }

    /**
     * Single-cell form, indexed row then column like mOccupied.
     */
    private void setOccupied(int row, int column, boolean set) {
        mOccupied[row][column] = set ? 1 : 0;
    }

    /**
     * Returns the top-left corner (x = column, y = row) of every position where an xSpan × ySpan
     * block covers only free cells, in row-major order. A span larger than the grid throws.
     */
    public ArrayList<Point> findFreeSpan(int xSpan, int ySpan) {
        ArrayList<Point> points = new ArrayList<>();
        if (xSpan > mColumnNumber || ySpan > mRowNumber) {
            throw new RuntimeException("Error");
        }

        for (int indexRow = 0; indexRow <= mRowNumber - ySpan; indexRow++) {
            for (int indexColumn = 0; indexColumn <= mColumnNumber - xSpan; indexColumn++) {
                // A filled top-left cell rejects the position before its full block is scanned.
                if (!checkOccupied(indexRow, indexColumn)) {
                    // Check col and row
                    boolean foundOccupied = false;
                    // The first filled cell inside the block breaks out of both loops.
                    loopRow:
                    for (int i = 0; i < ySpan; i++) {
                        // row

                        loopColumn:
                        for (int j = 0; j < xSpan; j++) {
                            // column
                            if (!checkOccupied(indexRow + i, indexColumn + j)) {
                                continue;
                            } else {
                                foundOccupied = true;
                                break loopColumn;
                            }
                        }

                        if (foundOccupied) {
                            break loopRow;
                        }
                    }

                    if (!foundOccupied) {
                        points.add(new Point(indexColumn, indexRow));
                    }
                }
            }
        }

        // Logs each candidate; the list is returned unchanged.
        for (Point point : points) {
            Log.e("Found", point.x + " " + point.y);
        }

        if (points.size() == 0) {
            Log.e("NotFound", "Free span");
        }

        return points;
    }

    /**
     * Counts free cells across the whole grid, whether or not they touch each other.
     */
    private int countFreeCell() {
        int count = 0;
        for (int i = 0; i < mRowNumber; i++) {
            for (int j = 0; j < mColumnNumber; j++) {
                if (mOccupied[i][j] == 0) {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * Compares only the area with the free-cell total, so it can return true when no contiguous
     * block of that shape exists.
     */
    private boolean checkHasSpaceForParam(LayoutParams layoutParams) {
        return layoutParams.xSpan * layoutParams.ySpan <= countFreeCell();
    }


    /**
     * Indexed row first, then column.
     */
    private boolean checkOccupied(int indexRow, int indexColumn) {
        return mOccupied[indexRow][indexColumn] == 1;
    }

    /**
     * Writes the occupancy grid to the log one row per line.
     */
    private void logOccupied() {
        if (mode == Mode.HOME) {
            Log.e("-----", "Start ----------------------");
        }
        for (int i = 0; i < mRowNumber; i++) {
            String s = "";
            for (int j = 0; j < mColumnNumber; j++) {
                s += mOccupied[i][j] + " ";
            }
            Log.e("Occupied row " + i, s);
        }
        Log.e("-----", "End ----------------------");
    }

    /**
     * Places a 1×1 item in the first free cell, scanning rows top to bottom and columns left to
     * right; on a full grid the child is not added.
     */
    public void addItemAppToFirstEmptyPosition(View child) {
        for (int indexRow = 0; indexRow < mRowNumber; indexRow++) {
            for (int indexColumn = 0; indexColumn < mColumnNumber; indexColumn++) {
                if (mOccupied[indexRow][indexColumn] == 0) {
                    addViewHome(child, indexColumn, indexRow, 1, 1);
                    return;
                }
            }
        }
    }

    /*=============== ITEM TOUCH EVENT ===============*/
    @Override
    public void onItemAppRequestDrag(@NotNull ItemApp itemControlled) {
        // The same DragData goes into the ClipData and into the local state; every handler in this
        // class reads the local state to find the dragged item.
        DragData dragData = new DragData(itemControlled);
        ClipData clipData = new ClipData("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, dragData);
        DragShadowBuilder shadowBuilder = new DragShadowBuilder(itemControlled);

        // startDragAndDrop exists from API 24; older versions use startDrag with the same
        // arguments. Flags 0 keep the drag local to this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            itemControlled.startDragAndDrop(clipData, shadowBuilder, dragData, 0);
        } else {
            itemControlled.startDrag(clipData, shadowBuilder, dragData, 0);
        }
        // Recorded after the drag starts, so handlers in this layout can compare hovered items
        // against it.
        mItemDragging = itemControlled;
    }

    @Override
    public void onItemAppDownTouch(@NotNull ItemApp itemControlled) {
        // Remembers the pressed item so that resetItemTouching can restore its state later.
        itemTouching = itemControlled;
    }

    /**
     * Returns the last pressed item to the normal icon state and cancels its pending handlers and
     * animations.
     */
    public void resetItemTouching() {
        if (itemTouching != null) {
            itemTouching.setState(ItemApp.StateIcon.NORMAL);
            itemTouching.cancelHandleAndAnim();
        }
    }

    /*=============== SWAP ITEM NORMAL AND FOLDER ===============*/
    public void swapItemNormalFolder(ItemApp itemController, boolean isLockDragEnterEvent) {
        if (mItemDragging.isSwipeByLongPress()) {
            return;
        }

        // The lock is taken only on request; the calls shown here pass false and rely on the lock
        // already taken on ENTERED.
        if (isLockDragEnterEvent) {
            mFlagLockItemDragEnterEvent = true;
        }

        int indexOfController = indexOfChild(itemController);
        int indexOfDragging = indexOfChild(mItemDragging);

        // The transition is begun before the remove and add, so both changes animate together over
        // 300 ms; its end releases the drag-enter lock.
        TransitionManager.beginDelayedTransition(this, new ChangeBounds().setDuration(TIME_ANIM_MOVE_ITEM).addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                mFlagLockItemDragEnterEvent = false;
            }
        }));

        // Change index
        removeViewAt(indexOfDragging);
        addView(mItemDragging, indexOfController);
        // The reference is re-read from the new index so that later comparisons use the child now
        // in place.
        mItemDragging = (ItemApp) getChildAt(indexOfController);
    }

    /**
     * Handles drag events on a single item: it previews make-folder or swap on hover, merges into
     * a folder on drop and clears state on exit and end.
     */
    private void processDraggingItemApp(int event, final View view, final DragEvent dragEvent) {
        ItemApp itemApp = (ItemApp) view;
        // The placeholder is not a real target. Leaving it removes it, dropping on it is a drop on
        // the home grid, and every other event is ignored.
        if (itemApp.getTempMode()) {

            if (event == DragEvent.ACTION_DRAG_EXITED) {
                if (indexOfChild(mItemHomeTemp) != -1) {
                    removeView(mItemHomeTemp);
                }
            }

            if (event == DragEvent.ACTION_DROP) {
                onDropItemHome(dragEvent);
            }

            return;
        }

        switch (event) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                // The point is stored on every move so that the delayed classifier sees the latest
                // position.
                mPointItemAppEnterAndLocation.set(dragEvent.getX(), dragEvent.getY());
                // Hovering the dragged item itself, or moving while the lock is held, changes no
                // state.
                if (!mItemDragging.equals(itemApp) && !mFlagLockItemDragEnterEvent) {
                    itemApp.determineState(getPointLocationInItemApp(itemApp, mPointItemAppEnterAndLocation.x, mPointItemAppEnterAndLocation.y));
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                itemApp.setState(ItemApp.StateIcon.NORMAL);
                break;
            case DragEvent.ACTION_DROP:
                // Dropped on itself
                if (mItemDragging.equals(itemApp)) {
                    itemApp.setState(ItemApp.StateIcon.NORMAL);
                    break;
                }
                // Folder merging is allowed only outside folders, and only for items dragged from
                // home, list, dock or shortcut sources.
                if (mode != Mode.FOLDER) {
                    if (!(mItemDragging.getMode() == ItemApp.Mode.HOME || mItemDragging.getMode() == ItemApp.Mode.NORMAL || mItemDragging.getMode() == ItemApp.Mode.DOCK || mItemDragging.getMode() == ItemApp.Mode.SHORTCUT_DRAGGING)) {
                        break;
                    }

                    // Check two object is same if is same return
                    if (Tool.haveSameItem(itemApp.getListAppAndShortcutModel(), mItemDragging.getListAppAndShortcutModel())) {
                        Toast.makeText(getContext(), "Can not add the same item", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The target returns to its normal state before it absorbs the dragged item's
                    // models.
                    itemApp.setState(ItemApp.StateIcon.NORMAL);

                    // Add item to itemcontroller create folder
                    itemApp.addModelToMakeFolder(mItemDragging.getListAppAndShortcutModel());

                    // Remove itemDragging

                    int index = indexOfChild(mItemDragging);

                    // The removal is animated; if the dragged item is not in this layout,
                    // indexOfChild gives -1 and removeViewAt ignores it.
                    TransitionManager.beginDelayedTransition(this, new ChangeBounds().setDuration(TIME_ANIM_MOVE_ITEM));
                    removeViewAt(index);

                    // Clear item temp (CellLayoutHome)
                    removeView(mItemHomeTemp);
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                itemApp.setState(ItemApp.StateIcon.NORMAL);
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // Clear item temp (CellLayoutHome)
                removeView(mItemHomeTemp);

                mPointItemAppEnterAndLocation.set(dragEvent.getX(), dragEvent.getY());
                // A drag that started in another layout reaches here with no dragged item
                // recorded, so it is taken from the local state.
                if (mItemDragging == null) {
                    mItemDragging = ((DragData) dragEvent.getLocalState()).getItemApp();
                }
                // Entering a different item takes the lock and schedules two tasks. After 70 ms,
                // the latest pointer position decides the action: outside HOME, the icon centre
                // means make-folder (or swap inside a folder) and an edge means swap; in HOME it
                // is always make-folder. After 390 ms, the lock is released.
                if (!mItemDragging.equals(itemApp) && !mFlagLockItemDragEnterEvent) {
                    // Set this flag
                    mFlagLockItemDragEnterEvent = true;

                    // Handler() binds to the looper of the thread delivering drag events, so the
                    // tasks run there in order.
                    new Handler().postDelayed(() -> {
                        PointLocation location = getPointLocationInItemApp(itemApp, mPointItemAppEnterAndLocation.x, mPointItemAppEnterAndLocation.y);

                        if (mode != Mode.HOME) {
                            if (location == PointLocation.CENTER) {
                                if (mode != Mode.FOLDER) {
                                    itemApp.setState(ItemApp.StateIcon.MAKE_FOLDER);
                                } else {
                                    swapItemNormalFolder(itemApp, false);
                                }
                            } else {
                                swapItemNormalFolder(itemApp, false);
                            }
                        } else {
                            itemApp.setState(ItemApp.StateIcon.MAKE_FOLDER);
                        }
                    }, TIME_WAIT_DETERMINE_POINT);

                    // 390 ms covers the 70 ms wait plus the 300 ms move animation, so a swap
                    // finishes before new enters are honoured.
                    new Handler().postDelayed(() -> {
                        // Reset this flag
                        mFlagLockItemDragEnterEvent = false;
                    }, 390);
                }
                break;
        }
    }

    /**
     * Finishes a drop on the home grid. A HOME item is re-created as a new 1×1 item at the last
     * pointer cell, NORMAL and DOCK items are copied into the placeholder's cell, and shortcuts
     * are requested from HomeActivity at that cell. Other modes add nothing.
     */
    private void onDropItemHome(DragEvent dragEvent) {
        // Clear item temp (CellLayoutHome)
        removeView(mItemHomeTemp);
        // The item comes from the drag's local state, so a drop that started in another layout is
        // handled as well.
        ItemApp itemApp = ((DragData) dragEvent.getLocalState()).getItemApp();
        switch (itemApp.getMode()) {
            case HOME:
                removeView(mItemHomeTemp);
                // Clear itemApp (CellLayoutHome)
                removeView(itemApp);

                addViewHome(new ItemApp(this.getContext(),
                                itemApp.getListAppAndShortcutModel(),
                                ItemApp.Mode.HOME,
                                ItemApp.StateIcon.NORMAL,
                                itemApp.getNameItem()),
                        mIndexDragging[0], mIndexDragging[1], 1, 1);
                break;
            case NORMAL:
            case DOCK:
                addViewHome(new ItemApp(this.getContext(),
                        itemApp.getListAppAndShortcutModel(), ItemApp.Mode.HOME, ItemApp.StateIcon.NORMAL, itemApp.getNameItem()),
                        ((LayoutParams) mItemHomeTemp.getLayoutParams()).indexColumn,
                        ((LayoutParams) mItemHomeTemp.getLayoutParams()).indexRow,
                        1, 1);
                break;
            case SHORTCUT_DRAGGING:
                removeView(mItemHomeTemp);
                if (itemApp.isShortcut()) {
                    ResolveInfo resolveInfo = (ResolveInfo) itemApp.getObjectWidgetShortcut();
                    // requestCreateShortcut takes the row before the column.
                    HomeActivity.Companion.getInstance().requestCreateShortcut(resolveInfo, ((LayoutParams) mItemHomeTemp.getLayoutParams()).indexRow, ((LayoutParams) mItemHomeTemp.getLayoutParams()).indexColumn);
                }
                break;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        try {
            int action = dragEvent.getAction();

            if (view instanceof ItemApp) {
                processDraggingItemApp(action, view, dragEvent);
            } else if (view instanceof CellLayout) {
                Mode cellMode = ((CellLayout) view).mode;
                if (cellMode == Mode.HOME) {
                    processDraggingCellHome(action, view, dragEvent);
                } else if (cellMode == Mode.DOCK) {
                    processDraggingCellDock(action, view, dragEvent);
                } else if (cellMode == Mode.NORMAL) {
                    // A NORMAL grid only records the dragged item and its origin at drag start;
                    // hover behaviour comes from its items.
                    if (action == DragEvent.ACTION_DRAG_STARTED) {
                        mItemDragging = ((DragData) dragEvent.getLocalState()).getItemApp();
                        determineStartDrag(mItemDragging);
                    }
                } else if (cellMode == Mode.FOLDER) {
                    // A folder grid records the dragged item at start; swaps and hover states come
                    // from its items.
                    if (action == DragEvent.ACTION_DRAG_STARTED) {
                        mItemDragging = ((DragData) dragEvent.getLocalState()).getItemApp();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DragError", e.getMessage());
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Becomes true on the first LOCATION event in the dock or on exitDock. If it is still false 30
     * ms after DRAG_STARTED, the dock removes the dragged item.
     */
    private boolean isDragDockLocationExit = false;

    /**
     * Builds a [row][column] map in which -1 marks a free cell and any other value is the index of
     * the last child covering that cell; every child must carry CellLayout.LayoutParams.
     */
    private int[][] getTempOccupied() {
        int[][] temp = new int[mRowNumber][mColumnNumber];
        for (int i = 0; i < mRowNumber; i++) {
            for (int j = 0; j < mColumnNumber; j++) {
                temp[i][j] = -1; // Item available
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            for (int indexRow = layoutParams.indexRow; indexRow < layoutParams.indexRow + layoutParams.ySpan; indexRow++) {
                for (int indexColumn = layoutParams.indexColumn; indexColumn < layoutParams.indexColumn + layoutParams.xSpan; indexColumn++) {
                    temp[indexRow][indexColumn] = i;
                }
            }
        }

        return temp;
    }

    /**
     * Handles drags over the home grid: it sizes the widget preview at start, keeps the
     * placeholder under the pointer while moving, drops into a cell and removes the placeholder at
     * the end.
     */
    private void processDraggingCellHome(int event, View view, DragEvent dragEvent) {
        switch (event) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Set value for dragging view
                mItemDragging = ((DragData) dragEvent.getLocalState()).getItemApp();

                StartDragFrom whereStartDrag = determineStartDrag(mItemDragging);
                ItemApp itemDragging = ((DragData) dragEvent.getLocalState()).getItemApp();

                // Widget previews are accepted only if the widget's needed cell count fits within
                // the free-cell total; the placeholder then takes the widget's minimum span.
                if (whereStartDrag == StartDragFrom.WIDGET_PREVIEW) {
                    if (itemDragging.getCellNeed() <= countFreeCell()) {
                        mFlagEnoughSpaceToDragWidget = true;
                    } else {
                        mFlagEnoughSpaceToDragWidget = false;
                    }

                    Log.e("CountCell", "Free: " + countFreeCell() + " need: " + itemDragging.getCellNeed());

                    if (mFlagEnoughSpaceToDragWidget) {
                        // getSpanMin() holds the column span (width) at [0] and the row span at [1].
                        int spanXRequest = itemDragging.getSpanMin()[0];
                        int spanYRequest = itemDragging.getSpanMin()[1];
                        mItemHomeTemp.setWidgetTempMode(spanXRequest, spanYRequest, (AppWidgetProviderInfo) itemDragging.getObjectWidgetShortcut());
                    } else {
                        Toast.makeText(getContext(), "Not enough space", Toast.LENGTH_SHORT).show();
                    }
                }

                // Seeds the target cell from the start point so that a drop without any LOCATION
                // event still has a cell.
                mIndexDragging = findLocation(dragEvent.getX(), dragEvent.getY());

                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                mItemDragging = ((DragData) dragEvent.getLocalState()).getItemApp();
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                onDropItemHome(dragEvent);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // Every HOME layout that receives the end event removes its own placeholder.
                removeView(mItemHomeTemp);
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                // Logic walking item app in cell layout

                mIndexDragging = findLocation(dragEvent.getX(), dragEvent.getY());

                ItemApp itemDraggingDragLocation = ((DragData) dragEvent.getLocalState()).getItemApp();

                // This call also re-sets mWhereStartDrag for the item being moved.
                if (determineStartDrag(itemDraggingDragLocation) == StartDragFrom.WIDGET_PREVIEW) {
                    if (!mFlagEnoughSpaceToDragWidget) {
                        return;
                    }

                    int spanXRequest = itemDraggingDragLocation.getSpanMin()[0];
                    int spanYRequest = itemDraggingDragLocation.getSpanMin()[1];

                    int cellWidthHome = DeviceInfo.WIDTH_CELLLAYOUT_MODE_HOME / PrefManager.getSizeAppHome(App.Companion.getInstance()).getColumn();
                    int cellHeightHome = DeviceInfo.HEIGHT_CELLLAYOUT_MODE_HOME_PINCH / PrefManager.getSizeAppHome(App.Companion.getInstance()).getRow();


                    // A widget whose minimum span equals the whole grid gets the placeholder over
                    // every cell from (0, 0), added once.
                    if (spanXRequest == mColumnNumber && spanYRequest == mRowNumber) {
                        if (indexOfChild(mItemHomeTemp) == -1) {
                            addViewHome(mItemHomeTemp, 0, 0, mColumnNumber, mRowNumber);
                        }
                        return;
                    }

                    int targetCol = mIndexDragging[0];
                    int targetRow = mIndexDragging[1];

                    int[] foundCell = new int[2];
                    int[] foundSpan = new int[2];


                    // findNearestArea
                    int touchingX = (int) dragEvent.getX();
                    int touchingY = (int) dragEvent.getY();

                    // The occupancy array is indexed [column][row], as findNearestArea expects. A
                    // newly created array is all false, so every position counts as free in this
                    // search.
                    findNearestArea(touchingX, touchingY, spanXRequest, spanYRequest, spanXRequest, spanYRequest, true, foundCell, foundSpan, new boolean[mColumnNumber][mRowNumber]);

                    Log.e("Result", foundCell[0] + ":" + foundCell[1] + " ---- " + foundSpan[0] + ":" + foundSpan[1]);

                    return;
                } else {
                    // If the cell under the pointer is free, the placeholder is taken out so it
                    // can be re-added there. Over a filled cell, including the placeholder's own
                    // cell, a present placeholder stays where it is.
                    if (!checkOccupied(mIndexDragging[1], mIndexDragging[0])) {
                        if (indexOfChild(mItemHomeTemp) != -1) {
                            removeView(mItemHomeTemp);
                        }
                    }
                    if (indexOfChild(mItemHomeTemp) == -1) {
                        addViewHome(mItemHomeTemp, mIndexDragging[0], mIndexDragging[1], 1, 1);
                    }
                }
                break;
        }
    }

    /**
     * Finds the cell nearest to the given pixel position for an area of at least minSpanX x minSpanY.
     * When ignoreOccupied is set, positions covering cells marked in occupied are skipped and the
     * span is grown towards spanX x spanY as far as free cells allow.
     *
     * @return The X, Y cell of the best area, or -1, -1 if none was found
     */
    int[] findNearestArea(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY,
                          boolean ignoreOccupied, int[] result, int[] resultSpan, boolean[][] occupied) {
        // Ensures the Rect pool is filled; each visited position borrows one Rect, and the grid
        // has at most rows × columns positions.
        lazyInitTempRectStack();

        // approximate the dragging item as being centered above the touching position
        int[] touchXY =
                new int[]{(int) (pixelX - (cellWidth * (spanX - 1)) / 2.0f),
                        (int) (pixelY - (cellHeight * (spanY - 1)) / 2.0f)};

        // When a result array is given it is filled in place and returned.
        int[] bestXY = result != null ? result : new int[2];
        double bestDistance = Double.MAX_VALUE;

        Rect okayRegion = new Rect(-1, -1, -1, -1);
        final Stack<Rect> validRegions = new Stack<>();
        final int countX = mColumnNumber;
        final int countY = mRowNumber;

        // Invalid or inverted spans return the result array untouched.
        if (minSpanX <= 0 || minSpanY <= 0 || spanX <= 0 || spanY <= 0 ||
                spanX < minSpanX || spanY < minSpanY) {
            return bestXY;
        }

        // Only start positions where the minimum span fits inside the grid are visited; for
        // example, 4 columns with minSpanX 2 gives x from 0 to 2.
        for (int y = 0; y < countY - (minSpanY - 1); y++) {
            loop:
            for (int x = 0; x < countX - (minSpanX - 1); x++) {
                int xSize = minSpanX;
                int ySize = minSpanY;
                if (ignoreOccupied) {
                    // First, let's see if this thing fits anywhere
                    for (int i = 0; i < minSpanX; i++) {
                        for (int j = 0; j < minSpanY; j++) {
                            // A single occupied cell in the minimum block skips this start
                            // position.
                            if (occupied[x + i][y + j]) {
                                continue loop;
                            }
                        }
                    }

                    // We know that the item will fit at _some_ acceptable size, now let's see
                    // how big we can make it. We'll alternate between incrementing x and y spans
                    // until we hit a limit.
                    boolean incX = true;
                    // For example, with a minimum of 1×1, a target of 2×2 and all cells free at
                    // (0, 0), the loop grows xSize to 2, then ySize to 2, and stops.
                    boolean hitMaxX = xSize >= spanX;
                    boolean hitMaxY = ySize >= spanY;
                    while (!(hitMaxX && hitMaxY)) {
                        if (incX && !hitMaxX) {
                            for (int j = 0; j < ySize; j++) {
                                // A growth step stops at the grid edge or at the first occupied
                                // cell of the new column.
                                if (x + xSize > countX - 1 || occupied[x + xSize][y + j]) {
                                    // We can't move out horizontally
                                    hitMaxX = true;
                                }
                            }
                            if (!hitMaxX) {
                                xSize++;
                            }
                        } else if (!hitMaxY) {
                            for (int i = 0; i < xSize; i++) {
                                if (y + ySize > countY - 1 || occupied[x + i][y + ySize]) {
                                    // We can't move out vertically
                                    hitMaxY = true;
                                }
                            }
                            if (!hitMaxY) {
                                ySize++;
                            }
                        }
                        // Growth also stops once the requested span is reached.
                        hitMaxX |= xSize >= spanX;
                        hitMaxY |= ySize >= spanY;
                        incX = !incX;
                    }
                } else {
                    // Without occupancy checks the size is recorded as -1 × -1 and passed on to
                    // resultSpan.
                    xSize = -1;
                    ySize = -1;
                }
                int[] cellXY = mTmpXY;
                // Distance is measured from the top-left cell's centre to the shifted touch point.
                cellToCenterPoint(x, y, cellXY);

                Rect currentRect = mTempRectStack.pop();

                currentRect.set(x, y, x + xSize, y + ySize);

                // A position whose area lies inside an earlier valid area cannot win on distance
                // alone.
                boolean contained = false;
                for (Rect r : validRegions) {
                    if (r.contains(currentRect)) {
                        contained = true;
                        break;
                    }
                }

                validRegions.push(currentRect);
                double distance = Math.sqrt(Math.pow(cellXY[0] - touchXY[0], 2) + Math
                        .pow(cellXY[1] - touchXY[1], 2));


                // The nearest uncontained position wins, and ties go to the later one. Any area
                // that contains the current best region also replaces it.
                if ((distance <= bestDistance && !contained) ||
                        currentRect.contains(okayRegion)) {
                    bestXY[0] = x;
                    bestXY[1] = y;
                    if (resultSpan != null) {
                        resultSpan[0] = xSize;
                        resultSpan[1] = ySize;
                    }

                    okayRegion.set(currentRect);
                    bestDistance = distance;
                }
            }
        }

        // With no candidate, the result is -1, -1.
        if (bestDistance == Double.MAX_VALUE) {
            bestXY[0] = -1;
            bestXY[1] = -1;
        }

        // Borrowed rects go back to the pool for the next search.
        recycleTempRects(validRegions);
        return bestXY;
    }

    /**
     * Given a cell coordinate, return the point that represents the center of the cell
     *
     * @param cellX X coordinate of the cell
     * @param cellY Y coordinate of the cell
     * @param result Array of 2 ints to hold the x and y coordinate of the point
     */
    void cellToCenterPoint(int cellX, int cellY, int[] result) {
        regionToCenterPoint(cellX, cellY, 1, 1, result);
    }

    /**
     * Given a cell coordinate and span return the point that represents the center of the region
     *
     * @param cellX X coordinate of the cell
     * @param cellY Y coordinate of the cell
     *
     * @param result Array of 2 ints to hold the x and y coordinate of the point
     */
    void regionToCenterPoint(int cellX, int cellY, int spanX, int spanY, int[] result) {
        final int cellWidth = this.cellWidth;
        final int cellHeight = this.cellHeight;
        final int hStartPadding = getPaddingLeft();
        final int vStartPadding = getPaddingTop();
        result[0] = hStartPadding + cellX * cellWidth + (spanX * cellWidth) / 2;
        result[1] = vStartPadding + cellY * cellHeight + (spanY * cellHeight) / 2;
    }

    /**
     * Moves every borrowed rect back into the pool.
     */
    private void recycleTempRects(Stack<Rect> used) {
        while (!used.isEmpty()) {
            mTempRectStack.push(used.pop());
        }
    }

    /**
     * Fills the pool only when it is empty, one Rect per grid cell.
     */
    private void lazyInitTempRectStack() {
        if (mTempRectStack.isEmpty()) {
            for (int i = 0; i < mRowNumber * mColumnNumber; i++) {
                mTempRectStack.push(new Rect());
            }
        }
    }

    /**
     * Index of the entry that exitDock last looked up, -1 if the dragged item was not in the dock.
     */
    public int indexLastExit = 0;
    /**
     * y of the last LOCATION event in the dock. An exit counts as leaving the dock only if this is
     * above 80% of its height; with a height of 200, exiting at y 40 removes the item and exiting
     * at y 180 does not.
     */
    private float mLastYLocationDock = 0;

    /**
     * Handles drags over the dock: it inserts an outline copy at the nearest slot while moving,
     * removes the entry when the drag leaves upward and resets item states on drop and end.
     */
    private void processDraggingCellDock(int event, View view, DragEvent dragEvent) {
        ItemApp itemApp = ((DragData) dragEvent.getLocalState()).getItemApp();

        switch (event) {
            case DragEvent.ACTION_DRAG_STARTED:
                isDragDockLocationExit = false;
                determineStartDrag(itemApp);

                // 30 ms after the start, if no LOCATION has arrived yet, the dragged item is
                // removed when the last recorded y is above the 80% line. That y may still hold
                // the value from the previous drag.
                new Handler().postDelayed(() -> {
                    Log.e("Dock", "Start: " + isDragDockLocationExit + " " + mLastYLocationDock + " " + getMeasuredHeight() * 0.8f);
                    if (!isDragDockLocationExit) {
                        if (mLastYLocationDock < (getMeasuredHeight() * 0.8f)) {
                            exitDock(itemApp);
                        }
                    }
                }, 30);
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                if (mLastYLocationDock < (getMeasuredHeight() * 0.8f)) {
                    exitDock(itemApp);
                }
                break;
            case DragEvent.ACTION_DROP:
                // Every dock item returns to its normal state after the drop.
                for (int i = 0; i < getChildCount(); i++) {
                    ((ItemApp) getChildAt(i)).setState(ItemApp.StateIcon.NORMAL);
                }
                // Item moved from home into the dock leaves its old parent
                if (mWhereStartDrag == StartDragFrom.HOME && itemApp.getParent() != null) {
                    // A drag that began on home leaves its old parent; the copy inserted into the
                    // dock remains.
                    boolean fromCellLayout = itemApp.getParent() instanceof CellLayout;
                    ((ViewGroup) itemApp.getParent()).removeView(itemApp);
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                isDragDockLocationExit = false;
                mFlagItemAddedToDock = false;
                // The end of the drag resets both dock flags and every item's state, whether or
                // not the drop landed here.
                for (int i = 0; i < getChildCount(); i++) {
                    ((ItemApp) getChildAt(i)).setState(ItemApp.StateIcon.NORMAL);
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                mLastYLocationDock = dragEvent.getY();
                Log.e("LastLocat", "" + mLastYLocationDock);

                isDragDockLocationExit = true;
                mPointItemAppEnterAndLocation.set(dragEvent.getX(), dragEvent.getY());


                // Add View
                int firstLeft;
                int firstMargin;
                int division1;
                // A copy is inserted only when no dock child equals the dragged item.
                int indexSame = checkSameDock(itemApp);
                if (indexSame == -1) {
                    mFlagItemAddedToDock = true;
                    ItemApp item = new ItemApp(this.getContext(), itemApp.getListAppAndShortcutModel(), ItemApp.Mode.DOCK, ItemApp.StateIcon.OUTLINE, itemApp.getNameItem());
                    // The insertion animates the existing children sliding apart.
                    TransitionManager.beginDelayedTransition(this, new ChangeBounds());
                    switch (getChildCount()) {
                        case 0:
                            addViewDock(item, 0);
                            break;
                        case 1:
                            // With one child, the left half of the dock inserts before it and the
                            // right half after it.
                            if (dragEvent.getX() < getMeasuredWidth() / 2) {
                                addViewDock(item, 0);
                            } else {
                                addViewDock(item, 1);
                            }
                            break;
                        case 2:
                            // The boundaries are the centres of the existing children. For width
                            // 1000 (cellWidth 200), two children start at 250 with margin 100,
                            // giving centres 350 and 650, so x 500 inserts at index 1.
                            firstLeft = getLeftFirstAndMarginDock(2)[0];
                            firstMargin = getLeftFirstAndMarginDock(2)[1];

                            int center1 = firstLeft + cellWidth / 2;
                            int center2 = firstLeft + cellWidth + firstMargin + cellWidth / 2;

                            if (dragEvent.getX() < center1) {
                                addViewDock(item, 0);
                            } else if (dragEvent.getX() > center1 && dragEvent.getX() < center2) {
                                addViewDock(item, 1);
                            } else if (dragEvent.getX() > center2) {
                                addViewDock(item, 2);
                            }

                            break;
                        case 3:
                            firstLeft = getLeftFirstAndMarginDock(3)[0];
                            firstMargin = getLeftFirstAndMarginDock(3)[1];
                            // Each boundary lies one slot plus one margin after the previous one,
                            // matching the three-child positions of onLayout.
                            division1 = firstLeft + cellWidth / 2;
                            int division2 = division1 + cellWidth + firstMargin;
                            int division3 = division2 + cellWidth + firstMargin;

                            if (dragEvent.getX() < division1) {
                                addViewDock(item, 0);
                            } else if (dragEvent.getX() >= division1 && dragEvent.getX() < division2) {
                                addViewDock(item, 1);
                            } else if (dragEvent.getX() >= division2 && dragEvent.getX() < division3) {
                                addViewDock(item, 2);
                            } else if (dragEvent.getX() >= division3) {
                                addViewDock(item, 3);
                            }
                            break;
                        case 4:
                            firstLeft = getLeftFirstAndMarginDock(4)[0];
                            firstMargin = getLeftFirstAndMarginDock(4)[1];
                            // The same centre boundaries for four children; a fifth child fills
                            // the dock, and there is no case for inserting a sixth.
                            division1 = firstLeft + cellWidth / 2;
                            int boundary2 = division1 + cellWidth + firstMargin;
                            int boundary3 = boundary2 + cellWidth + firstMargin;
                            int boundary4 = boundary3 + cellWidth + firstMargin;

                            if (dragEvent.getX() < division1) {
                                addViewDock(item, 0);
                            } else if (dragEvent.getX() >= division1 && dragEvent.getX() < boundary2) {
                                addViewDock(item, 1);
                            } else if (dragEvent.getX() >= boundary2 && dragEvent.getX() < boundary3) {
                                addViewDock(item, 2);
                            } else if (dragEvent.getX() >= boundary3 && dragEvent.getX() < boundary4) {
                                addViewDock(item, 3);
                            } else if (dragEvent.getX() > boundary4) {
                                addViewDock(item, 4);
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Removes the dragged item's dock entry, animated, but only if it was inserted during this
     * drag or the drag began in the dock.
     */
    private void exitDock(final ItemApp itemApp) {
        isDragDockLocationExit = true;
        indexLastExit = checkSameDock(itemApp);
        if ((indexLastExit != -1 && mFlagItemAddedToDock) || (indexLastExit != -1 && mWhereStartDrag == StartDragFrom.DOCK)) {
            TransitionManager.beginDelayedTransition(this, new ChangeBounds());
            removeViewAt(indexLastExit);
        }
    }

    /**
     * Returns the index of the first child equal to the item, or -1.
     */
    private int checkSameDock(ItemApp itemApp) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).equals(itemApp)) {
                return i;
            }
        }
        return -1;
    }

    private void logHome(String content) {
        Log.e("HomeDrag", content);
    }

    // return [firstLeft, margin]
    private int[] getLeftFirstAndMarginDock(int numberIconInDock) {
        int[] result = new int[2];
        switch (numberIconInDock) {
            case 0:
                break;
            case 1:
                result[0] = getWidth() / 2 - cellWidth / 2;
                result[1] = 0;
                break;
            case 2:
                result[1] = (cellWidth / 2);
                result[0] = getWidth() / 2 - cellWidth - result[1] / 2;
                break;
            case 3:
                result[1] = (cellWidth / 3);
                result[0] = getWidth() / 2 - cellWidth - cellWidth / 2 - result[1];
                break;
            case 4:
                result[1] = (cellWidth / 4);
                result[0] = getWidth() / 2 - result[1] / 2 - result[1] - cellWidth * 2;
                break;
            case 5:
                result[1] = 0;
                result[0] = 0;
                break;
        }
        return result;
    }

    /**
     * Returns false unless both arrays have exactly two entries.
     */
    public boolean compareLocation(int[] a, int[] b) {
        // [0]: x
        // [1]: y
        if (a.length != 2 || b.length != 2) {
            return false;
        }
        return a[0] == b[0] && a[1] == b[1];
    }


    /**
     * Converts a pixel position to [column, row] and clamps it to the last column and row. For
     * example, x 600 with cellWidth 270 gives column 2, and x 1100 on a 4-column grid gives 4,
     * clamped to 3.
     */
    public int[] findLocation(float x, float y) {
        int resultX = (int) x / cellWidth;
        int resultY = (int) y / cellHeight;

        if (resultX >= mColumnNumber) {
            resultX = mColumnNumber - 1;
        }

        if (resultY >= mRowNumber) {
            resultY = mRowNumber - 1;
        }

        int[] result = new int[2];
        result[0] = resultX;
        result[1] = resultY;
        return result;
    }

    /**
     * Part of an item's icon where the drag point lies; getPointLocationInItemApp never returns
     * NONE.
     */
    public enum PointLocation {
        TOP, LEFT, RIGHT, BOTTOM, CENTER, NONE
    }

    /**
     * Clip item whose text is the item's name; the ItemApp reference itself travels in the drag's
     * local state.
     */
    public static class DragData extends ClipData.Item {
        private ItemApp itemApp;

        public ItemApp getItemApp() {
            return itemApp;
        }

        public DragData(ItemApp itemApp) {
            super(itemApp.getNameItem());
            this.itemApp = itemApp;
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Default params place a child at cell (0, 0) with a 1×1 span. Children added without
        // CellLayout params, such as dock and list items, receive these.
        return new LayoutParams(cellWidth, cellHeight, 0, 0, 1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // The given params are ignored, so their size is not carried over.
        return generateDefaultLayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only CellLayout.LayoutParams pass; any other type is swapped for default params when the
        // view is added.
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return generateDefaultLayoutParams();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // HOME consumes every touch; other modes let touches pass through.
        if (mode == Mode.HOME) {
            event.getActionMasked();
            return true;
        }
        return false;
    }

    /**
     * Cell position and span of a child in the grid, used by HOME layout and occupancy.
     */
    public static final class LayoutParams extends ViewGroup.LayoutParams {

        public int width = ViewGroup.LayoutParams.MATCH_PARENT;
        public int height = ViewGroup.LayoutParams.MATCH_PARENT;
        public int indexColumn = 0;
        public int indexRow = 0;
        public int xSpan = 1;
        public int ySpan = 1;

        public LayoutParams(int width, int height, int indexColumn, int indexRow, int xSpan, int ySpan) {
            super(width, height);
            this.indexRow = indexRow;
            this.indexColumn = indexColumn;
            this.xSpan = xSpan;
            this.ySpan = ySpan;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof LayoutParams) {
                return this.indexColumn == ((LayoutParams) obj).indexColumn &&
                        this.indexRow == ((LayoutParams) obj).indexRow &&
                        this.xSpan == ((LayoutParams) obj).xSpan &&
                        this.ySpan == ((LayoutParams) obj).ySpan;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CellLayout) {
            return this.getId() == ((CellLayout) obj).getId();
        }
        return false;
    }

    /**
     * Reduces a millisecond time to an int by subtracting multiples of Integer.MAX_VALUE until the
     * remainder drops below Integer.MAX_VALUE. For example, 3,000,000,000 returns 852,516,353 on
     * the first pass.
     */
    public int getId(long modTime) {
        long value = modTime;
        int id = 0;
        boolean flagBreak = false;
        for (int i = 1; !flagBreak; i++) {
            long rest = value - Integer.MAX_VALUE * i;
            if (rest < Integer.MAX_VALUE) {
                id = (int) (rest);
                flagBreak = true;
            } else {
                value -= Integer.MAX_VALUE;
            }
        }
        return id;
    }


    public void reOrderViewForFreeSpan(int row, int column, int rowSpan, int columnSpan) {
        for (int indexRow = row; indexRow <= row + rowSpan; indexRow++) {
            for (int indexColumn = column; indexColumn <= column + columnSpan; indexColumn++) {
            }
        }
    }
}
