package solar.com.s9launcherv2.tool.path;

/**
 * Reads the numbers of SVG path data for PathParser. pos is the index of the next unread
 * character; PathParser reads the command letters itself through pos and advance.
 */
class ParserHelper {
	private final String s;
	private final int n;
	int pos;

	ParserHelper(String s) {
		this.s = s;
		this.n = s.length();
		this.pos = 0;
	}

	void skipWhitespace() {
		while (pos < n && Character.isWhitespace(s.charAt(pos))) {
			pos++;
		}
	}

	void advance() {
		pos++;
	}

	private boolean isDigitAt(int i) {
		return i < n && Character.isDigit(s.charAt(i));
	}

	/**
	 * Reads the next number, such as "-1.5e-3", "+2" or ".5", after any whitespace or commas, then
	 * skips the whitespace and comma that separate it from what follows, so pos lands on the next
	 * number or command. "10-5" and "1.5.5" each hold two numbers. Returns NaN when no number
	 * starts here; a lone sign or dot is still consumed, a command letter is not.
	 */
	float nextFloat() {
		while (pos < n && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) {
			pos++;
		}
		final int start = pos;
		if (pos < n && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) {
			pos++;
		}
		boolean digits = false;
		while (isDigitAt(pos)) {
			pos++;
			digits = true;
		}
		if (pos < n && s.charAt(pos) == '.') {
			pos++;
			while (isDigitAt(pos)) {
				pos++;
				digits = true;
			}
		}
		if (!digits) {
			return Float.NaN;
		}
		// The exponent is taken only when digits follow the e and its optional sign.
		if (pos < n && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
			int e = pos + 1;
			if (e < n && (s.charAt(e) == '-' || s.charAt(e) == '+')) {
				e++;
			}
			if (isDigitAt(e)) {
				pos = e;
				while (isDigitAt(pos)) {
					pos++;
				}
			}
		}
		final float value = Float.parseFloat(s.substring(start, pos));
		skipWhitespace();
		if (pos < n && s.charAt(pos) == ',') {
			pos++;
			skipWhitespace();
		}
		return value;
	}
}
