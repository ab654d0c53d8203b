/*
 * Date arithmetic helper.
 */
package com.sohu.auto.framework.utils;

import java.util.Date;

public final class DateUtil {
	private static final long ONE_DAY_IN_MILLIS = 1000L * 60 * 60 * 24;

	private DateUtil() {
	}

	/**
	 * Whole days elapsed from one date to the other; negative when to is earlier than from.
	 */
	public static long differDay(Date from, Date to) {
		// Integer division truncates toward zero: 36 hours gives 1 and minus 36 hours gives -1.
		return (to.getTime() - from.getTime()) / ONE_DAY_IN_MILLIS;
	}
}
