package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * The page flips about its vertical axis like a card, the next page on its back; only the side
 * facing the viewer is shown.
 */
public class HorizontalFlipTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        holdInPlace(page, position);
        page.setRotationY(180 * position);
        if (Math.abs(position) > 0.5f) page.setAlpha(0);
    }
}
