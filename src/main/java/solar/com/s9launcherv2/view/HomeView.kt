/*
 * Hosts a home frame and an app list frame, plus an frMo overlay that fades along with the list,
 * and switches between them by vertical finger gestures. onInterceptTouchEvent records each
 * pointer's first and latest position in SparseArrays keyed by pointer id. It takes the gesture
 * over once one finger moves far and steeply enough: a fast move runs the fixed onSwipe animation,
 * and a slow one enters walker mode. In walker mode onTouchEvent drags both frames through
 * onWalker, and onUnTouchAll settles them on release. isHomeShow marks the front frame, getAlpha
 * and getScale map drag distance to paired values, and lockEvent briefly blocks new decisions.
 */
package solar.com.s9launcherv2.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.os.Handler
import android.support.v4.app.FragmentManager
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.screen.AppListFragment
import solar.com.s9launcherv2.screen.home.AppHomeFragment
import solar.com.s9launcherv2.screen.home.HomeFragment
import solar.com.s9launcherv2.tool.DeviceInfo
import solar.com.s9launcherv2.tool.Tool

/**
 * A single-finger move is taken over only when the angle from Tool.getDegreeWithOx between its
 * first and latest point exceeds this value; smaller angles stay with the children.
 */
const val ANGLE_DEGREE_TEST = 60
/**
 * Smallest scale that getScale gives a frame: the leaving frame shrinks to it and the arriving one
 * grows from it.
 */
const val SCALE_MIN = 0.9f
/**
 * Fractions of DeviceInfo.HOME_SCREEN_TRANSLATION_Y where the fade and scale phases change. The
 * arriving frame starts appearing at 0.2 of it, and the leaving frame is fully faded and shrunk at
 * 0.4 of it.
 */
const val ANIM_NODE_1 = 0.2f
const val ANIM_NODE_2 = 0.4f
/**
 * Upper bound, in ms, between touch-down and the move that passes the distance threshold for the
 * gesture to count as a swipe rather than a drag.
 */
const val TIME_MIN_SWIPE = 110L
/**
 * How long, in ms, the private lockEvent keeps mFlagBlockEvent set.
 */
const val TIME_LOCK_EVENT = 100L
/**
 * Duration of both the full swipe animation and the settle animations in onUnTouchAll.
 */
const val DURATION_SWIPE_ANIM = 200L

class HomeView(context: Context?, attrs: AttributeSet?) : FrameLayout(context,attrs) {
    /**
     * True while the home frame is the screen in front. onSwipe flips it when its animation
     * starts, and onUnTouchAll sets it when a drag settles.
     */
    var isHomeShow : Boolean  = true

    /**
     * While set, onInterceptTouchEvent keeps its current decision and makes no new one.
     */
    private var mFlagBlockEvent : Boolean = false
    /**
     * Makes the angle test run only once per gesture, on the first move beyond the distance
     * threshold.
     */
    private var mFlagCheckedAngle : Boolean = false
    /**
     * Stays set after a pinch has fired, so the pinch fires once until one of the two fingers
     * lifts.
     */
    private var mFlagCheckTwoPoint : Boolean = false  // flag check pinch

    /**
     * Value returned from onInterceptTouchEvent. Once it is true, the gesture's following events
     * go to onTouchEvent instead of the children.
     */
    private var isDraggingOrHandleHomeView = false
    /**
     * Set when a slow vertical drag starts. onTouchEvent then moves the frames with the finger and
     * settles them on ACTION_UP.
     */
    private var mFlagWalkerMode : Boolean = false
    private var viewDragging : ViewDragging? = null
    private var mDirectionStartWalk  = Direction.NONE

    private val mPointDown = PointF()
    /**
     * Latest position and time per pointer id, updated in place on every move.
     */
    private var mPointsUpdate = SparseArray<PointGesture>()
    /**
     * Position and time per pointer id when the pointer went down. It stays fixed as the reference
     * for distance, angle and timing.
     */
    private var mPointsFirst = SparseArray<PointGesture>()
    /**
     * Finger position at the moment walker mode began, not the touch-down point. onWalker and
     * onUnTouchAll measure drag distance from its y.
     */
    private var pointStartWalker = PointF()


    init {
        init()
    }

    /**
     * Public switch that sets or clears the block flag directly, without the timed release of the
     * private lockEvent().
     */
    fun lockEvent(lock: Boolean) {
        mFlagBlockEvent = lock
    }

    /**
     * Only the list frame is toggled; isHomeShow is left unchanged.
     */
    fun hide(isHide : Boolean){
        if (isHide) findViewById<FrameLayout>(R.id.appListFrame).visibility = View.GONE
        else findViewById<FrameLayout>(R.id.appListFrame).visibility = View.VISIBLE
    }

