package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * Pages open like the two wings of a gate: the leaving page swings open about its left edge, the
 * coming one closes in about its right edge.
 */
public class GateTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        holdInPlace(page, position);
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setRotationY(90 * position);
    }
}
