/*
 * Builds widget preview bitmaps and outlined drag images, and looks up labels, icons and previews
 * through one shared instance's Context. init must run once before getInstance, and
 * getPreviewOrIcon reads DeviceInfo.DENSITY_DPI, which DeviceInfo.getInfo sets.
 * generateWidgetPreview either draws the provider's preview drawable or builds a tiled placeholder
 * with the icon in its first tile, scales the result to fit maxWidth, and passes it to
 * getBadgeBitmap, which badges providers from another user profile. The Canvas, Rect and Paint
 * objects on that path are reused per thread through softly referenced thread-local caches.
 */
package solar.com.s9launcherv2.task;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.SoftReference;

import solar.com.s9launcherv2.App;
import solar.com.s9launcherv2.R;
import solar.com.s9launcherv2.tool.DeviceInfo;
import solar.com.s9launcherv2.view.HolographicOutlineHelper;

public class WidgetShortcutManager {

    /**
     * The leeway that we allocate on the side in the widget loading card.
     */
    private static final float WIDGET_PREVIEW_ICON_PADDING_PERCENTAGE = 0.25f;

    private final BitmapCache mCachedShortcutPreviewBitmap;
    private final PaintCache mCachedShortcutPreviewPaint;
    private final CanvasCache mCachedShortcutPreviewCanvas;

    /**
     * Drawing objects reused across generateWidgetPreview calls, one set per thread; the canvas
     * and rects are built on demand, while the paints start null and are created and stored by the
     * caller on first use.
     */
    private final CanvasCache mCachedAppWidgetPreviewCanvas;
    private final RectCache mCachedAppWidgetPreviewSrcRect;
    private final RectCache mCachedAppWidgetPreviewDestRect;
    private final PaintCache mCachedAppWidgetPreviewPaint;
    private final PaintCache mDefaultAppWidgetPreviewPaint;

    private final BitmapFactoryOptionsCache mCachedBitmapFactoryOptions;

    /**
     * Created by the first init call; later init calls keep the first Context.
     */
    private static WidgetShortcutManager sInstance;
    private Context context;

    private WidgetShortcutManager(Context context) {
        // Blank references
        mCachedShortcutPreviewBitmap = new BitmapCache();
        mCachedShortcutPreviewPaint = new PaintCache();
        mCachedShortcutPreviewCanvas = new CanvasCache();
        mCachedAppWidgetPreviewCanvas = new CanvasCache();
        mCachedAppWidgetPreviewSrcRect = new RectCache();
        mCachedAppWidgetPreviewDestRect = new RectCache();
        mCachedAppWidgetPreviewPaint = new PaintCache();
        mDefaultAppWidgetPreviewPaint = new PaintCache();
        mCachedBitmapFactoryOptions = new BitmapFactoryOptionsCache();

        this.context = context;
    }

    public static void init(Context context) {
        if (sInstance == null)
            sInstance = new WidgetShortcutManager(context);
    }

    /**
     * Throws until init has been called, so init must run before any caller needs the manager.
     */
    public static WidgetShortcutManager getInstance() {
        if (sInstance == null)
            throw new RuntimeException("WidgetShortcutManager not init");

        return sInstance;
    }

    /**
     * Tries the provider's preview image at the device density and falls back to its icon, so it
     * returns null only when both loads return null.
     */
    public Drawable getPreviewOrIcon(AppWidgetProviderInfo item) {
        // First check if a preview is available
        Drawable d = item.loadPreviewImage(context, (int) DeviceInfo.DENSITY_DPI);
        if (d == null) {
            // If nothing, then load the icon instead
            d = item.loadIcon(context, (int) DeviceInfo.DENSITY_DPI);
        }
        return d;
    }

    public Drawable getPreviewOrIcon(ResolveInfo item) {
        return item.loadIcon(context.getPackageManager());
    }

    public String loadLabel(AppWidgetProviderInfo item) {
        return item.loadLabel(context.getPackageManager());
    }

