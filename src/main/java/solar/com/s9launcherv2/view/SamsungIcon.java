package solar.com.s9launcherv2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import solar.com.s9launcherv2.tool.DeviceInfo;
import solar.com.s9launcherv2.tool.Tool;

/**
 * An app icon drawn the way WidgetShortcutDragShadow draws a shortcut: the drawable stretched over
 * a white square and clipped to the squircle, inset by DeviceInfo.BORDER_SAMSUNG_ICON, centred in
 * the largest square the view's content area holds. A drawable given through
 * setDrawableIconChange is drawn as given instead, without the squircle.
 */
public class SamsungIcon extends AppCompatImageView {

    public enum Mode {
        NORMAL,
        /** Something is held over the icon and dropping it makes a folder. */
        DRAGGING_FOLDER,
        /** Only the squircle's outline: the empty place of an item being dragged. */
        OUTLINE
    }

    private static final float FOLDER_ICON_SCALE = 0.8f;
    private static final int HIGHLIGHT_COLOR = 0x80FFFFFF;
    private static final int PRESSED_COLOR = 0x40000000;

    private Mode mode = Mode.NORMAL;
    private boolean isTouch;
    private boolean isIconChange;

    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PorterDuffColorFilter pressedFilter = new PorterDuffColorFilter(PRESSED_COLOR, PorterDuff.Mode.SRC_ATOP);

    // Rebuilt on the next draw whenever the drawable or the square changes.
    private Bitmap squircleBitmap;
    private Path squirclePath;
    private int cacheSide, cacheLeft, cacheTop;

    public SamsungIcon(Context context) {
        this(context, null);
    }

    public SamsungIcon(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SamsungIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        highlightPaint.setColor(HIGHLIGHT_COLOR);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(Math.max(2f, 2f * getResources().getDisplayMetrics().density));
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * While pressed the icon is drawn darkened.
     */
    public void setTouch(boolean isTouch) {
        this.isTouch = isTouch;
        if (isTouch) setColorFilter(pressedFilter);
        else clearColorFilter();
        invalidate();
    }

    /**
     * Shows a replacement icon drawn as it is, without the white squircle. Any later
     * setImageDrawable goes back to the squircle.
     */
    public void setDrawableIconChange(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        isIconChange = true;
        squircleBitmap = null;
        invalidate();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Also reached from the super constructor, before the fields are initialised.
        isIconChange = false;
        squircleBitmap = null;
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An icon is square: a height not fixed by the layout follows the width.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = getMeasuredWidth();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        int side = Math.min(contentW, contentH);
        int border = DeviceInfo.BORDER_SAMSUNG_ICON;
        if (side <= 2 * border) return;
        int left = getPaddingLeft() + (contentW - side) / 2;
        int top = getPaddingTop() + (contentH - side) / 2;
        if (squirclePath == null || side != cacheSide || left != cacheLeft || top != cacheTop) {
            squirclePath = Tool.getSquirclePath(side, side, border);
            squirclePath.offset(left + border, top + border);
            cacheSide = side;
            cacheLeft = left;
            cacheTop = top;
            squircleBitmap = null;
        }

        if (mode == Mode.OUTLINE) {
            canvas.drawPath(squirclePath, outlinePaint);
            return;
        }

        int save = canvas.save();
        if (mode == Mode.DRAGGING_FOLDER) {
            // A light squircle behind a shrunken icon, as the folder the drop would make.
            canvas.drawPath(squirclePath, highlightPaint);
            canvas.scale(FOLDER_ICON_SCALE, FOLDER_ICON_SCALE, left + side / 2f, top + side / 2f);
        }
        if (isIconChange) {
            super.onDraw(canvas);
        } else if (getDrawable() != null) {
            if (squircleBitmap == null) buildSquircleShader(side - 2 * border, left + border, top + border);
            iconPaint.setColorFilter(isTouch ? pressedFilter : null);
            canvas.drawPath(squirclePath, iconPaint);
        }
        canvas.restoreToCount(save);
    }

    /**
     * The drawable stretched over a white square of the given size, set as iconPaint's shader at
     * (x, y), so drawing squirclePath with iconPaint paints the icon clipped to the squircle.
     */
    private void buildSquircleShader(int size, int x, int y) {
        squircleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        squircleBitmap.eraseColor(Color.WHITE);
        Bitmap icon = Tool.drawableToBitmap(getDrawable());
        Matrix matrix = new Matrix();
        matrix.setScale(size / (float) icon.getWidth(), size / (float) icon.getHeight());
        new Canvas(squircleBitmap).drawBitmap(icon, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

        BitmapShader shader = new BitmapShader(squircleBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix position = new Matrix();
        position.setTranslate(x, y);
        shader.setLocalMatrix(position);
        iconPaint.setShader(shader);
    }
}
