package se.evrovik.util;

import java.util.Calendar;

public class DateParser
{


  //----------------------
  // Method: parse
  //----------------------
  /**
   * supports this text:<br>
   * 04/25/2013 03:27 PM ;
   */
  public static java.util.Date parse(String date)
  {
    //-------------------
    // Initiate
    //-------------------
    Calendar cal = Calendar.getInstance();

    if (date.contains("AM") || date.contains("PM"))
    {
      String d = StringUtil.getWord(date, 1);
      String t = StringUtil.getWord(date, 2);

      String dc[] = d.split("/");
      String tc[] = t.split(":");

      //Month	DayOfMonth Year Hour Minute
      //04/25/2013 03:27 PM
      int year = StringUtil.str2int(dc[2]);
      int month = StringUtil.str2int(dc[0]);
      int day = StringUtil.str2int(dc[1]);

      int hour = StringUtil.str2int(tc[0]);
      int min = StringUtil.str2int(tc[1]);

      // Check two digit year
      if (year < 100)
      {
        year += 2000;
      }

      // Convert to 24-hour clock
      if (date.contains("PM"))
      {
        // 12 PM stays 12, and 12 AM becomes 0.
        if (hour < 12)
          hour += 12;
      }
      else if (hour == 12)
        hour = 0;

      // Set date to the calendar
      cal.set(year, month - 1, day, hour, min, 0);
    }

    return cal.getTime();
  }

}
