/*
 * Pairs a Path with the width and height it is laid out in.
 */
package solar.com.s9launcherv2.tool.path;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class PathInfo {

    private final Path path;
    private final float height;
    private final float width;

    PathInfo(Path path, float width, float height) {
        this.path = path;
        final RectF boundsRectF = new RectF();
        this.path.computeBounds(boundsRectF, true);

        // The size is taken from the path only when both sizes are ≤ 0. It is the bounds rounded
        // up, and the Path object passed in is shifted so its floored top-left sits at the origin.
        // For example, bounds left 2.5, top 3.2, width 10.1 → width 11, offset (-2, -3).
        if(width<=0 && height<=0){
            this.width = (float) Math.ceil(boundsRectF.width());
            this.height = (float) Math.ceil(boundsRectF.height());
            this.path.offset(
                    (float) Math.floor(boundsRectF.left) * -1.0f,
                    (float) Math.floor(boundsRectF.top) * -1.0f
            );
        }else {
            this.width = width;
            this.height = height;
        }
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Path getPath() {
        return path;
    }

    /**
     * Writes the transformed points into the given destination path.
     */
    public void transform(Matrix matrix, Path path){
        this.path.transform(matrix, path);
    }
}
