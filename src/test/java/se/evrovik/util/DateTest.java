/*
 * Tests the project's own Date class for Julian day, weekday name, day of year and leap years. It
 * also tests DateParser with twelve-hour times and TimeUtil.getMinutesFromMidnight with GMT
 * offsets. Months are given as Calendar constants, so they count from 0.
 */
package se.evrovik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class DateTest {

	@Test
	public void julianDayWeekdayAndDayOfYear() {
		Date newYear = new Date(2000, Calendar.JANUARY, 1);
		// Julian days start at noon, so midnight gives a value ending in .5. A delta of 0 demands
		// an exact match of the double.
		assertEquals(2451544.5, newYear.getJulianDay(), 0);
		assertEquals("Saturday", newYear.getDayOfWeek());
		assertEquals(1, newYear.getDayOfYear());

		Date april = new Date(1987, Calendar.APRIL, 10);
		assertEquals(2446895.5, april.getJulianDay(), 0);
		assertEquals("Friday", april.getDayOfWeek());

		// In a leap year, March 1 is day 31 + 29 + 1 = 61. In other years it is day 31 + 28 + 1 =
		// 60.
		assertEquals(61, new Date(2000, Calendar.MARCH, 1).getDayOfYear());
		assertEquals(60, new Date(2023, Calendar.MARCH, 1).getDayOfYear());
		assertEquals(365, new Date(2023, Calendar.DECEMBER, 31).getDayOfYear());
	}

	@Test
	public void leapYears() {
		// A century year is a leap year only when it divides by 400, so 1900 is not a leap year
		// and 2000 is.
		assertFalse(new Date(1900, 0, 1).isLeapYear());
		assertTrue(new Date(2000, 0, 1).isLeapYear());
		assertTrue(new Date(2024, 0, 1).isLeapYear());
		assertFalse(new Date(2023, 0, 1).isLeapYear());
	}

	@Test
	public void parsesTwelveHourTimes() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateParser.parse("04/25/2013 03:27 PM"));
		assertEquals(2013, cal.get(Calendar.YEAR));
		assertEquals(Calendar.APRIL, cal.get(Calendar.MONTH));
		assertEquals(25, cal.get(Calendar.DAY_OF_MONTH));
		assertEquals(15, cal.get(Calendar.HOUR_OF_DAY));
		assertEquals(27, cal.get(Calendar.MINUTE));

		// The two-digit year 13 is read as 2013. 12 AM is hour 0, and 12 PM is hour 12.
		cal.setTime(DateParser.parse("01/02/13 12:05 AM"));
		assertEquals(2013, cal.get(Calendar.YEAR));
		assertEquals(0, cal.get(Calendar.HOUR_OF_DAY));

		cal.setTime(DateParser.parse("01/02/2013 12:05 PM"));
		assertEquals(12, cal.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void minutesFromMidnightStayWithinADay() {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long expected = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
		// Offset 0 must match the UTC clock. Adding 1 and wrapping modulo 1440 accepts a
		// difference of -1, 0 or +1 minute, even across midnight.
		assertTrue(Math.floorMod(TimeUtil.getMinutesFromMidnight(0) - expected + 1, 24 * 60) <= 2);
		// Every offset from -12 to +14 hours must give a value within one day, from 0 to 1439.
		for (int gmt = -12; gmt <= 14; gmt++) {
			long minutes = TimeUtil.getMinutesFromMidnight(gmt);
			assertTrue(minutes >= 0 && minutes < 24 * 60);
		}
	}
}
