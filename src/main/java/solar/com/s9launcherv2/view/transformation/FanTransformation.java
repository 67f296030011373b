package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * Pages fan out from the bottom centre like the blades of a hand fan: they stay in place and turn
 * about that point, the next page lying a quarter turn to the right.
 */
public class FanTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        holdInPlace(page, position);
        page.setPivotY(page.getHeight());
        page.setRotation(90 * position);
    }
}
