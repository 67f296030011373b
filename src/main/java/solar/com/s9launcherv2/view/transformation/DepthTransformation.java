package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * The leaving page slides off to the left as usual; the page coming from the right rises out of the
 * depth in place, growing from 3/4 size and fading in.
 */
public class DepthTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        if (position <= 0) return;
        holdInPlace(page, position);
        setScale(page, 1 - 0.25f * position);
        page.setAlpha(1 - position);
    }
}
