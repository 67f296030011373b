/*
 * Turns SVG path data text into an android.graphics.Path, scanning the string with a ParserHelper
 * cursor (pos, advance, nextFloat, skipWhitespace). doPath tracks three things: the current point
 * (lastX/lastY), the last control point (lastX1/lastY1) that S and T reflect, and the subpath
 * start (pendingMoveX/Y) that Z returns to. Relative commands add to the current point. Quadratic
 * forms are emitted as cubicTo calls. Elliptical arcs go through drawArc, which turns SVG's
 * endpoint form into a centre, an oval and start/sweep angles for Path.addArc.
 */
package solar.com.s9launcherv2.tool.path;

import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

class PathParser {
	private static final String TAG = SvgToPath.TAG;

	public static Path doPath(String value) {
		final int length = value.length();
		final ParserHelper ph = new ParserHelper(value);
		ph.skipWhitespace();
		final Path path = new Path();
		final RectF closePathBounds = new RectF();
		float lastX = 0;
		float lastY = 0;
		float lastX1 = 0;
		float lastY1 = 0;
		float pendingMoveX = 0;
		float pendingMoveY = 0;
		char command = 'x';
		char previousCmd = command;
		// Each pass consumes one command letter, or one repeated argument set, plus the whitespace
		// after it.
		while (ph.pos < length) {
			char next = value.charAt(ph.pos);
			// A number where a letter is expected repeats the previous command, and a repeat after
			// a moveto becomes a lineto. For example, "M0 0 10 10" → moveTo(0,0), lineTo(10,10).
			// Before any command, previousCmd is 'x', so a leading number reaches the default
			// case.
			if (Character.isDigit(next) || next == '.' || next == '-') {
				if (previousCmd == 'M') {
					command = 'L';
				} else if (previousCmd == 'm') {
					command = 'l';
				} else {
					command = previousCmd;
				}
			} else {
				command = value.charAt(ph.pos);
				ph.advance();
			}

			boolean wasCurve = false;
			path.computeBounds(closePathBounds, true);
			switch (command) {
			case 'M':
			case 'm': {
				pendingMoveX = ph.nextFloat();
				pendingMoveY = ph.nextFloat();

				// For m, the pending start is turned into absolute coordinates so Z can return to
				// it. From (10,10), "m5 5" → rMoveTo(5,5) and a start of (15,15).
				if (command == 'm') {
					path.rMoveTo(pendingMoveX, pendingMoveY);
					pendingMoveX += lastX;
					pendingMoveY += lastY;
				} else {
					path.moveTo(pendingMoveX, pendingMoveY);
				}
				lastX = pendingMoveX;
				lastY = pendingMoveY;
				break;
			}
			case 'Z':
			case 'z': {
				path.close();
				// the current point returns to the start of the subpath
				lastX = pendingMoveX;
				lastY = pendingMoveY;
				break;
			}
			case 'L':
			case 'l': {
				final float toX = ph.nextFloat();
				final float toY = ph.nextFloat();

				if (command == 'l') {
					path.rLineTo(toX, toY);
					lastX += toX;
					lastY += toY;
				} else {
					path.lineTo(toX, toY);
					lastX = toX;
					lastY = toY;
				}
				break;
			}

			case 'H':
			case 'h': {
				final float toX = ph.nextFloat();

				// Relative horizontal line: the y offset is 0 and lastY stays put.
				if (command == 'h') {
					path.rLineTo(toX, 0);
					lastX += toX;
				} else {
					path.lineTo(toX, lastY);
					lastX = toX;
				}
				break;
			}

			case 'V':
			case 'v': {
				final float toY = ph.nextFloat();

				if (command == 'v') {
					path.rLineTo(0, toY);
					lastY += toY;
				} else {
					path.lineTo(lastX, toY);
					lastY = toY;
				}
				break;
			}

			case 'C':
			case 'c': {
				final float x1 = ph.nextFloat();
				final float y1 = ph.nextFloat();
				final float x2 = ph.nextFloat();
				final float y2 = ph.nextFloat();
				final float toX = ph.nextFloat();
				final float toY = ph.nextFloat();

				if (command == 'c') {
					path.cubicTo(lastX + x1, lastY + y1, lastX + x2, lastY + y2,
							lastX + toX, lastY + toY);
					// The second control point is kept in absolute coordinates so a following S or
					// s can reflect it.
					lastX1 = lastX + x2;
					lastY1 = lastY + y2;
					lastX += toX;
					lastY += toY;
				} else {
					path.cubicTo(x1, y1, x2, y2, toX, toY);
					lastX1 = x2;
					lastY1 = y2;
					lastX = toX;
					lastY = toY;
				}
				wasCurve = true;
				break;
			}

			case 'S':
			case 's': {
				final float x2 = ph.nextFloat();
				final float y2 = ph.nextFloat();
				final float toX = ph.nextFloat();
				final float toY = ph.nextFloat();
				// Reflects the previous second control point about the current point, e.g. lastX
				// 10, lastX1 6 → x1 14. After a non-curve, lastX1 equals lastX, so the reflection
				// is the current point itself.
				final float x1 = 2 * lastX - lastX1;
				final float y1 = 2 * lastY - lastY1;

				if (command == 's') {
					path.cubicTo(x1, y1, lastX + x2, lastY + y2, lastX + toX,
							lastY + toY);
					lastX1 = lastX + x2;
					lastY1 = lastY + y2;
					lastX += toX;
					lastY += toY;
				} else {
					path.cubicTo(x1, y1, x2, y2, toX, toY);
					lastX1 = x2;
					lastY1 = y2;
					lastX = toX;
					lastY = toY;
				}
				wasCurve = true;
				break;
			}

			case 'A':
			case 'a': {
				final float rx = ph.nextFloat();
				final float ry = ph.nextFloat();
				final float theta = ph.nextFloat();
				// Flags are read as floats and truncated, and only 1 counts as set.
				final boolean isMoreThanHalf = (int) ph.nextFloat() == 1;
				final boolean isPositiveArc = (int) ph.nextFloat() == 1;
				final float toX = ph.nextFloat();
				final float toY = ph.nextFloat();


				if (command == 'a') {
					drawArc(path, lastX, lastY, lastX + toX, lastY + toY, rx,
							ry, theta, isMoreThanHalf, isPositiveArc);
					lastX += toX;
					lastY += toY;
				} else {
					drawArc(path, lastX, lastY, toX, toY, rx, ry, theta,
							isMoreThanHalf, isPositiveArc);
					lastX = toX;
					lastY = toY;
				}
				break;
			}

			case 'T':
			case 't': {
				final float toX = ph.nextFloat();
				final float toY = ph.nextFloat();
				final float x1 = 2 * lastX - lastX1;
				final float y1 = 2 * lastY - lastY1;

				if (command == 't') {
					// Emitted as a cubic from the current point, with the reflected point as the
					// second control. That point is stored for any further T.
					path.cubicTo(lastX, lastY, x1, y1, lastX + toX, lastY + toY);
					lastX1 = x1;
					lastY1 = y1;
					lastX += toX;
					lastY += toY;
				} else {
					path.cubicTo(lastX, lastY, x1, y1, toX, toY);
					lastX1 = x1;
					lastY1 = y1;
					lastX = toX;
					lastY = toY;
				}
				wasCurve = true;
				break;
			}

			case 'Q':
			case 'q': {
				final float x1 = ph.nextFloat();
				final float y1 = ph.nextFloat();
				final float toX = ph.nextFloat();
				final float toY = ph.nextFloat();

				// Emitted as a cubic with the current point as the first control and the quadratic
				// control as the second. lastX1/lastY1 keep that control for a following T.
				if (command == 'q') {
					path.cubicTo(lastX, lastY, lastX + x1, lastY + y1, lastX
							+ toX, lastY + toY);
					lastX1 = lastX + x1;
					lastY1 = lastY + y1;
					lastX += toX;
					lastY += toY;
				} else {
					path.cubicTo(lastX, lastY, x1, y1, toX, toY);
					lastX1 = x1;
					lastY1 = y1;
					lastX = toX;
					lastY = toY;
				}
				wasCurve = true;
				break;
			}
			// An unknown letter is logged, and one further character is skipped beyond the one
			// already consumed.
			default: {
				Log.w(TAG, "Invalid path command: " + command);
				ph.advance();
				break;
			}
			}

			// Commands other than C, S, Q and T reset the reflection point to the current point,
			// so a following S or T gets no extra curvature.
			if (!wasCurve) {
				lastX1 = lastX;
				lastY1 = lastY;
			}
			ph.skipWhitespace();
			previousCmd = command;
		}

		return path;
	}

