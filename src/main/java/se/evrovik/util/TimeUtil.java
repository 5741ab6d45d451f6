package se.evrovik.util;

public class TimeUtil {
	public static long getMinutesFromMidnight(int gmt)
	{
		// Get number of milliseconds since the epoch in GMT
		long now = System.currentTimeMillis();
		
		// Adjust to correct timezone
		now += gmt*60*60*1000;
		
		// Get the number of days since the epoch
		long millisInDay = 24*60*60*1000;
		long days = now/millisInDay;
		
		// Calculate number of minutes since midnight in correct timezone
		long minutes = (now-days*millisInDay)/(1000*60);
		
		return minutes;
	}
}
