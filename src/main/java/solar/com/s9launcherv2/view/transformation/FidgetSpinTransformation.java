package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * Pages whirl like a fidget spinner: they stay in place, spin three turns and shrink to nothing,
 * the leaving page in the first half of the swipe, the coming one in the second.
 */
public class FidgetSpinTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        holdInPlace(page, position);
        float away = Math.abs(position);
        if (away > 0.5f) {
            page.setAlpha(0);
            return;
        }
        page.setRotation(-1080 * away);
        setScale(page, 1 - 2 * away);
    }
}
