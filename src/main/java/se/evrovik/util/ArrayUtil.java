package se.evrovik.util;

import java.util.List;

public class ArrayUtil
{
    /********************************************************************************************
     * Sort the string array by a given part of each string
     * 
     * @param ar    - String array
     * @param start - Start position to sort from (positive or negative index is allowed)
     * @param len   - The number of characters to use
     *******************************************************************************************/
    public static void sortByPartOfString(String ar[], int start, int len)
    {
        // Shell sort: the gap halves each pass, and in each pass neighbours m apart are swapped
        // until none move.
        for (int m = ar.length / 2; m > 0; m /= 2)
        {
            int max = ar.length - m;
            int swit;
            do
            {
                swit = 0;
                for (int row = 0; row < max; row++)
                {
                    String s1,s2;
                    // A negative start counts from the end of each string, e.g. start -3 and len 2
                    // on "abcde" gives "cd".
                    if (start < 0)
                    {
                        s1 = ar[row];
                        s1 = s1.substring(s1.length() + start, s1.length() + start + len);
                        s2 = ar[row + m];
                        s2 = s2.substring(s2.length() + start, s2.length() + start + len);
                    }
                    else
                    {
                        // Every string must be long enough for the slice, or substring throws.
                        s1 = ar[row].substring(start, start + len);
                        s2 = ar[row + m].substring(start, start + len);
                    }
                    
                    if (s1.compareTo(s2) > 0)
                    {
                        String tmp = ar[row];
                        ar[row] = ar[row + m];
                        ar[row + m] = tmp;
                        swit = row + 1;
                    }
                }
                // Swaps only happened before swit, so the next run stops there.
                max = swit - m;
            }
            while (swit > 0);
        }
    }    

    /********************************************************************************************
     * Sort a list of objects offering a get method by the given method call
     * 
     * @param list          - List of objects to sort
     * @param propertyName  - Name of the method whose return value is compared
     * @return - The sorted list
     *******************************************************************************************/
    public static List<Object> sortListBy(List<Object> list, String propertyName) throws Exception
    {
        for (int m = list.size() / 2; m > 0; m /= 2)
        {
            int max = list.size() - m;
            int swit;
            do
            {
                swit = 0;
                for (int row = 0; row < max; row++)
                {
                    Object o1,o2;
                    boolean swap = false;
                    o1 = Reflection.callFunction(list.get(row), propertyName, null);
                    o2 = Reflection.callFunction(list.get(row + m), propertyName, null);
                    // Only Long and String values are compared; other types never swap, so those
                    // elements keep their order.
                    if (o1 instanceof Long)
                    {
                        Long l1 = (Long)o1;
                        Long l2 = (Long)o2;
                        swap = (l1.compareTo(l2) > 0);
                    }
                    else if (o1 instanceof String)
                    {
                        String s1 = (String)o1;
                        String s2 = (String)o2;
                        swap = (s1.compareTo(s2) > 0);
                    }
                    if (swap)
                    {
                        Object tmp = list.get(row);
                        list.set(row, list.get(row + m));
                        list.set(row + m, tmp);
                        swit = row + 1;
                    }
                }
                max = swit - m;
            }
            while (swit > 0);
        }
        return list;
    } 
 
    /********************************************************************************************
     * Check is each element in two arrays match
     * @param ar1 - Array 1
     * @param ar2 - Array 2
     * @return TRUE is both arrays contains same elements in same order, else FALSE 
     *******************************************************************************************/
    public static boolean equals(String[] ar1, String[] ar2)
    {
        // Different lengths mean not equal; null elements in ar1 throw.
        boolean b = (ar1.length == ar2.length);
        if (b)
        {
            for (int i=0; i < ar1.length; i++)
            {
                b = ar1[i].equals(ar2[i]);
                if (!b)
                    break;
            }
        }
        return b;
    }        
}
