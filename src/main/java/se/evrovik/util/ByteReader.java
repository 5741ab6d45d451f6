/*
 * Reads little-endian numbers and byte runs in stored order from a byte array, each getter
 * advancing one shared cursor that getIndex and setIndex expose.
 */
package se.evrovik.util;

public class ByteReader
{
    private byte[] bytes;
    private int ptr = 0;

    public ByteReader(byte[] bytes)
    {
        this.bytes = bytes;
    }

    public byte getByte()
    {
        return bytes[ptr++];
    }

    public int getShort()
    {
        // Operands run left to right, so 0x34 then 0x12 gives 0x1234.
        return (bytes[ptr++] & 0xff) | (bytes[ptr++] << 8);
    }

    public int getInt()
    {
        return (bytes[ptr++] & 0xff) | (bytes[ptr++] << 8) | (bytes[ptr++] << 16)
                | (bytes[ptr++] << 24);
    }

    public byte[] get(int n)
    {
        byte[] bs = new byte[n];
        for (int i = 0; i < n; i++)
        {
            bs[i] = bytes[ptr++];
        }
        return bs;
    }

    public int getIndex()
    {
        return ptr;
    }
    
    public void setIndex(int index)
    {
        ptr = index;
    }
}
