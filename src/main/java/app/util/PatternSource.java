/*
 * A one-method interface, so RegexTextMatcherTest passes it as a lambda returning the regex.
 */
package app.util;

/**
 * Supplies the pattern that a TextMatcher tests text against; the library's caller implements it.
 */
public interface PatternSource {
	String getPattern();
}
