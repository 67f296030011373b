package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * The pages are the inner faces of a cube: each turns about the edge it shares with its neighbour.
 */
public class CubeInRotationTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setRotationY(-90 * position);
    }
}
