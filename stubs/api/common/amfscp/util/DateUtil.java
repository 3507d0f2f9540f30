/*
 * Stand-in (not part of the module): the date helper of the maker's common API module.
 */
package api.common.amfscp.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static String toString(Date date) {
		if (date == null) {
			return "";
		}

		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
	}

	/**
	 * Today at 00:00:00.000.
	 */
	public static Calendar getTodayDate() {
		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar;
	}

}
