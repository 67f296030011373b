package solar.com.s9launcherv2.tool.path;

import java.io.InputStream;

public class IoUtil {

    /**
     * A null stream is ignored. Anything thrown by close, Errors included, is swallowed.
     */
    public static final void closeQuitely(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Throwable throwable) {
                //Not a chance we'd let Exception go onwards
            }
        }
    }
}
