package solar.com.s9launcherv2.view

/**
 * Top-level constants shared across this package for swipe timing and scaling.
 */
const val ANGLE_DEGREE_TEST = 60
const val SCALE_MIN = 0.9f
const val ANIM_NODE_1 = 0.2f
const val ANIM_NODE_2 = 0.4f
const val TIME_MIN_SWIPE = 110L
const val TIME_LOCK_EVENT = 100L
const val DURATION_SWIPE_ANIM = 200L
