package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * Pages slide while zooming out a little and dimming.
 */
public class ZoomOutTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        float away = Math.abs(position);
        setScale(page, 1 - 0.25f * away);
        page.setAlpha(1 - 0.5f * away);
    }
}
