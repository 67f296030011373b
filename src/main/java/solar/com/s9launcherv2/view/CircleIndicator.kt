/*
 * Draws one small dot view per ViewPager page and animates the dot of the selected page. Each
 * constructor calls init, which reads the XML attributes into size, margin, animator, mode,
 * orientation and gravity fields, replaces unset sizes with a dp default and inflates the two
 * animators; the lateinit animators exist only after that step. setViewPager then builds the dots
 * and registers the internal page listener. On each page change that listener plays the reverse
 * animator on the previous dot and the forward animator on the new one. In 3D mode an extra first
 * icon shifts every page's dot one child to the right.
 */
package solar.com.s9launcherv2.view

import android.animation.Animator
import android.animation.AnimatorInflater
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.annotation.DrawableRes
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Interpolator
import android.widget.LinearLayout

import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.base.ViewPagerPageChangeListener

class CircleIndicator : LinearLayout {

    /**
     * The three sizes start at -1 to mean "unset"; checkIndicatorConfig replaces any negative
     * value with a density-scaled default.
     */
    private var mIndicatorMargin = -1
    private var mIndicatorWidth = -1
    private var mIndicatorHeight = -1
    private var mAnimatorResId = R.animator.scale_with_alpha
    private var mAnimatorReverseResId = 0

    lateinit var mAnimatorOut: Animator
    lateinit var mAnimatorIn: Animator

    /**
     * Child index of the dot animated last, already shifted by one in 3D mode. -1 means none, and
     * getChildAt(-1) returns null, so nothing is reversed.
     */
    var mLastPosition = -1

    var mViewpager: ViewPager? = null

    /**
     * Only setViewPager registers this listener, and it assigns mViewpager first, so the !! reads
     * below run with a pager set.
     */
    private val mInternalPageChangeListener: ViewPagerPageChangeListener = object : ViewPagerPageChangeListener() {
        override fun onPageSelected(position: Int) {
            if (mViewpager!!.adapter == null || mViewpager!!.adapter!!.count <= 0) {
                return
            }

            // end() jumps a running animator to its final values, so the setTarget and start calls
            // below begin from a finished state when pages change faster than the animation.
            if (mAnimatorIn.isRunning) {
                mAnimatorIn.end()
                mAnimatorIn.cancel()
            }
            if (mAnimatorOut.isRunning) {
                mAnimatorOut.end()
                mAnimatorOut.cancel()
            }
            var currentIndicator: View? = getChildAt(mLastPosition)

            if (currentIndicator != null) {
                currentIndicator.setBackgroundResource(R.drawable.white_radius)
                mAnimatorIn.setTarget(currentIndicator)
                mAnimatorIn.start()
            }

            // In 3D mode child 0 is the extra icon, so page 2 maps to child 3; in circle mode page
            // 2 is child 2.
            currentIndicator = getChildAt(if (mode == MODE_3D) position + 1 else position)

            if (currentIndicator != null) {
                currentIndicator.setBackgroundResource(R.drawable.white_radius)
                mAnimatorOut.setTarget(currentIndicator)
                mAnimatorOut.start()
            }

            mLastPosition = if (mode == MODE_3D) position + 1 else position
        }
    }

