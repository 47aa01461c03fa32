/*
 * Compiles regular expressions on demand and keeps up to cacheSize of them, keyed by pattern text,
 * in a least-recently-used map so repeated lookups reuse one Pattern.
 */
package app.util.regex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PatternCache {
	private LruCache<String, Pattern> lruCache;

	public PatternCache(int cacheSize) {
		lruCache = new LruCache<>(cacheSize);
	}

	public Pattern getPattern(String pattern) {
		Pattern patternObj = lruCache.get(pattern);

		if (patternObj == null) {
			// An invalid pattern throws from Pattern.compile here, so nothing is stored for it.
			patternObj = Pattern.compile(pattern);

			lruCache.put(pattern, patternObj);
		}

		return patternObj;
	}

	private static class LruCache<K, V> {
		private LinkedHashMap<K, V> map;
		private int maxSize;

		public LruCache(final int maxSize) {
			this.maxSize = maxSize;
			// access-ordered map that drops the least recently used entry once full
			map = new LinkedHashMap<K, V>(maxSize * 4/3 + 1, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
					return size() > LruCache.this.maxSize;
				}
			};
		}

		/**
		 * Synchronized because a get on an access-ordered map also reorders it.
		 */
		public synchronized V get(K key) {
			return map.get(key);
		}

		public synchronized void put(K key, V value) {
			map.put(key, value);
		}
	}
}
