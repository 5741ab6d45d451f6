package se.evrovik.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the content of a directory
 */
public class DirectoryWatcher extends Thread 
{

  private volatile boolean running = false;
  private String   dirName = null;
  private int      periode = 0;


  private DirectoryListenerIF listener = null;


  //------------------------------------------------------------

  public DirectoryWatcher(String dirName, int periode, DirectoryListenerIF listener) 
  {
    this.dirName = dirName;
    this.periode = periode;
    this.listener = listener;

    // Fails at construction, not in run, when the folder is not there.
    if (! FileUtils.checkPathExists(dirName))
      throw new RuntimeException("can not read " + dirName);
  }

  //------------------------------------------------------------

  @Override
  public void run()
  {
    long lastRun = System.currentTimeMillis();
    
    running = true;

    while (running) 
    {
      // Checks every 500 ms, so shutdown takes effect within about half a second.
      Dev.sleep(500);

      // Whole seconds are compared, so with periode 10 a scan runs only after 11 s. The first scan
      // waits a full period.
      if ((System.currentTimeMillis() - lastRun) / 1000 > periode)
      {
        lastRun = System.currentTimeMillis();

      // Get the content of the directory
        List<File> list = new ArrayList<File>();
        File dir = new File(dirName);
        File[] files = dir.listFiles();
        // A folder that is gone or unreadable is tried again at the next period
        if (files == null)
          continue;

        // Every readable entry is sent again on each period. The listener has to move or delete
        // files it has handled.
        for (File file : files)
        {
        // Skip files that can not be read
          if (! FileUtils.checkCanReadFile(file.getPath()))
            continue;
            
          list.add(file);
        }

      // Send all the files.
        if (list.size() > 0)
        {
          // Runs on this thread, so a slow listener delays the next scan.
          listener.fileAvailable(list);
        }
      }

    }
  }

  //------------------------------------------------------------

  public void shutdown()
  {
    running = false;
  }

  
  
  ////////////////////////////////////////////////////////////////////////////////
  //
  // DirectoryListenerIF
  //
  ///////////////////////////
  //
  
  //------------------------------------------------------------

  public interface DirectoryListenerIF
  {

    //------------------------------------------------------------

    /**
     * get a list of files
     * @param list list of file(s)
     */
    public void fileAvailable(List<File> list);
  }
  
  
}
