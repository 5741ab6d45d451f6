package se.evrovik.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Hashtable;

public class CfgFile {

  private class Data {
    public int index;
    public String key;
    public String value;
    public String comment;
  };

  Hashtable<String, Data> entries = new Hashtable<String, Data>();
  private boolean hasChanged = false;
  private String fileName;
  private String commentPrefix = ";";
  private String keyValueSeparator = ": ";
  protected final String CRLF = "\r\n";

  public CfgFile(String fileName) {
    this.fileName = fileName;
    readFile();
  }

  public void save() {
    if( hasChanged) {
      saveFile();
    }
  }

  public String getValue(String key, String defValue) {
    String value;
    Data data = entries.get(key);
    if( data == null) {
      data = new Data();
      // A new key gets the next index so it is written after the existing entries.
      data.index = entries.size();
      data.key = key;
      // A default is kept in memory but does not set hasChanged, so it is only saved with some
      // other change.
      data.value = defValue;
      entries.put(key, data);
    }
    value = data.value;
    return value;
  }

  public int getIntValue(String key, int defValue) {
    return StringUtil.str2int(getValue(key, String.valueOf(defValue)));
  }

  public String getComments(String key) {
    String comment = null;
    Data data = entries.get(key);
    if( data != null) {
      comment = data.comment;
    }
    return comment;
  }

  public void setValue(String key, String value) {
    Data data = entries.get(key);
    if( data == null) {
      data = new Data();
      data.index = entries.size();
      data.key = key;
      entries.put(key, data);
    }
    data.value = value;
    hasChanged = true;
  }

  public void setValue(String key, int value) {
    setValue(key, String.valueOf(value));
  }

  public void setComment(String key, String comment) {
    if( comment != null) {
      Data data = entries.get(key);
      if( data != null) {
        data.comment = comment;
      }
      // The changed flag is set even when the key does not exist and nothing was stored.
      hasChanged = true;
    }
  }

  private void readFile() {
    StringBuilder comments = new StringBuilder();
    int index = -1;
    try {
      BufferedReader br = new BufferedReader(new FileReader(fileName));
      String line = br.readLine();
      while( line != null) {
        line = line.trim();
        // Blank and comment lines are gathered and attached to the next key, so they are written
        // back above it.
        if( line.length() == 0 || line.startsWith(commentPrefix)) {
          comments.append(line + CRLF);
        }
        else {
          int p = line.indexOf(keyValueSeparator);
          // Lines without a separator, or starting with one, are dropped and not written back.
          if( p > 0) {
            String key = line.substring(0, p).trim();
            String value = line.substring(p + keyValueSeparator.length()).trim();
            Data data = entries.get(key);
            // A key seen again keeps its first position, so the indexes have no gap, and its last
            // value and comment.
            if( data == null) {
              data = new Data();
              data.index = ++index;
            }
            data.comment = comments.toString();
            data.key = key;
            data.value = value;
            entries.put(key, data);
            comments.delete(0, comments.length());
          }
        }
        line = br.readLine();
      }
      br.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void saveFile() {
    int entriesCount = entries.size();
    try {
      FileWriter fw = new FileWriter(fileName);
      // Entries are written in index order; each index scans all entries, which is quadratic in
      // the entry count.
      for( int index=0; index < entriesCount; index++) {
        for( Data data : entries.values() ) {
          if( data.index == index) {
            // Entries added at runtime have no comment
            if( data.comment != null) {
              fw.write(data.comment);
            }
            fw.write(data.key + keyValueSeparator + data.value + CRLF);
          }
        }
      }
      fw.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets the file name for this configuration file.
   * <p>
   *
   * @param fileName A name string.
   *
   */
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /**
   * Gets the file name for this configuration file.
   * <p>
   *
   * @return The file name string.
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Gets the prefix string for comment lines.
   * <p>
   *
   * @return The prefix string.
   */
  public String getCommentPrefix() {
    return commentPrefix;
  }

  /**
   * Sets the prefix string for comment lines.
   * <p>
   *
   * @param commentPrefix Prefix string.
   */
  public void setCommentPrefix(String commentPrefix) {
    this.commentPrefix = commentPrefix;
  }

  /**
   * Gets the key/value separator string.
   * <p>
   *
   * @return The key/value separator string.
   */
  public String getKeyValueSeparator() {
    return keyValueSeparator;
  }

  /**
   * Sets the key/value separator string.
   * <p>
   *
   * @param separator The new key/value separator string.
   */
  public void setKeyValueSeparator(String separator) {
    this.keyValueSeparator = separator;
  }

}
