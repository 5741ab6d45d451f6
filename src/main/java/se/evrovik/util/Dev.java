/*
 * Writes tagged log lines to standard output or standard error, each led by a time stamp, and when
 * setWriteToFile is on also appends them to console.log. Debug output is off unless the system
 * property Debug is true or debugEnabled(true) is called. init moves an existing console.log to
 * console.bak only if file writing was switched on before it is called.
 */
package se.evrovik.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class Dev {

  private static boolean debug = Boolean.getBoolean("Debug");
  private static boolean writeToFile = false;
  private static boolean millisectime = false;

  public static void debug(String msg) {
    if (debug)
      msg("DEBUG: " + msg, false);
  }


  public static void info(String msg) {
    msg("INFO: " + msg, false);
  }


  public static void warn(String msg) {
    msg("WARN: " + msg, false);
  }


  public static void error(String msg) {
    msg("ERROR: " + msg, true);
  }


  public static void error(String msg, Exception e) {
    msg("ERROR: " + msg + "\n  " + e.getClass().getName() + ": " + e.getMessage(), true);
  }


  public static void fatal(String msg) {
    msg("FATAL: " + msg, true);

    // The process ends with status 1 right after the message is printed.
    System.exit(1);
  }


  public static void unsupported(String where, String what) {
    msg("UNSUPPORTED: " + where + ": " + what, true);
  }


  public static void moreToDoIn(String where) {
    if (debug)
      msg("MORE TO DO in " + where, false);
  }


  public static void hereIam(String funcName) {
    if (debug) {
      moreToDoIn(funcName);
    }
  }


  public static boolean debugEnabled() {
    return debug;
  }


  public static void debugEnabled(boolean enabled) {
    debug = enabled;
  }


  public static void init() {
    if (writeToFile) {
      File f = new File("console.log");

      if (f.exists())
        FileUtils.renameFile(f, "console.bak");
    }
  }


  public static void setWriteToFile(boolean b) {
    writeToFile = b;
  }


  public static void setMilliSecTime(boolean b) {
    millisectime = b;
  }


  public static void sleep(int millis) {
    try {
      Thread.sleep(millis);
    } catch (Exception e) {}
  }


  ///////////////////////////// private //////////////////////////////

  private static void msg(String msg, boolean stderr) {
    if (millisectime)
      msg = System.currentTimeMillis() + " " + msg + "\n";
    else
      msg = StringUtil.getWord(Calendar.getInstance().getTime().toString(), 4) + " " + msg + "\n";

    if (stderr) {
      System.err.print(msg);

      // Messages sent to standard error are followed by a 1 ms pause.
      sleep(1);
    } else {
      System.out.print(msg);
    }


    if (writeToFile) {
      DataOutputStream out = null;

      try {
        // The log file is opened in append mode for each message; writeBytes keeps only the low
        // byte of each char, and a write failure is printed to standard error, not thrown.
        out = new DataOutputStream(new FileOutputStream("console.log", true));
        out.writeBytes(msg);
        out.flush();

      } catch (Exception e) {
        e.printStackTrace(System.err);

      } finally {
        Closer.close(out);
      }
    }
  }

}
