package se.evrovik.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * For example: TAB delimited files, DAT files and so on.
 */
public class DataFile 
{

  String filename = null;
  String[] headers = null;
  List<Map<String,String>> data = new ArrayList<Map<String,String>>(512);

  private boolean hasHeaderLine = true;
  private String  fieldSeparator = "\t";
  private String  lineSeparator = "\r\n";

  //------------------------------

  public DataFile(String filename) 
  {
    this.filename = filename;
  }
  
  //------------------------------

  /**
   * read file
   * @return the rows of the file
   */
  public List<Map<String,String>> getContent()
  {
    String text = FileUtils.getFileContent(filename);
    // split takes a regular expression. The tab and CRLF separators carry no special characters.
    String[] lines = text.split(lineSeparator);
    // Each read gives the rows of the file once
    data.clear();

    int n = 0;
    for (String line : lines)
    {
      String[] words = line.split(fieldSeparator);

      if (hasHeaderLine)
      {
        // n only counts while a header line is used, so only the first line becomes the headers.
        if (n++ == 0)      
        {
          headers = words;
          continue;
        }
      }

      int w = 0;
      // A line with fewer fields than headers gives a row without the missing keys.
      Map<String,String> row = new HashMap<String,String>();
      for (String word : words)
      {
        // Fields past the header line have no name and are left out
        if (hasHeaderLine && w >= headers.length)
          break;
        if (hasHeaderLine)
          row.put(headers[w], word);
        else
          row.put(String.valueOf(w + 1), word);

        w++;
      }

      data.add(row);
    }
    
    return data;
  }
  
  //------------------------------

  /**
   * remove row
   * @param row the row to remove
   */
  public void remove(Map<String,String> row)
  {
    // Removes the first row equal by content, since HashMap compares entries.
    data.remove(row);
  }
  
  //------------------------------

  /**
   * save changes
   */
  public void save()
  {
    StringBuilder sb = new StringBuilder(512);

    if (hasHeaderLine)
    {
      for (String header: headers)
      {
        if (sb.length() > 0)
          sb.append(fieldSeparator);
         
        sb.append(header);
      }
      
      sb.append(lineSeparator);
    }

    for (Map<String,String> row : data)
    {
      int n = 0;
      
      if (hasHeaderLine)
      {
        for (String header: headers)
        {
          if (n++ > 0)
            sb.append(fieldSeparator);
           
          // Writes the fields in header order, whatever order the map holds them in.
          sb.append(row.get(header));
        }
      }
      else
      {
        // Without a header line the fields are numbered from 1, as getContent reads them
        for (int w = 1; row.containsKey(String.valueOf(w)); w++)
        {
          if (w > 1)
            sb.append(fieldSeparator);

          sb.append(row.get(String.valueOf(w)));
        }
      }

      sb.append(lineSeparator);
    }
    
    FileUtils.setFileContent(filename, sb.toString());
  }
  

  
  ////////////////////////////////////////////////////////////////////////////////////
  //
  // Getters and Setters
  //
  /////////////////////
  //

  public boolean hasHeaderLine()
  {
    return hasHeaderLine;
  }


  public void setHasHeaderLine(boolean hasHeaderLine)
  {
    this.hasHeaderLine = hasHeaderLine;
  }
  
  
}
