package solar.com.s9launcherv2.view.transformation;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shared start of every page transformer here: each call first puts the page back to its plain
 * state (so nothing is left over from an earlier frame or transformer), hides pages more than one
 * page away, then lets the subclass shape pages at positions -1..1 (0 is the page in view, -1 the
 * one just left of it, 1 the one just right).
 */
public abstract class BaseTransformation implements ViewPager.PageTransformer {
    private static final float CAMERA_DISTANCE = 8000;

    @Override
    public final void transformPage(@NonNull View page, float position) {
        page.setTranslationX(0);
        page.setTranslationY(0);
        page.setRotation(0);
        page.setRotationX(0);
        page.setRotationY(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setCameraDistance(CAMERA_DISTANCE * page.getResources().getDisplayMetrics().density);
        if (position < -1 || position > 1) {
            page.setAlpha(0);
            return;
        }
        page.setAlpha(1);
        onTransform(page, position);
    }

    protected abstract void onTransform(View page, float position);

    /**
     * Cancels the pager's sliding, so the page stays where the current page is.
     */
    static void holdInPlace(View page, float position) {
        page.setTranslationX(-position * page.getWidth());
    }

    static void setScale(View page, float scale) {
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
