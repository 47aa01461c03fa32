/*
 * Tests text against a pattern read from a PatternSource, compiling through a per-instance cache
 * of 100 patterns; an empty pattern never matches.
 */
package app.util.regex;

import app.util.PatternSource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexTextMatcher implements TextMatcher {
	private final PatternCache patternCache;

	private RegexTextMatcher() {
		patternCache = new PatternCache(100);
	}

	public static TextMatcher create() {
		return new RegexTextMatcher();
	}

	private static boolean matchesPattern(CharSequence subject, Pattern pattern, boolean allowPrefixMatch) {
		Matcher matcher = pattern.matcher(subject);

		// lookingAt anchors at the start only; for pattern "ab" and subject "abc" it succeeds,
		// matches fails, and the result is allowPrefixMatch.
		if (!matcher.lookingAt()) {
			return false;
		}

		// a match of only the start counts when a prefix match is allowed
		return matcher.matches() || allowPrefixMatch;
	}

	@Override
	public boolean matches(CharSequence subject, PatternSource patternSource, boolean allowPrefixMatch) {
		String patternStr = patternSource.getPattern();

		if (patternStr.length() == 0) {
			return false;
		}

		Pattern pattern = patternCache.getPattern(patternStr);

		return matchesPattern(subject, pattern, allowPrefixMatch);
	}
}
