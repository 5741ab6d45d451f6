/*
 * Holds one calendar date and derives from it a Julian Day number. The constructors store that
 * number once, and getDayOfWeek and getTimeJulianCent then read it, while getDayOfYear and
 * isLeapYear read the calendar directly.
 */
package se.evrovik.util;

import java.util.Calendar;

public class Date 
{
  private Calendar  cal = Calendar.getInstance();
  private double    julianDay = 0;
  private float     GMT = 1;

  //------------------------------------------------------------

  public Date(int year, int month, int day)
  {
    // The month is the 0-based Calendar month, since getJulianDay adds 1 to it.
    cal.set(year, month, day);
    julianDay = getJulianDay();
  }

  //------------------------------------------------------------

  public Date()
  {
    julianDay = getJulianDay();
  }

  //------------------------------------------------------------

  /**
   * return the current julian day
   */
  public double getJulianDay()
  {
    int year  = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH) + 1;
    int day   = cal.get(Calendar.DAY_OF_MONTH);

    // January and February count as months 13 and 14 of the prior year; for 1 January 2000 this
    // gives year 1999, month 13, B = 2-19+4 = -13 and JD = 2452653+428+1-13-1524.5 = 2451544.5.
    if (month <= 2) 
    { 
      year -= 1; 
      month += 12; 
    }

    // Determine Gregorian changover
    double A = Math.floor(year/100);
    double B = 2 - A + Math.floor(A/4);

    double JD = Math.floor(365.25*(year+4716)) + Math.floor(30.6001*(month+1)) + day + B - 1524.5;

    return JD;
  }

  //------------------------------------------------------------

  /**
   * return the day of week
   */
  public String getDayOfWeek()
  {
    // The Julian Day ends in .5, so adding 1.5 makes a whole number; for 2451544.5 that gives
    // 2451546 % 7 = 6, which is Saturday.
    double x = (julianDay + 1.5) % 7;

    String s =
            (x == 0) ? "Sunday"    :
            (x == 1) ? "Monday"    :
            (x == 2) ? "Tuesday"   :
            (x == 3) ? "Wednesday" :
            (x == 4) ? "Thursday"  :
            (x == 5) ? "Friday"    :
                        "Saturday";

    return s;
  }

  //------------------------------------------------------------

  /**
   * return the day of year
   */
  public int getDayOfYear()
  {
    int mn = cal.get(Calendar.MONTH) + 1;
    int dy = cal.get(Calendar.DAY_OF_MONTH);

    // 275*mn/9 uses integer division; for 1 March this gives 91 - k*1 + 1 - 30, which is 60 in a
    // common year and 61 in a leap year.
    int k = (isLeapYear()) ? 1 : 2;
    int doy = (int) (Math.floor((275 * mn/9)) - k * Math.floor((mn + 9)/12) + dy -30);

    return doy;
  }

  //------------------------------------------------------------

  /*
   * Returns true if the date is during a leap year.
   */
  public boolean isLeapYear()
  {
    int yr = cal.get(Calendar.YEAR);
    return (yr % 4 == 0  &&  yr % 100 != 0)  ||  yr % 400 == 0;
  }

  //------------------------------------------------------------

  public double getTimeJulianCent()
  {
    double t = (julianDay - 2451545.0)/36525.0;
    return t;
  }

  //------------------------------------------------------------

  public float getGMT()
  {
    return GMT;
  }

  //------------------------------------------------------------

  public void setGMT(float GMT)
  {
    this.GMT = GMT;
  }
  
  //------------------------------------------------------------

}
