package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * The plain slide: pages move side by side unchanged.
 */
public class SimpleTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        // Nothing beyond the reset: the pager's own sliding is the effect.
    }
}
