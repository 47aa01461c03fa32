/*
 * Tests RegexTextMatcher's whole-text and start-of-text matching, its refusal of an empty pattern,
 * and PatternCache's least-recently-used eviction.
 */
package app.util.regex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.regex.Pattern;

public class RegexTextMatcherTest {

    private final TextMatcher matcher = RegexTextMatcher.create();

    @Test
    public void matchesTheWholeTextOrItsStartWhenAllowed() {
        assertTrue(matcher.matches("+919876543210", () -> "\\+91\\d{10}", false));
        // With false the whole text must match: the extra eleventh digit after +91 makes this
        // fail.
        assertFalse(matcher.matches("+9198765432101", () -> "\\+91\\d{10}", false));
        // With true a match of the start is enough, so the same thirteen-character tail passes.
        assertTrue(matcher.matches("+9198765432101", () -> "\\+91\\d{10}", true));
        // A leading 0 instead of + fails even the start match, because the pattern is anchored at
        // the first character.
        assertFalse(matcher.matches("0919876543210", () -> "\\+91\\d{10}", true));
    }

    @Test
    public void emptyPatternNeverMatches() {
        assertFalse(matcher.matches("", () -> "", false));
        assertFalse(matcher.matches("abc", () -> "", true));
    }

    @Test
    public void cacheDropsTheLeastRecentlyUsedPastItsSize() {
        PatternCache cache = new PatternCache(2);
        Pattern a = cache.getPattern("a");
        Pattern b = cache.getPattern("b");
        // Asking for "a" again makes "b" the least recently used entry of the two.
        assertSame(a, cache.getPattern("a"));

        // With capacity 2, adding "c" evicts "b", not "a".
        cache.getPattern("c");

        assertSame(a, cache.getPattern("a"));
        // A fresh Pattern compiled for "b" after eviction is a different object from the first.
        assertNotSame(b, cache.getPattern("b"));
    }
}
