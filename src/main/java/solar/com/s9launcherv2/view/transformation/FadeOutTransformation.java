/*
 * Pins each page over the current one, fading it with distance.
 */
package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * Pages stay in place and cross-fade.
 */
public class FadeOutTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        holdInPlace(page, position);
        // At position ±0.5 both pages draw at alpha 0.5.
        page.setAlpha(1 - Math.abs(position));
    }
}
