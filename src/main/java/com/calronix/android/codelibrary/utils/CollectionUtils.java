/*
 * Null-tolerant emptiness check, so callers need no separate null test before asking whether a
 * collection has elements.
 */
package com.calronix.android.codelibrary.utils;

import java.util.Collection;

/**
 * 集合工具
 */
public final class CollectionUtils {

	private CollectionUtils() {
	}

	/** collection 为 null 或没有元素 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