    public String loadLabel(ResolveInfo item) {
        // loadLabel returns a CharSequence, so it is converted to match the String return type.
        return item.loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Renders a drawable into a bitmap at the given position and size, restoring the
     * drawable's bounds afterwards. Does nothing if the bitmap is null.
     */
    private static void renderDrawableToBitmap(Drawable d, Bitmap bitmap, int x, int y,
                                               int destW, int destH) {
        if (bitmap != null) {
            Canvas c = new Canvas(bitmap);
            Rect oldBounds = d.copyBounds();
            d.setBounds(x, y, x + destW, y + destH);
            d.draw(c);
            d.setBounds(oldBounds);  // Restore the bounds
            // Detaching the bitmap leaves the temporary canvas without a reference to it.
            c.setBitmap(null);
        }
    }

    /**
     * Generates the widget preview for the given paramters.
     *
     * @param info        The widget to generate the preview for.
     * @param widgetSpanX The number of cells that this widget spans horizontally
     * @param widgetSpanY The number of cells that this widget spans vertically
     * @param maxWidth    The maximum width allowed for generating this preview.
     * @param cellHSpan   Not used.
     * @param preview     The previous bitmap that can be reused for generating the current
     *                    preview.
     */
    public Bitmap generateWidgetPreview(AppWidgetProviderInfo info, int widgetSpanX,
                                        int widgetSpanY, int maxWidth, int cellHSpan, Bitmap preview) {
        // Load the preview image if possible
        if (maxWidth < 0) maxWidth = Integer.MAX_VALUE;

        Drawable drawable = null;

        // A preview is loaded only when the provider declares one; if that image fails to load,
        // getPreviewOrIcon returns the icon, which is then treated as the preview.
        if (info.previewImage != 0) {
            drawable = getPreviewOrIcon(info);
            if (drawable != null) {
                // mutate gives this drawable its own state, so changes made while rendering are
                // not shared with other drawables loaded from the same resource.
                drawable.mutate();
            }
        }
        // Selects the path: draw the loaded drawable directly, or build a tiled placeholder bitmap
        // and scale it into the output.
        boolean previewWasSet = drawable != null;

        int previewWidth;
        int previewHeight;
        Bitmap defaultPreview = null;
        if (previewWasSet) {
            previewWidth = drawable.getIntrinsicWidth();
            previewHeight = drawable.getIntrinsicHeight();
        } else {
            // Generate a preview image if we couldn't load one
            widgetSpanX = widgetSpanX < 1 ? 1 : widgetSpanX;
            // Spans below 1 are raised to 1 so the placeholder bitmap never has zero width or
            // height.
            widgetSpanY = widgetSpanY < 1 ? 1 : widgetSpanY;

            // Draw the scaled preview into the final bitmap
            BitmapDrawable d = (BitmapDrawable) App.Companion.getInstance().getResources().getDrawable(R.mipmap.widget_tile);
            int tileWidth = d.getIntrinsicWidth();
            int tileHeight = d.getIntrinsicHeight();
            // The placeholder is one tile per spanned cell, e.g. 2 by 1 spans with a 100 by 100
            // tile give 200 by 100.
            previewWidth = widgetSpanX * tileWidth;
            previewHeight = widgetSpanY * tileHeight;

            defaultPreview = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
            Canvas c = mCachedAppWidgetPreviewCanvas.get();
            c.setBitmap(defaultPreview);

            // The paint is null the first time on each thread or after the soft reference is
            // cleared; its shader repeats the tile bitmap in both directions, so one drawRect
            // fills every cell.
            Paint p = mDefaultAppWidgetPreviewPaint.get();
            if (p == null) {
                p = new Paint();
                p.setShader(new BitmapShader(d.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                mDefaultAppWidgetPreviewPaint.set(p);
            }

            Rect bounds = mCachedAppWidgetPreviewDestRect.get();
            bounds.set(0, 0, previewWidth, previewHeight);
            c.drawRect(bounds, p);
            c.setBitmap(null);

            // Draw the icon centered in the first tile
            float minimumSize = 64;
            // 64 times 0.25 gives a padding of 16.
            int padding = (int) (minimumSize * WIDGET_PREVIEW_ICON_PADDING_PERCENTAGE);
            // Shrinks the icon only when the shorter side is under 96 (64 plus padding on both
            // sides), e.g. a 200 by 100 placeholder gives min(100 / 96, 1) = 1, an icon size of
            // 64.
            float minScale = Math.min((float) Math.min(previewWidth, previewHeight) / (padding * 2 + 64), 1f);

            // A missing icon resource is swallowed, which leaves the tiled placeholder without an
            // icon.
            try {
                Drawable icon = getPreviewOrIcon(info);
                if (icon != null) {
                    float iconSize = minimumSize * minScale;
                    icon.mutate();
                    // The icon is centred in the first tile, not the whole placeholder, e.g. a
                    // 100-wide tile and a 64 icon give an offset of 18.
                    int hoffset = (int) ((tileWidth - iconSize) / 2f);
                    int yoffset = (int) ((tileHeight - iconSize) / 2f);
                    renderDrawableToBitmap(icon, defaultPreview, hoffset, yoffset,
                            (int) iconSize, (int) iconSize);
                }
            } catch (Resources.NotFoundException e) {
            }
        }

        // Scale to fit width only - let the widget preview be clipped in the
        // vertical direction (top justified)
        float scale = 1f;
        // Only width is limited; a negative maxWidth was turned into no limit above, e.g. 200 by
        // 100 with maxWidth 150 gives a scale of 0.75 and a size of 150 by 75.
        if (previewWidth > maxWidth) {
            scale = maxWidth / (float) (previewWidth);
        }
        if (scale != 1f) {
            previewWidth = (int) (scale * previewWidth);
            // Height scales by the same factor, keeping the aspect ratio.
            previewHeight = (int) (scale * previewHeight);
        }

        // Prepare the bitmap to draw the widget preview on.
        Bitmap tileBmp = preview == null ? Bitmap.createBitmap(previewWidth, previewHeight,
                Bitmap.Config.ARGB_8888) : preview;

        // A reused preview bitmap keeps its own size, so xPos centres the scaled image
        // horizontally in it, e.g. a width of 300 and an image of 150 give 75; drawing is always
        // top-aligned.
        int xPos = (tileBmp.getWidth() - previewWidth) / 2;
        if (previewWasSet) {
            renderDrawableToBitmap(drawable, tileBmp, xPos, 0, previewWidth, previewHeight);
        } else {
            Canvas c = mCachedAppWidgetPreviewCanvas.get();
            Rect src = mCachedAppWidgetPreviewSrcRect.get();
            Rect dest = mCachedAppWidgetPreviewDestRect.get();
            c.setBitmap(tileBmp);
            // Drawing the whole placeholder into dest scales it to the size computed above, with
            // bitmap filtering from the paint below.
            src.set(0, 0, defaultPreview.getWidth(), defaultPreview.getHeight());
            dest.set(xPos, 0, xPos + previewWidth, previewHeight);

            Paint p = mCachedAppWidgetPreviewPaint.get();
            if (p == null) {
                p = new Paint();
                p.setFilterBitmap(true);
                mCachedAppWidgetPreviewPaint.set(p);
            }
            c.drawBitmap(defaultPreview, src, dest, p);
            c.setBitmap(null);
        }
        return getBadgeBitmap(info, tileBmp);
    }

    /**
     * Returns the bitmap unchanged when the provider belongs to the current user; otherwise it
     * asks the package manager for a user-badged drawable.
     */
    private Bitmap getBadgeBitmap(AppWidgetProviderInfo info, Bitmap bitmap) {
        if (!info.getProfile().equals(android.os.Process.myUserHandle())) {

            Resources res = App.Companion.getInstance().getResources();
            int w = res.getDimensionPixelSize(R.dimen.profile_badge_size);
            int margin = res.getDimensionPixelSize(R.dimen.profile_badge_margin);
            Rect badgeLocation = new Rect(0, 0, w, w);
            // The badge sits in the bottom corner, e.g. a 200 by 100 bitmap with badge 24 and
            // margin 8 gives a top of 68, and a left edge of 168 for left-to-right layouts.
            int bottomMargin = bitmap.getHeight() - w - margin;
            // In right-to-left layouts the badge goes to the bottom-left corner instead of the
            // bottom-right.
            if (res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                badgeLocation.offset(margin, bottomMargin);
            } else {
                badgeLocation.offset(bitmap.getWidth() - w - margin, bottomMargin);
            }

            Drawable drawable = new BitmapDrawable(res, bitmap);
            drawable = AppManager.getInstance().getPackageManager().getUserBadgedDrawableForDensity(
                    drawable, info.getProfile(), badgeLocation, 0);
            // A bitmap-backed result supplies its bitmap directly; any other drawable is drawn
            // over the erased input bitmap at its full size.
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else {
                bitmap.eraseColor(Color.TRANSPARENT);
                Canvas c = new Canvas(bitmap);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.draw(c);
                c.setBitmap(null);
            }
        }
        return bitmap;
    }

    /**
     * Creates a bitmap for drag with an outline around the passed in bitmap.
     *
     * @param bitmap  The bitmap to outline.
     * @param padding The visible padding of the bitmap.
     * @param width   The width which the bitmap will occupy (inclusive padding)
     * @param height  The height which the bitmap will occupy (inclusive padding)
     */
    public Bitmap createDragOutline(Bitmap bitmap, int padding, int width, int height, boolean clipAlpha) {

        int outlineColor = App.Companion.getInstance().getResources().getColor(R.color.outline_color);
        final Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(b);

        final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // One padding is taken off each dimension and the smaller scale keeps the aspect ratio,
        // e.g. a 100 by 50 bitmap into 120 by 120 with padding 20 scales by 1 to 100 by 50.
        float scaleX = (width - padding) / (float) bitmap.getWidth();
        float scaleY = (height - padding) / (float) bitmap.getHeight();
        float scale = Math.min(scaleX, scaleY);
        int scaledWidth = (int) (bitmap.getWidth() * scale);
        int scaledHeight = (int) (bitmap.getHeight() * scale);
        final Rect dst = new Rect(0, 0, scaledWidth, scaledHeight);
        // Centres the scaled image, giving an offset of (10, 35) in the example above.
        dst.offset((width - scaledWidth) / 2, (height - scaledHeight) / 2);
        c.drawBitmap(bitmap, src, dst, null);
        // The outline and blur are applied to b in place, using the same colour for both colour
        // arguments.
        HolographicOutlineHelper.getInstance(App.Companion.getInstance()).applyExpensiveOutlineWithBlur(b, c, outlineColor, outlineColor, clipAlpha);
        c.setBitmap(null);
        return b;
    }

    /**
     * Gives each thread its own value held through a SoftReference, so the garbage collector can
     * reclaim it and get rebuilds it from initialValue.
     */
    private static abstract class SoftReferenceThreadLocal<T> {

        private ThreadLocal<SoftReference<T>> mThreadLocal;

        public SoftReferenceThreadLocal() {
            mThreadLocal = new ThreadLocal<SoftReference<T>>();
        }

        abstract T initialValue();

        public void set(T t) {
            mThreadLocal.set(new SoftReference<T>(t));
        }

        public T get() {
            T reference = null;
            SoftReference<T> reff = mThreadLocal.get();

            // Covers both a thread's first call and a value cleared by the collector; both are
            // refilled from initialValue.
            if (reff == null) {
                reference = initialValue();
                mThreadLocal.set(new SoftReference<T>(reference));
            } else {
                reference = reff.get();
                if (reference == null) {
                    reference = initialValue();
                    mThreadLocal.set(new SoftReference<T>(reference));
                }
            }
            return reference;
        }
    }

    private static class BitmapFactoryOptionsCache extends SoftReferenceThreadLocal<BitmapFactory.Options> {
        @Override
        protected BitmapFactory.Options initialValue() {
            return new BitmapFactory.Options();
        }
    }

    /**
     * A null initial value means get returns null until a caller stores an object with set, so
     * callers check for null.
     */
    private static class BitmapCache extends SoftReferenceThreadLocal<Bitmap> {
        @Override
        protected Bitmap initialValue() {
            return null;
        }
    }

    private static class PaintCache extends SoftReferenceThreadLocal<Paint> {
        @Override
        protected Paint initialValue() {
            return null;
        }
    }

    /**
     * Canvases and rects are built empty and set up by each caller before use.
     */
    private static class CanvasCache extends SoftReferenceThreadLocal<Canvas> {
        @Override
        protected Canvas initialValue() {
            return new Canvas();
        }
    }

    private static class RectCache extends SoftReferenceThreadLocal<Rect> {
        @Override
        protected Rect initialValue() {
            return new Rect();
        }
    }
}
