/*
 * Text view that, when inflated with attributes, sets its typeface to one of two bundled font
 * assets chosen by the boolean is_bold attribute. The constructor without attributes keeps the
 * default typeface.
 */
package solar.com.s9launcherv2.view

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

import solar.com.s9launcherv2.App
import solar.com.s9launcherv2.R

class FontTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        initFont(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initFont(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initFont(attrs)
    }

    fun initFont(attrs: AttributeSet?) {
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView)
        setFont(typedArray.getBoolean(R.styleable.FontTextView_is_bold, false))
        typedArray.recycle()
    }

    /**
     * Each call loads the font file again through Typeface.createFromAsset from the application's
     * asset manager.
     */
    fun setFont(isBold: Boolean) {
        val typeface: Typeface
        if (isBold) {
            typeface = Typeface.createFromAsset(App.instance.assets, "fonts/Rubik-Medium.ttf")
        } else {
            typeface = Typeface.createFromAsset(App.instance.assets, "fonts/Rubik-Regular.ttf")
        }
        setTypeface(typeface)
    }
}
