package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * Pages stay in place and turn a full circle anticlockwise, fading and shrinking, as one gives way
 * to the next.
 */
public class AntiClockSpinTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        holdInPlace(page, position);
        page.setRotation(360 * position);
        setScale(page, 1 - Math.abs(position));
        page.setAlpha(1 - Math.abs(position));
    }
}
