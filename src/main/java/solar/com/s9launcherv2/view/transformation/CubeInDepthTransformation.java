package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * Inner cube faces, as CubeInRotation, that fade into the depth as they turn away.
 */
public class CubeInDepthTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setRotationY(-90 * position);
        page.setAlpha(1 - Math.abs(position));
    }
}