    /**
     * Inflates with attachToRoot true, so the layout's root becomes child 0 of this view;
     * findTouchView relies on that child being a ViewGroup.
     */
    private fun init() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.custome_frame_home_view, this, true)
    }

    /**
     * Adds the singleton list and home fragments to their frames in two separate transactions.
     * commitAllowingStateLoss lets this run even after the host's state has been saved.
     */
    fun initView(childManager: FragmentManager){
        childManager.beginTransaction().add(com.s9launcher.s9iconpack.s9themewallpaper.R.id.appListFrame, AppListFragment.getInstance()).commitAllowingStateLoss()
        childManager.beginTransaction().add(com.s9launcher.s9iconpack.s9themewallpaper.R.id.appHomeFrame, AppHomeFragment.getInstance()).commitAllowingStateLoss()
    }


    /**
     * Returns the deepest visible view whose hit rectangle contains (x, y). Children are scanned
     * from last to first, so the one drawn on top wins, and if no child matches the group itself
     * is returned. A HomeView argument is first replaced by its inflated root child, and x and y
     * are passed unchanged to each level.
     */
    private fun findTouchView(viewGroup: ViewGroup, x: Int, y: Int): View? {
        var viewGroup = viewGroup
        if (viewGroup is HomeView) {
            viewGroup = viewGroup.getChildAt(0) as ViewGroup
            return findTouchView(viewGroup, x, y)
        }

        var index = -1
        var isFound = false
        for (i in viewGroup.childCount - 1 downTo 0) {
            val v = viewGroup.getChildAt(i)
            val rect = Rect()
            v.getHitRect(rect)
            if (v.visibility == View.VISIBLE && rect.contains(x, y)) {
                index = i
                isFound = true
                break
            }
        }

        if (!isFound) return viewGroup
        val touchedChild = viewGroup.getChildAt(index)
        if (touchedChild is ViewGroup) {
            return findTouchView(touchedChild, x, y)
        } else {
            return viewGroup.getChildAt(index)
        }
    }

    /**
     * Stores dragDropData as the tag of the group and of every visible descendant, recursing into
     * child groups. Invisible children and everything under them are skipped.
     */
    private fun notifyEvent(viewGroup: ViewGroup, dragDropData: DragDropData) {

        viewGroup.tag = dragDropData
        for (i in viewGroup.childCount -1 downTo 0) {
            val view = viewGroup.getChildAt(i)
            if (view.visibility == View.VISIBLE) {
                if (view is ViewGroup) {
                    notifyEvent(view, dragDropData)
                } else {
                    view.tag = dragDropData
                }
            }
        }
    }


    private fun logOnTouch(message : String) {
        Log.e("OnTouch",message)
    }
    private fun logIntercept(message : String) {
        Log.e("OnIntercept",message)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val actionPose = ev.actionMasked
        val indexPose = ev.actionIndex
        val indexId = ev.getPointerId(indexPose)

        when (actionPose) {
            MotionEvent.ACTION_MOVE -> {

                val size = ev.pointerCount
                // Pointers that were never recorded on a down event have no entry and are ignored.
                for (i in 0 until size) {
                    val  point = mPointsUpdate.get(ev.getPointerId(i))
                    if (point != null) {
                        point.point!!.set(ev.getX(i), ev.getY(i))
                        point.timePress = System.currentTimeMillis()
                    }
                }

                // With one finger, the only work is following the finger in walker mode; the event
                // is consumed either way.
                if (mPointsFirst.size() == 1 && mPointsUpdate.size() == 1) {
                    // ev.y is the y of the event's first pointer, compared against the y where
                    // walker mode began.
                    if (mFlagWalkerMode) onWalker(pointStartWalker.y, ev.y)
                    return true
                }


                if (mPointsFirst.size() == 2 && mPointsUpdate.size() == 2 && !mFlagCheckTwoPoint) {
                    try {
                        // get looks up by key, so these are the pointers with ids 0 and 1. If
                        // either is missing, the !! throws and the empty catch ends the pinch
                        // check for this event.
                        val pointFFirst1 = mPointsFirst.get(0)
                        val pointFFirst2 = mPointsFirst.get(1)

                        val pointFUpdate1 = mPointsUpdate.get(0)
                        val pointFUpdate2 = mPointsUpdate.get(1)

                        val distanceFirst = Tool.getDistanceTwoPointF(pointFFirst1.point!!, pointFFirst2.point!!)
                        val distanceUpdate = Tool.getDistanceTwoPointF(pointFUpdate1.point!!, pointFUpdate2.point!!)

                        // A pinch fires when the two fingers have closed by more than 50 px. For
                        // example, fingers that started 400 apart and are now 340 apart give 60,
                        // which triggers onPinchIn and blocks intercept decisions briefly.
                        if (distanceUpdate < distanceFirst && distanceFirst - distanceUpdate > 50) {
                            mFlagCheckTwoPoint = true
                            lockEvent()
                            onPinchIn()
                        }
                    }
                    catch (e : Exception) {

                    }
                }

            }
            MotionEvent.ACTION_UP -> {

                // Releasing during walker mode hands the start and release y to onUnTouchAll,
                // which decides whether the screen switches.
                if (mFlagWalkerMode) {
                    onUnTouchAll(pointStartWalker.y, ev.y)
                }
                // Flags are reset and both maps emptied on the final lift, so the next gesture
                // starts from a clean state.
                resetFlag()

                mPointsUpdate.clear()
                mPointsFirst.clear()
            }
            MotionEvent.ACTION_POINTER_UP -> {

                // pointerCount still includes the lifting finger, so 2 means one of two fingers is
                // leaving, and the pinch can fire again on the next two-finger gesture.
                if (ev.pointerCount == 2)  {
                    mFlagCheckTwoPoint = false
                }

                mPointsUpdate.remove(indexId)
                mPointsFirst.remove(indexId)

            }
        }
        return true
    }

    /**
     * Clears only per-gesture state; mFlagBlockEvent and mFlagCheckTwoPoint are left to their own
     * resets.
     */
    private fun resetFlag() {
        isDraggingOrHandleHomeView = false
        mFlagCheckedAngle = false
        mFlagWalkerMode = false
    }


    /**
     * Decides whether this view takes a gesture away from its children; it always returns the
     * current value of isDraggingOrHandleHomeView.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        val actionPose = ev.actionMasked
        val indexPose = ev.actionIndex
        // actionIndex is the pointer that caused a down or up action. For moves it is 0, so in the
        // ACTION_MOVE branch indexId is the id of the first pointer.
        val indexId = ev.getPointerId(indexPose)

        when (actionPose) {
            MotionEvent.ACTION_DOWN -> {
                // A new gesture clears the previous decision, so a gesture taken over earlier does
                // not keep intercepting.
                mPointDown.set(ev.x, ev.y)
                resetFlag()

                // Two separate PointF objects are needed, because the update entry is mutated in
                // place on each move while the first entry must keep the down position.
                val pointUpdate = PointF(ev.getX(indexPose), ev.getY(indexPose))
                val pointFirst = PointF(ev.getX(indexPose), ev.getY(indexPose))
                val time = System.currentTimeMillis()
                mPointsUpdate.put(indexId, PointGesture(time, pointUpdate))
                mPointsFirst.put(indexId, PointGesture(time, pointFirst))
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                mPointDown.set(ev.x, ev.y)
                // A second finger on the home screen makes this view take the gesture at once, so
                // the pinch check in onTouchEvent receives the moves.
                if (isHomeShow) isDraggingOrHandleHomeView = true

                val pointUpdate = PointF(ev.getX(indexPose), ev.getY(indexPose))
                val pointFirst = PointF(ev.getX(indexPose), ev.getY(indexPose))
                val time = System.currentTimeMillis()
                mPointsUpdate.put(indexId, PointGesture(time, pointUpdate))
                mPointsFirst.put(indexId, PointGesture(time, pointFirst))
            }
            MotionEvent.ACTION_MOVE -> {

                val size = ev.pointerCount
                for (i in 0 until size) {
                    val  point = mPointsUpdate.get(ev.getPointerId(i))
                    if (point != null) {
                        point.point!!.set(ev.getX(i), ev.getY(i))
                        point.timePress = System.currentTimeMillis()
                    }
                }
                // While blocked, positions are still tracked above, but no new decision is made.
                if (mFlagBlockEvent) return isDraggingOrHandleHomeView

                if (mPointsFirst.size() == 1 && mPointsUpdate.size() == 1) {
                    val pointFFirst = mPointsFirst.get(indexId)
                    val pointFUpdate = mPointsUpdate.get(indexId)

                    val distance = Tool.getDistanceTwoPointF(pointFFirst.point!!, pointFUpdate.point!!)
                    // Movements shorter than DeviceInfo.DISTANCE_GESTURE_TEST leave the decision
                    // open, so short movements stay with the children.
                    if(distance < DeviceInfo.DISTANCE_GESTURE_TEST) return  isDraggingOrHandleHomeView
                    if (!mFlagCheckedAngle) {

                        mFlagCheckedAngle = true

                        val degress = Tool.getDegreeWithOx(pointFFirst.point!!,pointFUpdate.point!!)
                        // Once the angle has been checked, the decision is fixed for the rest of
                        // the gesture, because mFlagCheckedAngle prevents a second test.
                        isDraggingOrHandleHomeView = degress > ANGLE_DEGREE_TEST
                        if (isDraggingOrHandleHomeView) {

                            // Blocks new intercept decisions for TIME_LOCK_EVENT ms after the
                            // gesture is taken over.
                            lockEvent()

                            // Timing example: down at 1000 ms and threshold passed at 1080 ms
                            // gives 80 ≤ 110, which is a swipe; passing at 1200 ms gives 200,
                            // which starts walker mode instead. Screen y grows downward, so a
                            // larger latest y means a TOP_BOTTOM move.
                            if (pointFUpdate.timePress - pointFFirst.timePress <= TIME_MIN_SWIPE) {
                                mFlagWalkerMode = false
                                if(pointFUpdate.point!!.y > pointFFirst.point!!.y) onSwipe(Direction.TOP_BOTTOM)
                                else onSwipe(Direction.BOTTOM_TOP)

                                lockEvent()

                                return isDraggingOrHandleHomeView
                            }
                            // From here onTouchEvent drags the frames relative to pointStartWalker
                            // rather than the down point, so the distance travelled before the
                            // threshold is not counted.
                            mFlagWalkerMode = true
                            if (pointFUpdate.point!!.y > pointFFirst.point!!.y) {
                                pointStartWalker.set(pointFUpdate.point!!.x,pointFUpdate.point!!.y)
                                onStartWalk(Direction.TOP_BOTTOM)
                            }
                            else {
                                pointStartWalker.set(pointFUpdate.point!!.x,pointFUpdate.point!!.y)
                                onStartWalk(Direction.BOTTOM_TOP)
                            }

                        }
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // The final lift ends tracking in both maps here as well, since onTouchEvent does
                // not receive every gesture.
                mPointsUpdate.clear()
                mPointsFirst.clear()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                mPointsUpdate.remove(indexId)
                mPointsFirst.remove(indexId)
            }
        }
        return isDraggingOrHandleHomeView
    }

    /**
     * The Handler is created on the calling thread's looper, which is the UI thread for touch
     * events, and clears the flag after TIME_LOCK_EVENT ms.
     */
    private fun lockEvent() {
        mFlagBlockEvent = true
        Handler().postDelayed(object :Runnable {
            override fun run() {
                mFlagBlockEvent = false
            }
        }, TIME_LOCK_EVENT)
    }


    /**
     * A pinch in is passed on only while the home frame is in front.
     */
    private fun onPinchIn() {
        if(isHomeShow){
            HomeFragment.getInstance().onPinchIn()
        }
    }
    /**
     * Plays the whole switch in DURATION_SWIPE_ANIM ms. The front frame is translated from 0 to
     * plus or minus HOME_SCREEN_TRANSLATION_Y, while the update listener moves the other frame in
     * from the opposite side. The listener applies getAlpha and getScale, using index 0 for the
     * leaving frame and index 1 for the arriving one. With Direction.NONE no animator is built and
     * the calls below do nothing.
     */
    fun onSwipe(direction: Direction) {

        // The screen in front is asked to reset its current page items before the frames start
        // moving.
        if (isHomeShow) HomeFragment.getInstance().resetAllItemInCurrentPage()
        else AppListFragment.getInstance().resetAllItemInCurrentPage()

        var mAnimator : ObjectAnimator? = null


        if (direction == Direction.TOP_BOTTOM) {


            if (isHomeShow) {
                 mAnimator = ObjectAnimator.ofFloat(
                        findViewById<FrameLayout>(R.id.appHomeFrame),
                        View.TRANSLATION_Y,
                        0f,
                        DeviceInfo.HOME_SCREEN_TRANSLATION_Y
                )
                mAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
                    override fun onAnimationUpdate(animation: ValueAnimator?) {
                        val distanceWalk  = animation?.getAnimatedValue() as Float
                        // The arriving frame starts one translation height above and follows; with
                        // a height of 1000 and 250 animated, it sits at −750 and reaches 0 at the
                        // end. It is made visible once 20% of the distance is covered.
                        findViewById<FrameLayout>(R.id.appListFrame).y = -DeviceInfo.HOME_SCREEN_TRANSLATION_Y + distanceWalk

                        if (distanceWalk >= DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_1) {
                            findViewById<FrameLayout>(R.id.appListFrame).visibility = View.VISIBLE
                        }

                        //grapic
                        val alphaArray = getAlpha(distanceWalk)
                        findViewById<FrameLayout>(R.id.appHomeFrame).alpha =  alphaArray[0]
                        findViewById<FrameLayout>(R.id.appListFrame).alpha = alphaArray[1]
                        // frMo fades together with the list frame, so it is transparent on the
                        // home screen and opaque on the list.
                        findViewById<FrameLayout>(R.id.frMo).alpha = alphaArray[1]

                        val scaleArray = getScale(distanceWalk)
                        setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),scaleArray[0])
                        setScaleView(findViewById<FrameLayout>(R.id.appListFrame),scaleArray[1])

                    }
                })
            }
            else {
                 mAnimator = ObjectAnimator.ofFloat(
                        findViewById<FrameLayout>(R.id.appListFrame),
                        View.TRANSLATION_Y,
                        0f,
                        DeviceInfo.HOME_SCREEN_TRANSLATION_Y
                )

                mAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator?) {
                        val distanceWalk = animation?.getAnimatedValue() as Float
                        // Mirrored for a list-to-home swipe: the home frame arrives from above,
                        // while the list and frMo take the leaving alpha.
                        findViewById<FrameLayout>(R.id.appHomeFrame).y = -DeviceInfo.HOME_SCREEN_TRANSLATION_Y + distanceWalk

                        if (distanceWalk >= DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_1) {
                            findViewById<FrameLayout>(R.id.appHomeFrame).visibility = View.VISIBLE
                        }

                        //grapic

                        val alphaArray = getAlpha(distanceWalk)
                        findViewById<FrameLayout>(R.id.appListFrame).alpha = alphaArray[0]
                        findViewById<FrameLayout>(R.id.frMo).alpha = alphaArray[0]
                        findViewById<FrameLayout>(R.id.appHomeFrame).alpha =  alphaArray[1]

                        val scaleArray = getScale(distanceWalk)
                        setScaleView(findViewById<FrameLayout>(R.id.appListFrame),scaleArray[0])
                        setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),scaleArray[1])
                    }
                })
            }
        }

        else if (direction == Direction.BOTTOM_TOP) {

            if (isHomeShow) {
                 mAnimator = ObjectAnimator.ofFloat(
                        findViewById<FrameLayout>(R.id.appHomeFrame),
                        View.TRANSLATION_Y,
                        0f,
                        -DeviceInfo.HOME_SCREEN_TRANSLATION_Y
                )

                mAnimator.addUpdateListener(object :ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator?) {
                        // For upward moves the animated value is negative. Its absolute value
                        // feeds the position and the getAlpha and getScale curves, which only
                        // handle non-negative distances.
                        val distanceWalk = animation?.animatedValue as Float
                        findViewById<FrameLayout>(R.id.appListFrame).y = DeviceInfo.HOME_SCREEN_TRANSLATION_Y - Math.abs(distanceWalk)

                        if (Math.abs(distanceWalk) >= DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_1) {
                            findViewById<FrameLayout>(R.id.appListFrame).visibility = View.VISIBLE
                        }

                        //grapic

                        val alphaArray = getAlpha(Math.abs(distanceWalk))
                        findViewById<FrameLayout>(R.id.appHomeFrame).alpha =  alphaArray[0]
                        findViewById<FrameLayout>(R.id.appListFrame).alpha = alphaArray[1]
                        findViewById<FrameLayout>(R.id.frMo).alpha = alphaArray[1]

                        val scaleArray = getScale(Math.abs(distanceWalk))
                        setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),scaleArray[0])
                        setScaleView(findViewById<FrameLayout>(R.id.appListFrame),scaleArray[1])
                    }
                })
            }
            else {
                 mAnimator = ObjectAnimator.ofFloat(
                        findViewById<FrameLayout>(R.id.appListFrame),
                        View.TRANSLATION_Y,
                        0f,
                        -DeviceInfo.HOME_SCREEN_TRANSLATION_Y
                )
                mAnimator.addUpdateListener(object :ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator?) {
                        val distanceWalk = animation?.animatedValue as Float
                        findViewById<FrameLayout>(R.id.appHomeFrame).y = DeviceInfo.HOME_SCREEN_TRANSLATION_Y - Math.abs(distanceWalk)

                        if (Math.abs(distanceWalk) >= DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_1) {
                            findViewById<FrameLayout>(R.id.appHomeFrame).visibility = View.VISIBLE
                        }

                        //grapic

                        val alphaArray = getAlpha(Math.abs(distanceWalk))
                        findViewById<FrameLayout>(R.id.appListFrame).alpha = alphaArray[0]
                        findViewById<FrameLayout>(R.id.frMo).alpha = alphaArray[0]
                        findViewById<FrameLayout>(R.id.appHomeFrame).alpha =  alphaArray[1]

                        val scaleArray = getScale(Math.abs(distanceWalk))
                        setScaleView(findViewById<FrameLayout>(R.id.appListFrame),scaleArray[0])
                        setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),scaleArray[1])
                    }
                })
            }
        }

        mAnimator?.setDuration(DURATION_SWIPE_ANIM)
        // A linear interpolator keeps translation proportional to time, so the alpha and scale
        // phases fall at fixed fractions of the 200 ms.
        mAnimator?.setInterpolator(LinearInterpolator())
        // isHomeShow flips when the animation starts, so onAnimationEnd already sees the new
        // screen. It snaps that screen to the front at full alpha, zero offset and scale 1, and
        // hides the other frame.
        mAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                isHomeShow = !isHomeShow
            }
            override fun onAnimationEnd(animation: Animator?) {
                if (isHomeShow) {
                    findViewById<FrameLayout>(R.id.rootViewFrame).bringChildToFront(findViewById<FrameLayout>(R.id.appHomeFrame))
                    findViewById<FrameLayout>(R.id.appHomeFrame).visibility  = View.VISIBLE
                    findViewById<FrameLayout>(R.id.appHomeFrame).alpha  = 1f
                    findViewById<FrameLayout>(R.id.frMo).alpha  = 0f
                    findViewById<FrameLayout>(R.id.appHomeFrame).y = 0f
                    setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),1f)
                    findViewById<FrameLayout>(R.id.appListFrame).visibility  = View.GONE
                }
                else {
                    findViewById<FrameLayout>(R.id.rootViewFrame).bringChildToFront(findViewById<FrameLayout>(R.id.appListFrame))
                    findViewById<FrameLayout>(R.id.appListFrame).visibility  = View.VISIBLE
                    findViewById<FrameLayout>(R.id.appListFrame).alpha  = 1f
                    findViewById<FrameLayout>(R.id.frMo).alpha  = 1f
                    findViewById<FrameLayout>(R.id.appListFrame).y = 0f
                    setScaleView(findViewById<FrameLayout>(R.id.appListFrame),1f)
                    findViewById<FrameLayout>(R.id.appHomeFrame).visibility  = View.GONE
                }
            }
        })
        mAnimator?.start()
    }

    /**
     * Prepares walker mode. The frame that will arrive is made visible but transparent and parked
     * one translation height above for a downward drag, or below for an upward one, ready for
     * onWalker to pull it in.
     */
    private fun onStartWalk(direction: Direction) {

        // The front frame's fragment resets its current page items before the walk begins.
        if (isHomeShow) HomeFragment.getInstance().resetAllItemInCurrentPage()
        else AppListFragment.getInstance().resetAllItemInCurrentPage()

        if (!isHomeShow) AppListFragment.getInstance().resetAllItemInCurrentPage()
        else HomeFragment.getInstance().resetAllItemInCurrentPage()

        mDirectionStartWalk = direction

        if (mDirectionStartWalk == Direction.TOP_BOTTOM) {
            if (isHomeShow) {
                findViewById<FrameLayout>(R.id.appListFrame).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.appListFrame).alpha = 0f
                // frMo starts transparent along with the incoming list, so it fades in at the
                // list's rate.
                findViewById<FrameLayout>(R.id.frMo).alpha = 0f
                findViewById<FrameLayout>(R.id.appListFrame).y = -DeviceInfo.HOME_SCREEN_TRANSLATION_Y
            }
            else {
                findViewById<FrameLayout>(R.id.appHomeFrame).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.appHomeFrame).alpha = 0f
                findViewById<FrameLayout>(R.id.appHomeFrame).y = -DeviceInfo.HOME_SCREEN_TRANSLATION_Y
            }
        }
        else if (mDirectionStartWalk == Direction.BOTTOM_TOP) {
            if (isHomeShow) {
                findViewById<FrameLayout>(R.id.appListFrame).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.appListFrame).alpha = 0f
                findViewById<FrameLayout>(R.id.frMo).alpha = 0f
                findViewById<FrameLayout>(R.id.appListFrame).y = DeviceInfo.HOME_SCREEN_TRANSLATION_Y
            }
            else {
                findViewById<FrameLayout>(R.id.appHomeFrame).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.appHomeFrame).alpha = 0f
                findViewById<FrameLayout>(R.id.appHomeFrame).y = DeviceInfo.HOME_SCREEN_TRANSLATION_Y
            }
        }
    }

    /**
     * Moves both frames to follow the finger; distanceWalk is positive when the finger moves in
     * the starting direction. Within (0, height] the leaving frame moves by the distance and the
     * arriving frame sits height − distance away on the other side. Beyond the height the arriving
     * frame is shown fully, and at or below 0 the front frame is restored.
     */
    private fun onWalker(start: Float, end: Float) {

        if (mDirectionStartWalk == Direction.TOP_BOTTOM) {

            var distanceWalk = end - start

            val alphaArray = getAlpha(distanceWalk)
            val scaleArray = getScale(distanceWalk)


            if (distanceWalk > 0 && distanceWalk <= DeviceInfo.HOME_SCREEN_TRANSLATION_Y) {

                if(isHomeShow){

                    // Worked values for a height of 1000 and a 300 px downward drag: home at y 300
                    // with alpha 1 − 300/400 = 0.25, and the list at y −700 with alpha (300 −
                    // 200)/800 = 0.125.
                    findViewById<FrameLayout>(R.id.appHomeFrame).y = distanceWalk
                    findViewById<FrameLayout>(R.id.appHomeFrame).alpha =  alphaArray[0]


                    findViewById<FrameLayout>(R.id.appListFrame).y = -DeviceInfo.HOME_SCREEN_TRANSLATION_Y + distanceWalk
                    findViewById<FrameLayout>(R.id.appListFrame).alpha = alphaArray[1]
                    findViewById<FrameLayout>(R.id.frMo).alpha = alphaArray[1]

                    setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),scaleArray[0])
                    setScaleView(findViewById<FrameLayout>(R.id.appListFrame),scaleArray[1])

                }
                else {
                    findViewById<FrameLayout>(R.id.appListFrame).y = distanceWalk
                    findViewById<FrameLayout>(R.id.appListFrame).alpha = alphaArray[0]

                    findViewById<FrameLayout>(R.id.appHomeFrame).y = -DeviceInfo.HOME_SCREEN_TRANSLATION_Y + distanceWalk
                    findViewById<FrameLayout>(R.id.appHomeFrame).alpha = alphaArray[1]
                    findViewById<FrameLayout>(R.id.frMo).alpha = alphaArray[0]


                    setScaleView(findViewById<FrameLayout>(R.id.appListFrame),scaleArray[0])
                    setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),scaleArray[1])
                }
            }
            else if (distanceWalk > DeviceInfo.HOME_SCREEN_TRANSLATION_Y) {
                if(isHomeShow)  {

                    findViewById<FrameLayout>(R.id.appListFrame).y = 0f
                    findViewById<FrameLayout>(R.id.appListFrame).alpha = 1f
                    findViewById<FrameLayout>(R.id.appHomeFrame).alpha = 0f
                    findViewById<FrameLayout>(R.id.frMo).alpha = 1f

                    setScaleView(findViewById<FrameLayout>(R.id.appListFrame),1f)
                }
                else {
                    findViewById<FrameLayout>(R.id.appHomeFrame).y = 0f
                    findViewById<FrameLayout>(R.id.appHomeFrame).alpha = 1f
                    findViewById<FrameLayout>(R.id.frMo).alpha = 0f
                    findViewById<FrameLayout>(R.id.appListFrame).alpha = 0f

                    setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),1f)
                }
            }
            else if (distanceWalk <= 0f) {
                if(isHomeShow) {

                    findViewById<FrameLayout>(R.id.appHomeFrame).alpha = 1f
                    findViewById<FrameLayout>(R.id.frMo).alpha = 0f
                    findViewById<FrameLayout>(R.id.appHomeFrame).y = 0f

                    setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),1f)
                }
                else {

                    findViewById<FrameLayout>(R.id.appListFrame).y = 0f
                    findViewById<FrameLayout>(R.id.appListFrame).alpha = 1f
                    findViewById<FrameLayout>(R.id.frMo).alpha = 1f

                    setScaleView(findViewById<FrameLayout>(R.id.appListFrame),1f)
                }
            }
        }
        else if (mDirectionStartWalk == Direction.BOTTOM_TOP) {

            var distanceWalk = start - end

            val alphaArray = getAlpha(distanceWalk)
            val scaleArray = getScale(distanceWalk)

            if (distanceWalk > 0 && distanceWalk <= DeviceInfo.HOME_SCREEN_TRANSLATION_Y) {

                if(isHomeShow){

                    // Upward drags mirror the downward case with negated offsets: the leaving
                    // frame goes to −distance and the arriving frame comes from +height.
                    findViewById<FrameLayout>(R.id.appHomeFrame).y = -distanceWalk
                    findViewById<FrameLayout>(R.id.appHomeFrame).alpha =  alphaArray[0]


                    findViewById<FrameLayout>(R.id.appListFrame).y = DeviceInfo.HOME_SCREEN_TRANSLATION_Y - distanceWalk
                    findViewById<FrameLayout>(R.id.appListFrame).alpha = alphaArray[1]
                    findViewById<FrameLayout>(R.id.frMo).alpha = alphaArray[1]


                    setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),scaleArray[0])
                    setScaleView(findViewById<FrameLayout>(R.id.appListFrame),scaleArray[1])

                }
                else {
                    findViewById<FrameLayout>(R.id.appListFrame).y = -distanceWalk
                    findViewById<FrameLayout>(R.id.appListFrame).alpha = alphaArray[0]

                    findViewById<FrameLayout>(R.id.appHomeFrame).y = DeviceInfo.HOME_SCREEN_TRANSLATION_Y - distanceWalk
                    findViewById<FrameLayout>(R.id.appHomeFrame).alpha = alphaArray[1]
                    findViewById<FrameLayout>(R.id.frMo).alpha = alphaArray[0]

                    setScaleView(findViewById<FrameLayout>(R.id.appListFrame),scaleArray[0])
                    setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),scaleArray[1])

                }
            }
            else if (distanceWalk > DeviceInfo.HOME_SCREEN_TRANSLATION_Y) {
                if(isHomeShow)  {
                    findViewById<FrameLayout>(R.id.appListFrame).y = 0f
                    findViewById<FrameLayout>(R.id.appListFrame).alpha = 1f
                    findViewById<FrameLayout>(R.id.appHomeFrame).alpha = 0f
                    findViewById<FrameLayout>(R.id.frMo).alpha = 1f

                    setScaleView(findViewById<FrameLayout>(R.id.appListFrame),1f)
                }
                else {
                    findViewById<FrameLayout>(R.id.appHomeFrame).y = 0f
                    findViewById<FrameLayout>(R.id.appHomeFrame).alpha = 1f
                    findViewById<FrameLayout>(R.id.frMo).alpha = 0f
                    findViewById<FrameLayout>(R.id.appListFrame).alpha = 0f

                    setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),1f)

                }
            }
            else if (distanceWalk <= 0f) {
                if(isHomeShow) {
                    findViewById<FrameLayout>(R.id.appHomeFrame).alpha = 1f
                    findViewById<FrameLayout>(R.id.appHomeFrame).y = 0f

                    setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),1f)

                }
                else {
                    findViewById<FrameLayout>(R.id.appListFrame).y = 0f
                    findViewById<FrameLayout>(R.id.appListFrame).alpha = 1f
                    findViewById<FrameLayout>(R.id.frMo).alpha = 1f

                    setScaleView(findViewById<FrameLayout>(R.id.appListFrame),1f)
                }
            }
        }
    }

    /**
     * Settles a released walker drag by the released distance. A negative distance snaps back at
     * once, and less than 30% of the translation height animates the front frame back. From 30% up
     * to the full height the arriving frame animates in and the screens switch, and beyond the
     * full height they switch at once. A start or end y of 0 returns without doing anything.
     * Example with a height of 1000: releasing at 250 keeps the screen, and releasing at 450
     * switches it.
     */
    private fun onUnTouchAll(start: Float, end: Float) {

        if (start == 0f || end == 0f) return

        var timeRage : Long = DURATION_SWIPE_ANIM
        // 30% of the translation height is the release threshold that decides whether the screen
        // switches.
        val percent30_HomeScreen = DeviceInfo.HOME_SCREEN_TRANSLATION_Y * 0.3f
        if (mDirectionStartWalk == Direction.TOP_BOTTOM) {
            val distanceWalk = end - start
            if (distanceWalk < 0) {
                if(isHomeShow) {
                    // Snapping back happens without animation, and isHomeShow is set to the value
                    // it already has.
                    setViewTop(findViewById<FrameLayout>(R.id.appHomeFrame))
                    findViewById<FrameLayout>(R.id.appListFrame).visibility = View.GONE
                    isHomeShow = true
                }
                else  {
                    setViewTop(findViewById<FrameLayout>(R.id.appListFrame))
                    findViewById<FrameLayout>(R.id.appHomeFrame).visibility = View.GONE
                    isHomeShow = false
                }

            }
            else if (distanceWalk >= 0 && distanceWalk < percent30_HomeScreen) {
                if(isHomeShow) {
                    findViewById<FrameLayout>(R.id.appListFrame).visibility = View.GONE

                    // The animated value runs from the frame's current offset back to 0, and the
                    // same value drives alpha and scale, so the fade reverses with the position.
                    val animator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.appHomeFrame),View.TRANSLATION_Y,findViewById<FrameLayout>(R.id.appHomeFrame).y,0f)
                    animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            val distanceWalk = animation.animatedValue as Float

                            val alphaArray = getAlpha(distanceWalk)
                            val scaleArray = getScale(distanceWalk)

                            findViewById<FrameLayout>(R.id.appHomeFrame).alpha = alphaArray[0]
                            setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),scaleArray[0])
                        }
                    })
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            setViewTop(findViewById<FrameLayout>(R.id.appHomeFrame))
                            isHomeShow = true
                        }
                    })
                    animator.setInterpolator(LinearInterpolator())
                    animator.duration = timeRage
                    animator.start()
                }
                else {
                    findViewById<FrameLayout>(R.id.appHomeFrame).visibility = View.GONE

                    val animator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.appListFrame),View.TRANSLATION_Y,findViewById<FrameLayout>(R.id.appListFrame).y,0f)
                    animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            val distanceWalk = animation.animatedValue as Float

                            val alphaArray = getAlpha(distanceWalk)
                            val scaleArray = getScale(distanceWalk)

                            findViewById<FrameLayout>(R.id.appListFrame).alpha = alphaArray[0]
                            findViewById<FrameLayout>(R.id.frMo).alpha = alphaArray[0]
                            setScaleView(findViewById<FrameLayout>(R.id.appListFrame),scaleArray[0])
                        }
                    })
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            setViewTop(findViewById<FrameLayout>(R.id.appListFrame))
                            isHomeShow = false
                        }
                    })
                    animator.setInterpolator(LinearInterpolator())
                    animator.duration = timeRage
                    animator.start()
                }

            }
            else if (distanceWalk>= percent30_HomeScreen && distanceWalk <= DeviceInfo.HOME_SCREEN_TRANSLATION_Y) {
                if(isHomeShow) {
                    findViewById<FrameLayout>(R.id.appHomeFrame).visibility = View.GONE
                    // The list sits at −(height − distance), so distanceNeedChange is height −
                    // distance and distanceWalkReal below runs from the release distance up to the
                    // full height. Example: height 1000, released at 450, so the list is at −550
                    // and animates from −550 to 0. distanceWalkReal then goes from 450 to 1000,
                    // and the list finishes fully opaque and unscaled.
                    val distanceNeedChange = -findViewById<FrameLayout>(R.id.appListFrame).y
                    val animator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.appListFrame),View.TRANSLATION_Y,findViewById<FrameLayout>(R.id.appListFrame).y,0f)
                    animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            val animatedDistance = Math.abs(animation.animatedValue as Float)
                            val distanceWalkReal = distanceWalk + distanceNeedChange - animatedDistance

                            val alphaArray = getAlpha(distanceWalkReal)
                            val scaleArray = getScale(distanceWalkReal)

                            findViewById<FrameLayout>(R.id.appListFrame).alpha = alphaArray[1]
                            findViewById<FrameLayout>(R.id.frMo).alpha = alphaArray[1]
                            setScaleView(findViewById<FrameLayout>(R.id.appListFrame),scaleArray[1])
                        }
                    })
                    // isHomeShow changes only when the settle animation ends, unlike onSwipe,
                    // which changes it at the start.
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            setViewTop(findViewById<FrameLayout>(R.id.appListFrame))
                            isHomeShow = false
                        }
                    })
                    animator.setInterpolator(LinearInterpolator())
                    animator.duration = timeRage
                    animator.start()
                }
                else {
                    findViewById<FrameLayout>(R.id.appListFrame).visibility = View.GONE
                    val distanceNeedChange = -findViewById<FrameLayout>(R.id.appHomeFrame).y
                    val animator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.appHomeFrame),View.TRANSLATION_Y,findViewById<FrameLayout>(R.id.appHomeFrame).y,0f)
                    animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            val animatedDistance = Math.abs(animation.animatedValue as Float)
                            val alphaArray = getAlpha(distanceWalk + distanceNeedChange - animatedDistance)
                            val scaleArray = getScale(distanceWalk + distanceNeedChange - animatedDistance)
                            setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),scaleArray[1])
                            findViewById<FrameLayout>(R.id.appHomeFrame).alpha = alphaArray[1]

                        }
                    })
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            setViewTop(findViewById<FrameLayout>(R.id.appHomeFrame))
                            isHomeShow = true
                        }
                    })
                    animator.setInterpolator(LinearInterpolator())
                    animator.duration = timeRage
                    animator.start()
                }
            }
            else if (distanceWalk > DeviceInfo.HOME_SCREEN_TRANSLATION_Y) {
                if(isHomeShow) {
                    isHomeShow = false
                    setViewTop(findViewById<FrameLayout>(R.id.appListFrame))
                    findViewById<FrameLayout>(R.id.appHomeFrame).visibility = View.GONE
                }
                else {
                    isHomeShow = true
                    setViewTop(findViewById<FrameLayout>(R.id.appHomeFrame))
                    findViewById<FrameLayout>(R.id.appListFrame).visibility = View.GONE
                }
            }
        }
        else if (mDirectionStartWalk == Direction.BOTTOM_TOP) {
            // Measured upward, so a positive distance means the finger moved up from where walker
            // mode began.
            val distanceWalk = start - end
            if (distanceWalk < 0) {
                if(isHomeShow) {
                    isHomeShow = true
                    setViewTop(findViewById<FrameLayout>(R.id.appHomeFrame))
                    findViewById<FrameLayout>(R.id.appListFrame).visibility = View.GONE

                    setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),1f)
                }
                else  {
                    isHomeShow = false
                    setViewTop(findViewById<FrameLayout>(R.id.appListFrame))
                    findViewById<FrameLayout>(R.id.appHomeFrame).visibility = View.GONE
                }
            }
            else if (distanceWalk >= 0 && distanceWalk < percent30_HomeScreen) {
                if(isHomeShow) {
                    findViewById<FrameLayout>(R.id.appListFrame).visibility = View.GONE

                    val animator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.appHomeFrame),View.TRANSLATION_Y,findViewById<FrameLayout>(R.id.appHomeFrame).y,0f)
                    animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            // The home frame is above 0 here, so the negative animated value is
                            // converted to its absolute value before alpha and scale are computed.
                            val distanceWalk = Math.abs(animation.animatedValue as Float)

                            val alphaArray = getAlpha(distanceWalk)
                            val scaleArray = getScale(distanceWalk)

                            findViewById<FrameLayout>(R.id.appHomeFrame).alpha = alphaArray[0]
                            setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),scaleArray[0])

                        }
                    })
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            isHomeShow = true
                            setViewTop(findViewById<FrameLayout>(R.id.appHomeFrame))
                        }
                    })
                    animator.setInterpolator(LinearInterpolator())
                    animator.duration = timeRage
                    animator.start()
                }
                else {
                    findViewById<FrameLayout>(R.id.appHomeFrame).visibility = View.GONE

                    val animator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.appListFrame),View.TRANSLATION_Y,findViewById<FrameLayout>(R.id.appListFrame).y,0f)
                    animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            val distanceWalk =  Math.abs(animation.animatedValue as Float)
                            val alphaArray = getAlpha(distanceWalk)
                            val scaleArray = getScale(distanceWalk)

                            findViewById<FrameLayout>(R.id.appListFrame).alpha = alphaArray[0]
                            findViewById<FrameLayout>(R.id.frMo).alpha = alphaArray[0]
                            setScaleView(findViewById<FrameLayout>(R.id.appListFrame),scaleArray[0])


                        }
                    })

                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            isHomeShow = false
                            setViewTop(findViewById<FrameLayout>(R.id.appListFrame))
                        }
                    })
                    animator.setInterpolator(LinearInterpolator())
                    animator.duration = timeRage
                    animator.start()

                }


            }
            else if (distanceWalk>= percent30_HomeScreen && distanceWalk <= DeviceInfo.HOME_SCREEN_TRANSLATION_Y) {

                if(isHomeShow) {
                    findViewById<FrameLayout>(R.id.appHomeFrame).visibility = View.GONE
                    // Here the arriving frame sits below at height − distance, a positive y, so
                    // distanceNeedChange is used as is rather than negated as in the downward
                    // case.
                    val distanceNeedChange = findViewById<FrameLayout>(R.id.appListFrame).y

                    val animator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.appListFrame),View.TRANSLATION_Y,findViewById<FrameLayout>(R.id.appListFrame).y,0f)
                    animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            val animatedDistance = Math.abs(animation.animatedValue as Float)
                            val distanceWalkReal = distanceWalk + distanceNeedChange - animatedDistance

                            val alphaArray = getAlpha(distanceWalkReal)
                            val scaleArray = getScale(distanceWalkReal)

                            findViewById<FrameLayout>(R.id.appListFrame).alpha = alphaArray[1]
                            findViewById<FrameLayout>(R.id.frMo).alpha = alphaArray[1]
                            setScaleView(findViewById<FrameLayout>(R.id.appListFrame),scaleArray[1])


                        }
                    })
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            isHomeShow = false
                            setViewTop(findViewById<FrameLayout>(R.id.appListFrame))
                        }
                    })
                    animator.setInterpolator(LinearInterpolator())
                    animator.duration = timeRage
                    animator.start()
                }
                else {
                    findViewById<FrameLayout>(R.id.appListFrame).visibility = View.GONE
                    val distanceNeedChange = findViewById<FrameLayout>(R.id.appHomeFrame).y

                    val animator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.appHomeFrame),View.TRANSLATION_Y,findViewById<FrameLayout>(R.id.appHomeFrame).y,0f)
                    animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            val animatedDistance = Math.abs(animation.animatedValue as Float)
                            val distanceWalkReal = distanceWalk + distanceNeedChange - animatedDistance

                            val alphaArray = getAlpha(distanceWalkReal)
                            val scaleArray = getScale(distanceWalkReal)

                            findViewById<FrameLayout>(R.id.appHomeFrame).alpha = alphaArray[1]
                            setScaleView(findViewById<FrameLayout>(R.id.appHomeFrame),scaleArray[1])


                        }
                    })
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            isHomeShow = true
                            setViewTop(findViewById<FrameLayout>(R.id.appHomeFrame))
                        }
                    })
                    animator.setInterpolator(LinearInterpolator())
                    animator.duration = timeRage
                    animator.start()
                }

            }
            else if (distanceWalk > DeviceInfo.HOME_SCREEN_TRANSLATION_Y) {
                if(isHomeShow) {
                    isHomeShow = false
                    findViewById<FrameLayout>(R.id.appHomeFrame).visibility = View.GONE
                    setViewTop(findViewById<FrameLayout>(R.id.appListFrame))
                }
                else {
                    isHomeShow = true
                    setViewTop(findViewById<FrameLayout>(R.id.appHomeFrame))
                    findViewById<FrameLayout>(R.id.appListFrame).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Makes a frame the one in front: visible, drawn above its siblings in rootViewFrame, fully
     * opaque, unshifted and unscaled.
     */
    private fun setViewTop(viewNeedBring: View) {

        viewNeedBring.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.rootViewFrame).bringChildToFront(viewNeedBring)
        viewNeedBring.alpha = 1f
        viewNeedBring.y = 0f
        setScaleView(viewNeedBring,1f)
    }


    /**
     * Returns [leaving alpha, arriving alpha] for a drag distance. With a height of 1000 the phase
     * limits are 200 and 400: 100 gives [0.75, 0], 300 gives [0.25, 0.125], 700 gives [0, 0.625],
     * and anything above 1000 gives [0, 1]. A negative distance matches no branch and leaves both
     * values at 0.
     */
    private fun getAlpha(distanceWalk : Float) : FloatArray {
        val alphaHome : Float
        val alphaDrawer : Float

        val alphaArray = FloatArray(2)

        // alphaHome divides by 0.4 of the height in both of the first two branches, so it falls
        // linearly and reaches 0 exactly where the third branch begins.
        if (distanceWalk >= 0 && distanceWalk< DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_1) {
            alphaHome = 1 - distanceWalk / (DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_2)
            alphaDrawer = 0f
            alphaArray[0] = alphaHome
            alphaArray[1] = alphaDrawer
        }
        else if (distanceWalk >= DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_1 && distanceWalk < DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_2) {
            alphaHome = 1 - distanceWalk / (DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_2)
            // The arriving alpha rises over the remaining 0.8 of the height, from 0 at 0.2 to 1 at
            // the full height.
            alphaDrawer = ((distanceWalk -( DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_1)) / (DeviceInfo.HOME_SCREEN_TRANSLATION_Y * 0.8f))
            alphaArray[0] = alphaHome
            alphaArray[1] = alphaDrawer
        }
        else if (distanceWalk >= DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_2 &&
                distanceWalk <= DeviceInfo.HOME_SCREEN_TRANSLATION_Y) {
            alphaHome = 0f
            alphaDrawer = ((distanceWalk -( DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_1)) / (DeviceInfo.HOME_SCREEN_TRANSLATION_Y * 0.8f))
            alphaArray[0] = alphaHome
            alphaArray[1] = alphaDrawer
        }
        else if (distanceWalk > DeviceInfo.HOME_SCREEN_TRANSLATION_Y) {
            alphaHome = 0f
            alphaDrawer = 1f
            alphaArray[0] = alphaHome
            alphaArray[1] = alphaDrawer
        }
        return alphaArray
    }

    /**
     * Returns [leaving scale, arriving scale]. The leaving frame shrinks from 1 to SCALE_MIN over
     * the first 0.4 of the height, and the arriving frame stays at SCALE_MIN until 0.2 and then
     * grows to 1 at the full height. With a height of 1000, a distance of 300 gives [0.925,
     * 0.9125], and a negative distance leaves both values at 0.
     */
    private fun getScale(distanceWalk : Float) : FloatArray {
        val scaleHome : Float
        val scaleDrawer : Float

        val scaleArray = FloatArray(2)

        if (distanceWalk >= 0 && distanceWalk< DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_1) {
            scaleHome = 1 - (distanceWalk * (1 - SCALE_MIN)) / (DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_2)
            scaleDrawer = SCALE_MIN
            scaleArray[0] = scaleHome
            scaleArray[1] = scaleDrawer
        }
        else if (distanceWalk >= DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_1 && distanceWalk < DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_2) {
            scaleHome = 1 - (distanceWalk  * (1 - SCALE_MIN))/ (DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_2)
            scaleDrawer = ((distanceWalk -( DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_1)) * (1 - SCALE_MIN)/ (DeviceInfo.HOME_SCREEN_TRANSLATION_Y * 0.8f)) + SCALE_MIN
            scaleArray[0] = scaleHome
            scaleArray[1] = scaleDrawer
        }
        else if (distanceWalk >= DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_2 &&
                distanceWalk < DeviceInfo.HOME_SCREEN_TRANSLATION_Y) {
            scaleHome = SCALE_MIN
            scaleDrawer = ((distanceWalk -( DeviceInfo.HOME_SCREEN_TRANSLATION_Y * ANIM_NODE_1)) * (1 - SCALE_MIN)/ (DeviceInfo.HOME_SCREEN_TRANSLATION_Y * 0.8f)) + SCALE_MIN
            scaleArray[0] = scaleHome
            scaleArray[1] = scaleDrawer
        }
        else if (distanceWalk >= DeviceInfo.HOME_SCREEN_TRANSLATION_Y) {
            scaleHome = SCALE_MIN
            scaleDrawer = 1f
            scaleArray[0] = scaleHome
            scaleArray[1] = scaleDrawer
        }
        return scaleArray
    }

    /**
     * Sets the same factor on both axes, around the view's pivot.
     */
    private fun setScaleView(viewNeedScale : View,scale : Float) {
        viewNeedScale.scaleX  = scale
        viewNeedScale.scaleY = scale
    }

    /**
     * NONE is the value before any walk starts, and onSwipe, onWalker and onUnTouchAll do nothing
     * for it.
     */
    enum class Direction{
        TOP_BOTTOM,BOTTOM_TOP,NONE
    }


    /**
     * Draws the given bitmap at its top-left corner with a paint alpha of 200 out of 255, so it
     * appears partly transparent, and uses bitmap filtering for smoother scaling.
     */
    inner class ViewDragging(context: Context, private val bitmap: Bitmap) : View(context) {
        private val paint: Paint = Paint()

        init {
            paint.isAntiAlias = true
            paint.alpha = 200
            paint.isFilterBitmap = true
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
        }
    }


    /**
     * Mutable pair of a time from System.currentTimeMillis and a position. The touch handlers
     * update the point in place instead of replacing it.
     */
    class PointGesture {
        var timePress : Long = 0
        var point : PointF? = null
        constructor()

        constructor(timePress : Long, point : PointF) {
            this.timePress = timePress
            this.point = point
        }

        fun setData(timePress : Long, point : PointF) {
            this.timePress = timePress
            this.point = point
        }
    }

}
