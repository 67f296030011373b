package solar.com.s9launcherv2.tool.path;

import android.graphics.Matrix;
import android.graphics.Path;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns an SVG document into a PathInfo: the d data of every path element, joined into one Path,
 * with the size of the root svg element.
 */
public class SvgToPath {
	public static final String TAG = "SvgToPath";

	/**
	 * The stream is read to its end here; closing it stays with the caller. The size comes from
	 * the root's width and height (units such as "px" are ignored), or else from its viewBox; when
	 * both are present and differ, the path is mapped from the viewBox onto that size. Without
	 * either, PathInfo takes the size from the path bounds.
	 */
	public static PathInfo getSVGFromInputStream(InputStream svgData) {
		final CopyInputStream copy = new CopyInputStream(svgData);
		final Path path = new Path();
		float width = 0;
		float height = 0;
		float[] viewBox = null;
		try {
			final XmlPullParser parser = Xml.newPullParser();
			parser.setInput(copy.getCopy(), null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) continue;
				if ("svg".equals(parser.getName()) && parser.getDepth() == 1) {
					width = readNumber(parser.getAttributeValue(null, "width"));
					height = readNumber(parser.getAttributeValue(null, "height"));
					viewBox = readViewBox(parser.getAttributeValue(null, "viewBox"));
				} else if ("path".equals(parser.getName())) {
					final String d = parser.getAttributeValue(null, "d");
					if (d != null) path.addPath(PathParser.doPath(d));
				}
			}
		} catch (XmlPullParserException | IOException e) {
			throw new IllegalArgumentException("Unreadable svg", e);
		}

		if (viewBox != null) {
			if (width <= 0 || height <= 0) {
				width = viewBox[2];
				height = viewBox[3];
			}
			final Matrix matrix = new Matrix();
			matrix.setTranslate(-viewBox[0], -viewBox[1]);
			matrix.postScale(width / viewBox[2], height / viewBox[3]);
			path.transform(matrix);
		}
		return new PathInfo(path, width, height);
	}

	/**
	 * 0 for a missing or unreadable value.
	 */
	private static float readNumber(String value) {
		if (value == null) return 0;
		final float number = new ParserHelper(value).nextFloat();
		return Float.isNaN(number) ? 0 : number;
	}

	/**
	 * min-x, min-y, width, height; null unless all four are there and the sizes are positive.
	 */
	private static float[] readViewBox(String value) {
		if (value == null) return null;
		final ParserHelper ph = new ParserHelper(value);
		final float[] box = new float[4];
		for (int i = 0; i < 4; i++) {
			box[i] = ph.nextFloat();
			if (Float.isNaN(box[i])) return null;
		}
		return box[2] > 0 && box[3] > 0 ? box : null;
	}
}
