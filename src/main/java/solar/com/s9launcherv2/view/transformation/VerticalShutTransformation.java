package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * Pages stay in place and close like a shutter towards their middle line, the coming page opening
 * the same way.
 */
public class VerticalShutTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        holdInPlace(page, position);
        page.setScaleY(1 - Math.abs(position));
    }
}
