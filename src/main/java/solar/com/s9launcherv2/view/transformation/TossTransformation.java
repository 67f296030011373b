package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * Pages are tossed: while sliding they fly up, shrink and tilt.
 */
public class TossTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        float away = Math.abs(position);
        page.setTranslationY(-away * page.getHeight() / 3);
        setScale(page, 1 - 0.6f * away);
        page.setRotation(45 * position);
    }
}
