package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * Pages stay in place: the leaving one shrinks away in the first half of the swipe, the coming one
 * pops up from half size in the second.
 */
public class PopTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        holdInPlace(page, position);
        float away = Math.abs(position);
        if (away > 0.5f) page.setAlpha(0);
        else setScale(page, 1 - away);
    }
}
