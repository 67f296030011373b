package solar.com.s9launcherv2.view.transformation;

import android.view.View;

/**
 * Inner cube faces, as CubeInRotation, that also shrink as they turn away.
 */
public class CubeInScalingTransformation extends BaseTransformation {
    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setRotationY(-90 * position);
        setScale(page, 1 - 0.4f * Math.abs(position));
    }
}