	private static void drawArc(final Path path, final double lastX,
								final double lastY, double x, double y, double rx, double ry,
								double theta, final boolean isMoreThanHalf,
								final boolean isPositiveArc) {
		// Negative radii act as positive, and the rotation angle is reduced modulo 360 degrees.
		rx = Math.abs(rx);
		ry = Math.abs(ry);
		theta = theta % 360.0;
		final double thetaD = Math.toRadians(theta);
		final double cosTheta = Math.cos(thetaD);
		final double sinTheta = Math.sin(thetaD);
		final double halfDx = (lastX - x) / 2;
		final double halfDy = (lastY - y) / 2;

		// Rotates half the start-to-end vector by -theta into the ellipse's own axes.
		final double x1r = cosTheta * halfDx + sinTheta * halfDy;
		final double y1r = -sinTheta * halfDx + cosTheta * halfDy;

		double rxrx = rx * rx;
		double ryry = ry * ry;
		final double x1rx1r = x1r * x1r;
		final double y1ry1r = y1r * y1r;

		// scale the radii up when they are too small to reach the end point
		final double lambda = x1rx1r / rxrx + y1ry1r / ryry;
		// Worked case: (0,0) to (10,0), rx = ry = 2, theta 0. Then x1r = -5 and lambda = 25/4 =
		// 6.25, so both radii grow by 2.5 to 5.
		if (lambda > 1.0) {
			final double scale = Math.sqrt(lambda);
			rx *= scale;
			ry *= scale;
			rxrx = rx * rx;
			ryry = ry * ry;
		}

		// The flags choose which of the two possible centres is used. Equal flags take the
		// negative root.
		final double signFactor = isMoreThanHalf == isPositiveArc ? -1 : 1;
		double factorNumerator = (rxrx * ryry) - (rxrx * y1ry1r)
				- (ryry * x1rx1r);
		final double factorDenominator = rxrx * y1ry1r + ryry * x1rx1r;
		double factorSquared = factorNumerator / factorDenominator;
		// Rounding can push the ratio slightly below zero when the radii were just scaled. It is
		// clamped so sqrt stays defined, and in the example the numerator is 625 - 625 = 0,
		// placing the centre at the midpoint (5,0).
		if (factorSquared < 0) {
			factorSquared = 0;
		}
		final double factor = signFactor
				* Math.sqrt(factorSquared);
		final double cxr = factor * ((rx * y1r) / ry);
		final double cyr = factor * (-(ry * x1r) / rx);

		// The centre offset is rotated back by theta and added to the chord midpoint.
		final double centerX = (lastX + x) / 2 + (cosTheta * cxr - sinTheta
				* cyr);
		final double centerY = (lastY + y) / 2 + (sinTheta * cxr + cosTheta
				* cyr);

		final double ux = (x1r - cxr) / rx;
		final double uy = (y1r - cyr) / ry;
		final double vx = (-x1r - cxr) / rx;
		final double vy = (-y1r - cyr) / ry;

		double n = Math.sqrt(ux * ux + uy * uy);
		double p = ux;
		// The start angle comes from acos of the start unit vector's x part, with its sign from
		// uy. In the example, u = (-1,0) → theta1 = 180.
		double theta1 = (uy < 0) ? -1.0 : 1.0;
		theta1 *= Math.toDegrees(Math.acos(p / n));

		n = Math.sqrt((ux * ux + uy * uy) * (vx * vx + vy * vy));
		p = ux * vx + uy * vy;
		// The sweep is the angle between the start and end vectors, signed by their cross product.
		// It is then forced to match the sweep flag. In the example, v = (1,0) gives 180, which
		// becomes -180 when isPositiveArc is false.
		double deltaTheta = (ux * vy - uy * vx < 0) ? -1.0 : 1.0;
		deltaTheta *= Math.toDegrees(Math.acos(p / n));
		if (!isPositiveArc && deltaTheta > 0) {
			deltaTheta -= 360.0;
		} else if (isPositiveArc && deltaTheta < 0) {
			deltaTheta += 360.0;
		}
		deltaTheta = deltaTheta % 360;
		theta1 = theta1 % 360;

		final RectF oval = new RectF((float) (centerX - rx),
				(float) (centerY - ry), (float) (centerX + rx),
				(float) (centerY + ry));

		// addArc takes degrees. The oval is the ellipse's unrotated bounding box around the
		// computed centre.
		path.addArc(oval, (float) theta1, (float) deltaTheta);
	}
}
