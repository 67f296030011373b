/*
 * Reads a whole InputStream into memory once, at construction, so getCopy can hand out any number
 * of independent ByteArrayInputStreams over the same bytes. A read failure is only logged, and
 * later copies then hold whatever bytes arrived before it.
 */
package solar.com.s9launcherv2.tool.path;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class CopyInputStream  {
	private static final String TAG = SvgToPath.TAG;
	private final InputStream _is;
	private ByteArrayOutputStream _copy;

	public CopyInputStream(InputStream is) {
		_is = is;
		try {
			copy();
		} catch (IOException e) {
			Log.w(TAG, "IOException in CopyInputStream " + e.toString());
		}
	}

	private void copy() throws IOException {
		_copy = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		int len;
		while (-1 != (len = _is.read(buf))) {
			_copy.write(buf, 0, len);
		}
		_copy.flush();
	}

	public ByteArrayInputStream getCopy() {
		return new ByteArrayInputStream(_copy.toByteArray());
	}
}
