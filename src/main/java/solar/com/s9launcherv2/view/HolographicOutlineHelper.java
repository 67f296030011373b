package solar.com.s9launcherv2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

/**
 * Turns a picture into the glowing outline of its shape, for the drop target of a widget drag.
 */
public class HolographicOutlineHelper {
    private static HolographicOutlineHelper sInstance;

    // Above this alpha a pixel belongs to the shape when clipAlpha is asked for.
    private static final int CLIP_ALPHA_THRESHOLD = 0x80;

    private final Paint mGlowBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mOutlineBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private HolographicOutlineHelper(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mGlowBlurPaint.setMaskFilter(new BlurMaskFilter(6 * density, BlurMaskFilter.Blur.OUTER));
        mOutlineBlurPaint.setMaskFilter(new BlurMaskFilter(density, BlurMaskFilter.Blur.OUTER));
    }

    public static HolographicOutlineHelper getInstance(Context context) {
        if (sInstance == null) sInstance = new HolographicOutlineHelper(context.getApplicationContext());
        return sInstance;
    }

    /**
     * Replaces the content of srcDst (drawn through srcDstCanvas) with a wide blurred glow in
     * glowColor and a thin outline in outlineColor around the shape of its opaque pixels; the
     * inside of the shape is left clear. With clipAlpha, half-transparent pixels count as fully
     * in or out of the shape, so soft edges do not blur the outline. srcDst must be mutable.
     */
    public void applyExpensiveOutlineWithBlur(Bitmap srcDst, Canvas srcDstCanvas, int glowColor,
                                              int outlineColor, boolean clipAlpha) {
        if (clipAlpha) {
            int w = srcDst.getWidth(), h = srcDst.getHeight();
            int[] pixels = new int[w * h];
            srcDst.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = (pixels[i] >>> 24) > CLIP_ALPHA_THRESHOLD ? 0xFF000000 : 0;
            }
            srcDst.setPixels(pixels, 0, w, 0, 0, w, h);
        }
        Bitmap shape = srcDst.extractAlpha();
        int[] glowOffset = new int[2];
        int[] outlineOffset = new int[2];
        Bitmap glow = shape.extractAlpha(mGlowBlurPaint, glowOffset);
        Bitmap outline = shape.extractAlpha(mOutlineBlurPaint, outlineOffset);

        srcDstCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mDrawPaint.setColor(glowColor);
        srcDstCanvas.drawBitmap(glow, glowOffset[0], glowOffset[1], mDrawPaint);
        mDrawPaint.setColor(outlineColor);
        srcDstCanvas.drawBitmap(outline, outlineOffset[0], outlineOffset[1], mDrawPaint);

        shape.recycle();
        glow.recycle();
        outline.recycle();
    }
}
