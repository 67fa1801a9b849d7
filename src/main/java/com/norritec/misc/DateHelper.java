/*
 * Converts between calendar fields and epoch milliseconds, and formats milliseconds as "yyyy-MM-dd
 * HH:mm:ss", all in the device's default time zone. GetDate goes through a formatted string parsed
 * by SimpleDateFormat, while GetDateEx builds a GregorianCalendar directly; both take a 1-based
 * month.
 */
package com.norritec.misc;

import java.util.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

// class for helping date conversion
public class DateHelper {
	public static long GetDate(int YYYY, int MM, int DD, int hh, int mm, int ss) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = String.format("%04d-%02d-%02d %02d:%02d:%02d", YYYY, MM, DD, hh, mm, ss);

		try {
			date = sdf.parse(dateString);
        } catch (ParseException e) {
			e.printStackTrace();
		}

		long lreturn;
		if (date == null) {
			lreturn = 0;
		} else {
			lreturn = date.getTime();
		}

		return lreturn;
	}

	public static long GetDateEx(int YYYY, int MM, int DD, int hh, int mm, int ss) {
		// GregorianCalendar months start at 0, hence MM - 1.
		GregorianCalendar calendar = new GregorianCalendar(YYYY, MM - 1, DD, hh, mm, ss);
		return calendar.getTimeInMillis();
	}

	public static String GetDate_toString(long ltime) {
		SimpleDateFormat dateFormatStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strTime = dateFormatStart.format(ltime);
		return strTime;
	}

}
