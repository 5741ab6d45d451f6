/*
 * Turns a string into a shifted form followed by a five-digit checksum, and back again.
 * encryptPatrix raises each character's code point by a step that cycles 1, 2, 3, 4, 5 and appends
 * the padded sum from getPatrixCrc. decryptPatrix lowers the same steps over all but the last five
 * characters, rebuilds the sum from the restored characters, and returns null when that sum
 * differs from the trailer.
 */
package se.evrovik.util;

public class Crypto
{

  

  /**
   * The step resets to 1 when it reaches this value, so the shifts run from 1 to 5.
   */
  private final int fiMaxCounter = 6;
  private final int fiMinCrcLength = 5;


  public String encryptPatrix(String strDecryptedValue)
  {
    //---------
    // Define
    //---------
    int iCrc;
    int iCharCodePoint;
    char[] cCodePointArray;
    int fiDecryptedValueLength;
    int iCounter;
    String strCrc;
    String strEncryptedValue;
    StringBuffer strBufEncryptedValue;

    iCrc = 0;
    iCounter = 1;
    fiDecryptedValueLength = strDecryptedValue.length();
    strBufEncryptedValue = new StringBuffer(strDecryptedValue.length());

    for (int i = 0; i < fiDecryptedValueLength; i++)
    {
      iCharCodePoint = strDecryptedValue.codePointAt(i);
      // Each character adds its code point plus its 1-based position; for "AB" the sum is 65+1,
      // then 66+2, giving 134, and the output is "BD00134".
      iCrc = iCrc + iCharCodePoint + i + 1; // Calculate CRC.
      cCodePointArray = Character.toChars(iCharCodePoint + iCounter); // Shift char.

      strBufEncryptedValue.append(cCodePointArray);
      iCounter++;
      if (iCounter == fiMaxCounter)
      {
        iCounter = 1;
      }
    }

    strCrc = getPatrixCrc(iCrc);
    strBufEncryptedValue.append(strCrc);

    strEncryptedValue = strBufEncryptedValue.toString();

    return strEncryptedValue;
  }


  //---------------------------------
  // Public: decryptPatrix
  //---------------------------------
  public String decryptPatrix(String strEncryptedValue)
  {
    //---------
    // Define
    //---------
    String strCrc;
    String strDecryptedValue;
    StringBuffer strBufDecryptedValue;
    char[] cCodePointArray;
    int iCharCodePoint;
    int iCrc;
    int iCounter;
    int fiEncryptedValueLength;
    String strEncryptedCrc;
    
    iCrc = 0;
    iCounter = 1;
    strBufDecryptedValue = new StringBuffer(strEncryptedValue.length());
    fiEncryptedValueLength = strEncryptedValue.length();

    // The last five characters are the checksum and are not unshifted; an input of five or fewer
    // characters yields an empty buffer and a sum of 0.
    for (int i = 0; i < fiEncryptedValueLength - fiMinCrcLength; i++)
    {
      iCharCodePoint = strEncryptedValue.codePointAt(i);
      cCodePointArray = Character.toChars(iCharCodePoint - iCounter); // Shift char.
      iCrc = iCrc + Character.codePointAt(cCodePointArray, 0) + i + 1; // Calculate CRC.

      strBufDecryptedValue.append(cCodePointArray); // Append to decrypted buffer.
      iCounter++;

      if (iCounter == fiMaxCounter)
        iCounter = 1;
    }

    strCrc = getPatrixCrc(iCrc);

    if (strEncryptedValue.length() <= fiMinCrcLength)
      strEncryptedCrc = strEncryptedValue;
    else
      strEncryptedCrc = strEncryptedValue.substring(strEncryptedValue.length() - fiMinCrcLength);

    if (strEncryptedCrc.compareTo(strCrc) == 0)
      strDecryptedValue = strBufDecryptedValue.toString();
    else
      strDecryptedValue = null;
   
    return strDecryptedValue;
  }

  //---------------------------------
  // Private: getPatrixCrc
  //---------------------------------
  private String getPatrixCrc(int iCrc)
  {
    //---------
    // Define
    //---------
    StringBuffer strBufCrc;
    
    String strCrc;
    
    strBufCrc = new StringBuffer();

    strCrc = String.valueOf(iCrc);

    // Left-pad with zeros to the minimum CRC length
    for (int i = 0; i < fiMinCrcLength - strCrc.length(); i++)
    {
      strBufCrc.append("0");
    }
    strBufCrc.append(strCrc);

    return strBufCrc.toString();
  }
  

}
