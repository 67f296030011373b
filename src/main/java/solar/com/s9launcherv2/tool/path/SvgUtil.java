package solar.com.s9launcherv2.tool.path;

import android.content.Context;

import java.io.InputStream;

public class SvgUtil {

    /**
     * Parses the SVG stored as a raw resource, such as R.raw.squircle, into a PathInfo.
     */
    public static PathInfo readSvg(Context context, int rawId) {
        final InputStream inputStream = context.getResources().openRawResource(rawId);
        try {
            return SvgToPath.getSVGFromInputStream(inputStream);
        } finally {
            IoUtil.closeQuitely(inputStream);
        }
    }
}
