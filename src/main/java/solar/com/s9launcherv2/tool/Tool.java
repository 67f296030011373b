package solar.com.s9launcherv2.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.List;

import solar.com.s9launcherv2.App;
import solar.com.s9launcherv2.model.SolarModel;
import solar.com.s9launcherv2.tool.path.PathInfo;

public class Tool {

    /**
     * Does nothing on a device without a vibrator.
     */
    public static void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) App.Companion.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    public static float getDistanceTwoPointF(PointF a, PointF b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    /**
     * The angle between the segment a to b and the x axis, folded into 0..90 degrees whatever the
     * direction: 0 for a horizontal move, 90 for a vertical one, 0 when a and b coincide.
     */
    public static float getDegreeWithOx(PointF a, PointF b) {
        return (float) Math.toDegrees(Math.atan2(Math.abs(b.y - a.y), Math.abs(b.x - a.x)));
    }

    /**
     * A BitmapDrawable gives its own bitmap; anything else is drawn into a new bitmap of its
     * intrinsic size (1 px for a drawable without one). The drawable's bounds are left as found.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    /**
     * A new copy of App.pathInfo scaled to (width - 2 * border) x (height - 2 * border), its top
     * left at the origin; callers offset it by the border themselves.
     */
    public static Path getSquirclePath(int width, int height, int border) {
        PathInfo pathInfo = App.Companion.getPathInfo();
        Matrix matrix = new Matrix();
        matrix.setScale((width - 2f * border) / pathInfo.getWidth(), (height - 2f * border) / pathInfo.getHeight());
        Path path = new Path();
        pathInfo.transform(matrix, path);
        return path;
    }

    /**
     * Always a new bitmap, size x size, holding the source stretched to that size and clipped to
     * the squircle; the source is not touched.
     */
    public static Bitmap getScaledDownSquircleBitmap(Bitmap bitmap, int size) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(size / (float) bitmap.getWidth(), size / (float) bitmap.getHeight());
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        new Canvas(result).drawPath(getSquirclePath(size, size, 0), paint);
        return result;
    }

    /**
     * True when any model of list1 equals any model of list2.
     */
    public static boolean haveSameItem(List<SolarModel> list1, List<SolarModel> list2) {
        for (SolarModel model1 : list1) {
            for (SolarModel model2 : list2) {
                if (model1.equals(model2)) return true;
            }
        }
        return false;
    }
}
