/*
 * Builds the drag shadow shown while a shortcut or a widget is dragged. A shortcut is drawn as its
 * drawable scaled inside a white square icon, clipped to a squircle and centered on the source
 * view, and it keeps the view's own shadow size. A widget gets a preview generated by
 * WidgetShortcutManager and a shadow sized by its cell span on the home grid, held at its center.
 */
package solar.com.s9launcherv2.view

import android.appwidget.AppWidgetProviderInfo
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView

import solar.com.s9launcherv2.App
import solar.com.s9launcherv2.task.WidgetShortcutManager
import solar.com.s9launcherv2.tool.DeviceInfo
import solar.com.s9launcherv2.tool.PrefManager
import solar.com.s9launcherv2.tool.Tool

class WidgetShortcutDragShadow(view: ImageView, drawable: Drawable, widgetProviderInfo: Any?, isShortcut: Boolean, spanX: Int, spanY: Int) : View.DragShadowBuilder(view) {
    private var isShortcut: Boolean = false
    private lateinit var drawable: Drawable
    private var spanX = 1
    private var spanY = 1
    private var widgetProviderInfo: AppWidgetProviderInfo? = null

    init {
        this.isShortcut = isShortcut
        this.drawable = drawable
        if (!isShortcut)
            // Only widgets need the provider info, and for them widgetProviderInfo must be a
            // non-null AppWidgetProviderInfo, otherwise the cast throws.
            this.widgetProviderInfo = widgetProviderInfo as AppWidgetProviderInfo
        this.spanX = spanX
        this.spanY = spanY
    }

    override fun onDrawShadow(canvas: Canvas?) {
        if (isShortcut) {
            val view = view
            val w = view.width
            val h = view.height
            val iconW = DeviceInfo.ITEM_ICON_WIDTH_HOME
            val iconH = DeviceInfo.ITEM_ICON_WIDTH_HOME
            val bitmap = Bitmap.createBitmap(iconW, iconH, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.WHITE)
            val canvasTmp = Canvas(bitmap)

            val backgroundBitmap = Tool.drawableToBitmap(drawable)

            // Resize bitmap
            val matrix = Matrix()
            val backgroundW = backgroundBitmap.width
            val backgroundH = backgroundBitmap.height
            // Scales the drawable into the icon square minus the border on every side, then shifts
            // it by that border; for a 100 px icon and an 8 px border it fills 84 × 84 at (8, 8).
            matrix.postScale((iconW - DeviceInfo.BORDER_SAMSUNG_ICON * 2).toFloat() / backgroundW, (iconH - DeviceInfo.BORDER_SAMSUNG_ICON * 2).toFloat() / backgroundH)
            matrix.postTranslate(DeviceInfo.BORDER_SAMSUNG_ICON.toFloat(), DeviceInfo.BORDER_SAMSUNG_ICON.toFloat())
            canvasTmp.drawBitmap(backgroundBitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG))

            // Create squircle bitmap from original icon
            val path = Tool.getSquirclePath(iconW, iconH, DeviceInfo.BORDER_SAMSUNG_ICON)
            path.offset(DeviceInfo.BORDER_SAMSUNG_ICON.toFloat(), DeviceInfo.BORDER_SAMSUNG_ICON.toFloat())

            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // The shader paints the white-backed icon bitmap, so drawing the squircle path with it
            // copies only the pixels inside the path.
            paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

            val squircleIcon = Bitmap.createBitmap(iconW, iconH, Bitmap.Config.ARGB_8888)
            val canvasSquircle = Canvas(squircleIcon)
            canvasSquircle.drawPath(path, paint)

            // The bitmap is recycled only after the path has been drawn, since the shader reads
            // from it.
            bitmap.recycle()

            // Draw squircle
            val paintSquircle = Paint(Paint.ANTI_ALIAS_FLAG)
            canvas?.drawBitmap(squircleIcon, (w - iconW) / 2.toFloat(), (h - iconH) / 2.toFloat(), paintSquircle)
        } else {
            Log.e("DrawableSize", drawable.intrinsicWidth.toString() + " " + drawable.intrinsicHeight)
            // Integer cell size times span: a 1080 px wide cell layout with 4 columns and spanX 2
            // gives 2 × 270 = 540 px.
            val w = spanX * (DeviceInfo.WIDTH_CELLLAYOUT_MODE_HOME / PrefManager.getSizeAppHome(App.instance).column)
            val h = spanY * (DeviceInfo.HEIGHT_CELLLAYOUT_MODE_HOME_PINCH / PrefManager.getSizeAppHome(App.instance).row)
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val bitmapWidget: Bitmap? = WidgetShortcutManager.getInstance().generateWidgetPreview(widgetProviderInfo, spanX, spanY, w, h, bitmap)
            canvas?.drawBitmap(bitmapWidget, 0f, 0f, Paint(Paint.ANTI_ALIAS_FLAG))
        }
    }

    override fun onProvideShadowMetrics(outShadowSize: Point?, outShadowTouchPoint: Point?) {
        if (isShortcut)
            // Shortcuts keep the default builder metrics, which size the shadow to the source
            // view, so the icon drawn above is centered inside that area.
            super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
        else {
            val w = spanX * (DeviceInfo.WIDTH_CELLLAYOUT_MODE_HOME / PrefManager.getSizeAppHome(App.instance).column)
            val h = spanY * (DeviceInfo.HEIGHT_CELLLAYOUT_MODE_HOME_PINCH / PrefManager.getSizeAppHome(App.instance).row)
            Log.e("ShadowSize", spanX.toString() + " " + spanY + " " + w + " " + h)
            if (outShadowSize != null)
                outShadowSize.set(w, h)
            // The touch point is the center of the shadow, so the widget preview is held by its
            // middle.
            outShadowTouchPoint?.set(outShadowSize!!.x / 2, outShadowSize.y / 2)
        }
    }
}
