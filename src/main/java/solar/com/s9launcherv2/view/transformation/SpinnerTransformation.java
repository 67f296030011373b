package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * Pages slide while turning half a circle about their centre and shrinking to half size.
 */
public class SpinnerTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        page.setRotation(180 * position);
        setScale(page, 1 - 0.5f * Math.abs(position));
    }
}
