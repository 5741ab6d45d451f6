package se.evrovik.util;

import java.util.ArrayList;
import java.util.List;

public class CallStackUtil
{
    /*******************************************************************************************************************
     * Get current call stack as one string
     * 
     * @return call stack as one string
     ******************************************************************************************************************/
    public static synchronized String getCallStackAsString()
    {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        List<String> list = CallStackUtil.toStringList(stackTraceElements);
        for (String s : list)
            sb.append(s).append("\n");
        return sb.toString();
    }

    /*******************************************************************************************************************
     * Get the current call stack as a list of strings
     * 
     * @return List of string with the call stack
     ******************************************************************************************************************/
    public static synchronized List<String> getCallStackAsStringList()
    {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        return CallStackUtil.toStringList(stackTraceElements);
    }

    /*******************************************************************************************************************
     * Convert the given stack trace elements to a list of strings
     * 
     * @return List of string with the call stack
     ******************************************************************************************************************/
    private static synchronized List<String> toStringList(StackTraceElement[] stackTraceElements)
    {
        List<String> list = new ArrayList<String>();
        // The first two frames are skipped so the trace starts at this class's callers.
        int jumpOverCount = 2;
        
        for (StackTraceElement ste : stackTraceElements)
        {
            if (jumpOverCount-- <= 0)
            {
                // Native frames are left out because they have no line number.
                if (!ste.isNativeMethod())
                {
                    String classname = ste.getClassName();
                    String methodName = ste.getMethodName();
                    int lineNumber = ste.getLineNumber();
                    list.add(classname + "." + methodName + ":" + lineNumber);
                }
            }
        }
        return list;
    }
}
