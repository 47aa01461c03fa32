/*
 * Contract for checking text against a pattern taken from a PatternSource.
 */
package app.util.regex;

import app.util.PatternSource;

public interface TextMatcher {
	boolean matches(CharSequence text, PatternSource patternSource, boolean allowPrefixMatch);
}
