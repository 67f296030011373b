package solar.com.s9launcherv2.tool.path

import android.graphics.PointF
import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solar.com.s9launcherv2.App
import solar.com.s9launcherv2.tool.Tool

/** In ParserHelper's package, which keeps it package-private. */
@RunWith(RobolectricTestRunner::class)
class PathTest {

    /** left, top, width, height of the path, to a thousandth. */
    private fun bounds(path: android.graphics.Path) = RectF().also { path.computeBounds(it, true) }
            .let { b -> listOf(b.left, b.top, b.width(), b.height()).map { Math.round(it * 1000) / 1000f } }

    @Test
    fun appParsesSquircleIntoPathOfTheRightSize() {
        val info = App.pathInfo
        assertEquals(100f, info.width, 0f)
        assertEquals(100f, info.height, 0f)
        assertEquals(listOf(0f, 0f, 100f, 100f), bounds(info.path))

        // An icon 120 x 80 with a border of 10 on each side.
        assertEquals(listOf(0f, 0f, 100f, 60f), bounds(Tool.getSquirclePath(120, 80, 10)))
    }

    private fun numbers(text: String): List<Float> {
        val ph = ParserHelper(text)
        return generateSequence { ph.nextFloat().takeUnless { it.isNaN() } }.toList()
    }

    @Test
    fun parserHelperReadsSignsDecimalsExponentsAndSeparators() {
        assertEquals(listOf(-0.0015f, 2f, 0.5f, 100f, 7f), numbers(" -1.5e-3,+2 .5\t1E2 , 7"))
        // A sign or a second dot starts the next number.
        assertEquals(listOf(10f, -5f, 1.5f, 0.5f), numbers("10-5 1.5.5"))
        // An "e" without digits is no exponent; a command letter stops the numbers and stays unread.
        val ph = ParserHelper("3e L4,5")
        assertEquals(3f, ph.nextFloat(), 0f)
        assertTrue(ph.nextFloat().isNaN())
        assertEquals(1, ph.pos)
        ph.pos = 3
        assertTrue(ph.nextFloat().isNaN())
        assertEquals(3, ph.pos)
        ph.advance()
        assertEquals(listOf(4f, 5f), listOf(ph.nextFloat(), ph.nextFloat()))
    }

    @Test
    fun degreeWithOxFoldsIntoZeroToNinety() {
        fun degree(x: Float, y: Float) = Tool.getDegreeWithOx(PointF(100f, 100f), PointF(100f + x, 100f + y))
        assertEquals(0f, degree(30f, 0f), 0.01f)
        assertEquals(0f, degree(0f, 0f), 0.01f)
        assertEquals(90f, degree(0f, -200f), 0.01f)
        assertEquals(45f, degree(-50f, 50f), 0.01f)
        assertEquals(45f, degree(-50f, -50f), 0.01f)
        // HomeView takes a move as vertical only above 60 degrees.
        assertTrue(degree(50f, -100f) > 60)
        assertTrue(degree(-100f, 150f) < 60)
    }
}