    /**
     * Property initializers run before the secondary constructor bodies, so this default does not
     * overwrite the value that handleTypedArray reads from XML.
     */
    var mode = MODE_CIRCLE

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs)
    }

    /**
     * handleTypedArray must run first, because checkIndicatorConfig inflates the animators from
     * the resource ids it may have set.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        handleTypedArray(context, attrs)
        checkIndicatorConfig(context)
    }

    private fun handleTypedArray(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator)
        mIndicatorWidth = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1)
        mIndicatorHeight = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1)
        mIndicatorMargin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1)

        mAnimatorResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator, R.animator.scale_with_alpha)
        mAnimatorReverseResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse, 0)

        // indicator mode attribute
        mode = typedArray.getInt(R.styleable.CircleIndicator_ci_mode, MODE_CIRCLE)
        // Only the VERTICAL value gives a vertical row; a missing attribute (-1) or any other
        // value falls back to HORIZONTAL.
        orientation = when (typedArray.getInt(R.styleable.CircleIndicator_ci_orientation, -1)) {
            VERTICAL -> VERTICAL
            else -> HORIZONTAL
        }

        val gravityValue = typedArray.getInt(R.styleable.CircleIndicator_ci_gravity, -1)
        // A negative value, including the -1 returned when the attribute is absent, means center
        // gravity; otherwise the raw gravity flags are used.
        gravity = when {
            gravityValue < 0 -> Gravity.CENTER
            else -> gravityValue
        }

        typedArray.recycle()
    }

    private fun checkIndicatorConfig(context: Context) {
        // Width, height and margin all fall back to the same 5 dp default.
        mIndicatorWidth = when {
            mIndicatorWidth < 0 -> dip2px(DEFAULT_INDICATOR_WIDTH.toFloat())
            else -> mIndicatorWidth
        }
        mIndicatorHeight = when {
            mIndicatorHeight < 0 -> dip2px(DEFAULT_INDICATOR_WIDTH.toFloat())
            else -> mIndicatorHeight
        }
        mIndicatorMargin = when {
            mIndicatorMargin < 0 -> dip2px(DEFAULT_INDICATOR_WIDTH.toFloat())
            else -> mIndicatorMargin
        }

        // An explicit 0 resource id from XML is also replaced by the default animator.
        mAnimatorResId = when (mAnimatorResId) {
            0 -> R.animator.scale_with_alpha
            else -> mAnimatorResId
        }

        mAnimatorOut = createAnimatorOut(context)
        mAnimatorIn = createAnimatorIn(context)
    }

    private fun createAnimatorOut(context: Context): Animator {
        return AnimatorInflater.loadAnimator(context, mAnimatorResId)
    }

    /**
     * Without a dedicated reverse animator, the forward animator is inflated again and run through
     * ReverseInterpolator, so it plays from its end state back to its start.
     */
    private fun createAnimatorIn(context: Context): Animator {
        var animatorIn: Animator
        if (mAnimatorReverseResId == 0) {
            animatorIn = AnimatorInflater.loadAnimator(context, mAnimatorResId)
            animatorIn.interpolator = ReverseInterpolator()
        } else {
            animatorIn = AnimatorInflater.loadAnimator(context, mAnimatorReverseResId)
        }
        return animatorIn
    }

    fun setViewPager(viewPager: ViewPager) {
        mViewpager = viewPager

        if (mViewpager != null && mViewpager!!.adapter != null) {
            // The dots are new and none is scaled yet, so no dot is animated back.
            mLastPosition = -1

            createIndicators()

            // Removing before adding keeps the listener registered once when setViewPager is
            // called repeatedly. The direct onPageSelected call then animates the current page
            // without waiting for a swipe.
            mViewpager!!.removeOnPageChangeListener(mInternalPageChangeListener)
            mViewpager!!.addOnPageChangeListener(mInternalPageChangeListener)
            mInternalPageChangeListener.onPageSelected(mViewpager!!.currentItem)
        }
    }

    /**
     * Rebuilds all dots from scratch; an adapter with no pages leaves the layout empty. Every dot
     * starts with the same background, and the current page is marked by the animation that
     * setViewPager triggers next.
     */
    private fun createIndicators() {
        removeAllViews()
        val count = mViewpager!!.adapter!!.count
        if (count <= 0) {
            return
        }
        val currentItem = mViewpager!!.currentItem

        if (mode == MODE_3D) {
            addIndicator(R.drawable.ic_twoline)
        }

        for (i in 0 until count) {
            if (currentItem == i) {
                addIndicator(R.drawable.white_radius)
            } else {
                addIndicator(R.drawable.white_radius)
            }
        }
    }

    private fun addIndicator(@DrawableRes backgroundDrawableId: Int) {
        val indicator = View(context)
        indicator.setBackgroundResource(backgroundDrawableId)
        // In 3D mode the first child is the extra icon, and it is sized 30 by 30 pixels instead of
        // the dot size.
        if (childCount == 0) {
            if (mode == MODE_3D) {
                addView(indicator, 30, 30)

            } else {
                addView(indicator, mIndicatorWidth, mIndicatorHeight)

            }
        } else {
            addView(indicator, mIndicatorWidth, mIndicatorHeight)
        }


        val layoutParams = indicator.layoutParams as LinearLayout.LayoutParams
        val lp = when (layoutParams) {
            null -> LinearLayout.LayoutParams(mIndicatorWidth, mIndicatorHeight)
            else -> layoutParams
        }
        // Equal left and right margins put 2 × mIndicatorMargin between neighbouring dots.
        lp.leftMargin = mIndicatorMargin
        lp.rightMargin = mIndicatorMargin
        indicator.layoutParams = lp
    }

    /**
     * Rounds to the nearest pixel: 5 dp at density 2.0 gives 5 × 2 + 0.5 = 10.5, truncated to 10
     * px.
     */
    private fun dip2px(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    private inner class ReverseInterpolator : Interpolator {
        /**
         * Maps animation progress t to |1 − t|, so 0 → 1, 0.25 → 0.75 and 1 → 0, which plays the
         * animator backwards.
         */
        override fun getInterpolation(value: Float): Float = Math.abs(1.0f - value)
    }

    companion object {
        private const val DEFAULT_INDICATOR_WIDTH = 5
        private const val MODE_CIRCLE = 0
        private const val MODE_3D = 1
    }
}
