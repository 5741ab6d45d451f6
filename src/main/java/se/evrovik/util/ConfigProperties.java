/*
 * Keeps key/value settings in a java.util.Properties loaded from a .properties file and written
 * back by save only after something marks them changed. Values read through getValue and its int
 * and long forms are computed when they begin with "$". splitFunctions breaks such text at
 * top-level dots. A single part runs a built-in function in computeLocal, while several parts name
 * a provider registered with setFunctionProvider followed by a chain of its public methods, called
 * by reflection in callFunction. Problems are reported through error, which prints them and
 * appends them to error.log in the file's directory instead of throwing.
 */
package se.evrovik.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ConfigProperties extends Properties
{
    /**
     * Set by setProperty, by getValue when it stores a default, and by forceSave; save writes only
     * while it is true, and put leaves it alone.
     */
    private boolean           bHasChanged   = false;    
    // Base file name (no path)
    private String            id;
    // Absolute path and file name
    private String            filePath;
    // Directory containing the property file
    private String            fileDir;
    // External objects for call-backs to extract data
    private Map<String,Object> funcProviders = new HashMap<>();
    // Functions known to the properties (supported)
    public Map<String,String> functionList = new HashMap<String,String>();    
    
    /********************************************************************************************
     * Create a property class pointing to the property file (.properties) using a category name
     * and a property name. 
     * @param folder
     *            The folder to search for the property file.
     * @param category
     *            A category, or sub folder, where the property file is located. Can be used if
     *            the folder contains many property files. If no category should be use, simply
     *            use null.
     * @param id
     *            The name of the property file.
     *******************************************************************************************/
    public ConfigProperties(String folder, String category, String id)
    {
        // For example, id "My Settings" in folder cfg with category null gives
        // cfg/my_settings.properties.
        this.id = id.toLowerCase().replace(' ', '_');
        fileDir = folder;
        if (category != null)
            fileDir = fileDir + "/" + category;
        filePath = fileDir + "/" + this.id + ".properties";
        try
        {
            // Only the top folder is checked; when it exists but the file check fails, the object
            // starts empty with no error, and a later save can create the file if fileDir exists.
            if (FileUtils.checkPathExists(folder))
            {
                if (FileUtils.checkCanReadFile(filePath))
                {
                    // Load data from the file stream
                    try (FileInputStream fis = new FileInputStream(filePath))
                    {
                        // Properties.load on a byte stream reads ISO-8859-1 text and merges the
                        // entries into this object.
                        this.load(fis);
                    }
                }
            }
            else
            {
                error("ConfigProperties(): Path '" + folder + "' is not accessible!");
            }
        }
        catch (Exception e)
        {
            // fileDir is already set, so this message also lands in error.log beside the
            // properties file.
            error("ConfigProperties(" + category + "," + id + "): " + e.getMessage());
        }
        // Runs whether or not loading succeeded.
        initFunctionList();
    }

    /******************************************************************************************************************
     * Load the property from the given file
     * @param file - The properties file
     *****************************************************************************************************************/
    public ConfigProperties(File file)
    {
        // Set first, so an error while loading is logged beside the file
        fileDir = file.getParent();
        filePath = file.getPath();
        // A file that does not exist leaves the object empty and logs nothing.
        if (file.exists())
        {
            try (FileInputStream fis = new FileInputStream(file))
            {
                this.load(fis);
            }
            catch (Exception e)
            {
                error("ConfigProperties(" + file.getPath() + "): " + e);
            }
        }
        initFunctionList();
    }
    
    /**
     * Populate property from a string
     * 
     * @param data
     *            Each element in the string must be separated by a new line and a key/value separator.
     */
    public void populate(String data)
    {
        try
        {
            ByteArrayInputStream is = new ByteArrayInputStream(data.getBytes("ISO-8859-1"));
            this.load(is);
            is.close();
        }
        catch (Exception e)
        {
            error("populate: ", e);
        }
    }    

    public void populate(Properties prop)
    {
        // Copied with put, so this copy does not set bHasChanged; stringPropertyNames also
        // includes prop's defaults and skips non-string entries.
        for (String key : prop.stringPropertyNames())
            this.put(key, prop.getProperty(key));
    }    
    
    public int getIntValue(String key, int defaultValue)
    {
        String strdefValue = Integer.toString(defaultValue);
        // The default goes in as text so getValue can store it, and a missing key is then saved
        // with that number.
        return StringUtil.str2int(this.getValue(key, strdefValue));
    }

    public long getLongValue(String key, long defaultValue)
    {
        String strdefValue = String.valueOf(defaultValue);
        return StringUtil.str2long(this.getValue(key, strdefValue));
    }

    /**
     * A missing key with a non-null default is stored and marks the object changed, so the default
     * is written at the next save; with a null default nothing is stored and null is returned. The
     * stored text stays raw and is computed on every call: a key holding $date() keeps that text
     * in the file but returns today's date each time.
     */
    public String getValue(String key, String defaultValue)
    {
        String val = this.getProperty(key);
        if (val == null && defaultValue != null)
        {
            this.setProperty(key, defaultValue);
            val = defaultValue;
            bHasChanged = true;
        }
        if (val != null)
        {
            val = getComputedValue(val);
        }
        return val;
    }  
    
    /**
     * Linear scan returning the first key whose value equals the argument, or null; the Hashtable
     * has no defined order, so a value held by several keys may give any of them.
     */
    public String getKey(String value)
    {
        String key = null;
        Set<Map.Entry<Object, Object>> set = entrySet();
        for (Map.Entry<Object, Object> entry : set)
        {
            String v = (String)entry.getValue();
            if (v.equals(value))
            {
                key = (String)entry.getKey();
                break;
            }
        }
        return key;
    }

    /********************************************************************************************
     * Get the key of the given value as an integer
     * @param value
     * @return
     *******************************************************************************************/
    public int getIntKey(String value)
    {
        return StringUtil.str2int(getKey(value));
    }  

    /********************************************************************************************
     * Get the key of the given value as a long
     * @param value
     * @return
     *******************************************************************************************/
    public long getLongKey(String value)
    {
        return StringUtil.str2long(getKey(value));
    }         
    
    /**
     * Set a property value
     * 
     * @param key
     *            - Property key as a string
     * @param value
     *            - Property value as a string
     * @return Old property value or null
     */
    @Override
    public Object setProperty(String key, String value)
    {
        // Marks the object changed even when the value is the same, so the next save rewrites the
        // file.
        bHasChanged = true;
        return super.setProperty(key, value);
    }

    public Object setProperty(String key, long value)
    {
        return setProperty(key, String.valueOf(value));
    }


    /********************************************************************************************
     * Save property to the disk
     *******************************************************************************************/
    public void save()
    {
        // Nothing is written while unchanged, or when fileDir is missing, since no directory is
        // created; store adds a timestamp line after the header comment.
        if (bHasChanged)
        {
            try
            {
                if (FileUtils.checkPathExists(fileDir))
                {
                    try (FileOutputStream fos = new FileOutputStream(filePath))
                    {
                        this.store(fos, "Property file");
                    }
                }
            }
            catch (Exception e)
            {
                error("save(): " + e.getMessage());
            }
        }
    }
    
    /********************************************************************************************
     * Force a save. If the content did not changed in memory it will be written anyway
     *******************************************************************************************/
    public void forceSave()
    {
        bHasChanged = true;
        save();
    }

    /********************************************************************************************
     * Register an object providing functions under the given name
     *******************************************************************************************/
    public void setFunctionProvider(String providerName, Object providerClass)
    {
        // computeProvided lower-cases its lookup too, so $Clock and $clock both reach a provider
        // registered as "Clock".
        funcProviders.put(providerName.toLowerCase(), providerClass);
    }

    @Override
    public String toString()
    {
        String data = null;
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream(2048);
            this.store(out, null);
            data = new String(out.toByteArray(), "ISO-8859-1");
        }
        catch (Exception e)
        {
            error("toString(): ", e);
        }
        return data;
    }
    
    
    // ------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // --- Computation stuff below ---
    // ------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void initFunctionList()
    {
        // Descriptions only; computeLocal picks functions through its own switch, which has more
        // names than listed here.
        functionList.put("$date()", "Get todays date");
        functionList.put("$time()", "Get todays time");
    }

    /*******************************************************************************************************************
     * Compute the value. If the property is a preemptive command it will be parsed and calculated (computed)
     * 
     * @param cmd
     *            - Property as a string
     * @return A string containing the command return value
     ******************************************************************************************************************/
    private String getComputedValue(String cmd)
    {
        String val;
        // Only text whose first character is $ is computed; either way the result is trimmed, so
        // "abc " comes back as "abc".
        if (cmd.startsWith("$"))
            val = parseFunction(cmd);
        else
            val = cmd;
        return val.trim();
    }

    /*******************************************************************************************************************
     * Parse a command with one or more functions and return the value.
     * 
     * @param cmd
     *            - A command as a string
     * @return - Function return value
     ******************************************************************************************************************/
    private String parseFunction(String cmd)
    {
        String value = "";
        // Text with no dot outside parentheses or quotes gives one part and a built-in function;
        // in $left($x.y,2) the dot sits inside parentheses, so it stays one part.
        String[] cmds = splitFunctions(cmd);
        if (cmds.length == 1)
        {
            value = computeLocal(cmds[0]);
        }
        else
        {
            value = computeProvided(cmds);
        }
        return value;
    }

    /********************************************************************************************
     * Do computation locally
     * 
     * @param cmd
     * @return
     *******************************************************************************************/
    private String computeLocal(String cmd)
    {
        String fname = StringUtil.getBetween(cmd, "$", "(");
        String fparams = StringUtil.getBetweenExt(cmd, "(", ")");
        String errPrefix = "computeLocal(" + cmd +"): ";

        // Stays ? when the parameter count is wrong or the name is unknown, so a syntax error also
        // shows in the returned value.
        String value = "?";
        // Parameters are used literally unless a case passes them through getComputedValue, which
        // each function does only for chosen ones.
        String[] paramLst = StringUtil.split(fparams, ',');
        int paramCount = paramLst.length;
        // Functions are identified by their lower case name
        switch(fname.toLowerCase())
        {
            case "left" :
                if (paramCount == 2)
                {
                    // Left keeps the first x characters of the computed text; shorter text comes
                    // back whole, e.g. abcdef with 3 gives abc.
                    int x = StringUtil.str2int(paramLst[1]);
                    value = getComputedValue(paramLst[0]);
                    if (value.length() > x)
                        value = value.substring(0, x);
                }
                else
                    error(errPrefix + "syntax error in $Left function");
                break;

            case "word" :
                if (paramCount == 3)
                {                    
                    value = getComputedValue(paramLst[0]);
                    // Splits the computed text on the first character of the second parameter and
                    // takes the 1-based position in the third; 0 or below means the first part,
                    // past the end gives an empty string. Parts [a,b,c] with position 2 give b.
                    String[] valueLst = StringUtil.split(value, paramLst[1].charAt(0));
                    int i = StringUtil.str2int(paramLst[2]);
                    if (i > 0) i--;
                    if (i < 0) i = 0;
                    if (i < valueLst.length)
                        value = valueLst[i];
                    else
                        value = "";
                }
                else
                    error(errPrefix + "syntax error in $Word function");
                break;
                
            case "replace" : // Replace (String text, ...)
                if (paramCount > 2)
                {
                    // After the text, parameters pair up as find, replace, applied in order and
                    // not computed. With text,a,b,c: n = 4 - 1 = 3, odd so 2, halved to 1 pair, so
                    // a becomes b and c is ignored.
                    int n = paramCount;
                    value = getComputedValue(paramLst[0]);
                    n--;
                    if (n % 2 != 0) n--; // Remove extra value
                    n = n/2;  // # find & replace
                    for (int i=0; i < n; i++)
                    {
                        int x = i*2 + 1;
                        value=value.replace(paramLst[x], paramLst[x+1]);
                    }
                }
                else
                    error(errPrefix + "syntax error in $Replace function");
                break;
                
            case "if":
                if (paramCount == 3)
                    value=computeLocalIf(paramLst);
                else
                    error(errPrefix + "syntax error in $If function");
                break;
                
            case "choose":
                if (paramCount > 1)
                {
                    // Picks among the parameters after the first, counting from 0: with [1,a,b,c]
                    // index is 1 + 1 = 2, giving b, returned uncomputed.
                    int index = StringUtil.str2int(getComputedValue(paramLst[0])) + 1;
                    if (index < paramLst.length)
                        value = paramLst[index];
                    else
                        value = "[Out of range: " + index + "]";
                }
                else
                    error(errPrefix + "syntax error in $Choose function");
                break; 
                
            case "fix" : // Fix: pad with or strip leading zeros, e.g. 5,3 -> 005
                if (paramCount == 2)
                {                
                    // Strips leading zeros only down to x characters, pads with zeros up to x:
                    // 0012 with 3 gives 012, 00123 gives 123, 5 gives 005; a longer value without
                    // leading zeros stays as is.
                    int x = StringUtil.str2int(paramLst[1]);
                    value=getComputedValue(paramLst[0]);
                    if (value.length() > x)
                    {
                        while (value.length() > x && value.charAt(0) == '0')
                            value = value.substring(1);
                    }
                    else
                    {
                        while (value.length() < x)
                            value = '0' + value;
                    }
                }
                else
                    error(errPrefix + "syntax error in $Fix function");
                break;

            case "date" : // Date: today as yyyy-MM-dd
                value = String.format("%tF", Calendar.getInstance());
                break;

            case "time" : // Time: now as HH:mm:ss
                value = String.format("%tT", Calendar.getInstance());
                break;
                    
            default:
                // The log line holds the whole command through errPrefix.
                error(errPrefix + " with hashCode " + fname.toLowerCase().hashCode()  + " is not yet implemented.");
                break;
        }
        return value;
    }

    /**
     * Tries each operator in opLst until the condition splits into exactly two sides, so a=b=c is
     * rejected and yields an empty string. Both sides are computed and compared ignoring case:
     * condition Yes=yes picks the then-value. Only the chosen branch is computed.
     */
    private String computeLocalIf(String[] paramLst)
    {
        char[] opLst = { '=' };
        String[] test = null;
        char op = '-' ;
        String value = "";
        boolean b = false;        
        for (int i=0; i<opLst.length; i++)
        {
            op = opLst[i];
            test = StringUtil.split(paramLst[0],op);
            if (test.length == 2)
                break;
        }
        if (test == null || test.length != 2)
        {
            error("computeLocalIf(): unknow operator in " + paramLst[0]);
            return "";
        }
        String testParam1=getComputedValue(test[0]);
        String testParam2=getComputedValue(test[1]);
        switch(op)
        {
            case '=':
                b=testParam1.equalsIgnoreCase(testParam2);
                break;
            default:
                error("computeLocalIf(): operator '" + op + "' not yet implemented!");
                break;
        }            
        if (b)
        {
            // True
            value=getComputedValue(paramLst[1]);
        }
        else
        {
            // False
            value=getComputedValue(paramLst[2]);
        }
        return value;
    }

    /********************************************************************************************
     * Compute by using a provided object
     * 
     * @param cmds - Key commands separated by '.'
     * @return
     *******************************************************************************************/
    private String computeProvided(String[] cmds)
    {
        // Drops the first character, which is $ since getComputedValue passes only values starting
        // with it, and lower-cases to match setFunctionProvider: $Clock looks up clock.
        String provName = cmds[0].substring(1).toLowerCase();
        String value = "?";
        Object provider = funcProviders.get(provName);
        if (provider == null)
        {
            error("computeProvided(): Provider for '" + cmds[0] + "' not found");
        }
        else
        {
            String fname, fparams;
            // Call each function in the chain on the result of the previous one
            for (int i = 1; i < cmds.length; i++)
            {
                fname = StringUtil.getBetween(cmds[i], "$", "(");
                fparams = StringUtil.getBetweenExt(cmds[i], "(", ")");
                // Each result becomes the object for the next call; once it is null, later calls
                // return null and the value ends empty.
                provider = callFunction(provider, fname, fparams);
            }
            // Any non-null result becomes text through its toString.
            if (provider == null)
                value = "";
            else
                value = "" + provider;
        }
        return value;
    }

    private Object callFunction(Object provider, String fname, String fparams)
    {
        Object value = null;
        String errPrefix = "callFunction(" + fname + "(" + fparams +")): ";
        // Stripped only when quotes wrap the whole text: "a.b" becomes a.b. Quoting also keeps
        // dots inside from splitting the chain.
        if (fparams.startsWith("\"") && fparams.endsWith("\""))
        {
            // Remove '"' from the parameters
            fparams = fparams.substring(1, fparams.length()-1);
        }
        // Methods whose names start with "set", in any case as methods are matched, are refused so a
        // property value can never change a provider's state.
        if (fname.toLowerCase().startsWith("set"))
        {
            error(errPrefix + "Calls to set functions are not allowed");
            return value;
        }
        if (provider != null)
        {
            // getMethods lists public methods, inherited ones included, in no set order, so among
            // overloads of one name the first that fits is called; names match ignoring case.
            Method[] mets = provider.getClass().getMethods();
            boolean f = false;
            for (int i = 0; i < mets.length; i++)
            {
                if (mets[i].getName().equalsIgnoreCase(fname))
                {
                    Object[] params = null;
                    // A method fits when it takes no parameter and the text is empty, or one
                    // String, int or Integer parameter and the text is not empty; otherwise the
                    // search goes on.
                    switch (mets[i].getParameterTypes().length)
                    {
                        case 0:
                            f = (fparams.length() == 0);
                            break;

                        case 1:
                            if (fparams.length() > 0)
                            {
                                f = true;
                                params = new Object[1];
                                Class[] theClass = mets[i].getParameterTypes();
                                String paramType = theClass[0].getName();
                                if (paramType.equals("java.lang.String"))
                                {
                                    params[0] = fparams;
                                }
                                else if (paramType.equals("int"))
                                {
                                    params[0] = StringUtil.str2int(fparams);
                                }
                                else if (paramType.equals("java.lang.Integer"))
                                {
                                    params[0] = StringUtil.str2Integer(fparams);
                                }
                                else
                                {
                                    error(errPrefix +"Unsupported parameter type: " + theClass[0].getName());
                                    f = false;
                                }
                            }
                            break;
                            
                        default:
                            error(errPrefix + "Call to function with " + mets[i].getParameterTypes().length + " parameters is not yet supported");
                            break;
                    }
                    if (f)
                    {
                        try
                        {
                            // For a zero-parameter method params stays null, which invoke accepts
                            // as no arguments. A failed call is logged and ends the search with f
                            // still true, so null is returned without the does-not-exist message.
                            value = mets[i].invoke(provider, params);
                            break;
                        }
                        catch (Exception e)
                        {
                            error(errPrefix + "call to function " + fname +") failed: " + e.getMessage());
                            break;
                        }
                    }
                }
            }
            // Also logged when methods of that name exist but none fits the parameter text.
            if (!f)
                error(errPrefix + "function " + fname + " does not exist in " + provider.getClass().getName());
        }
        return value;
    }

    /**
     * Splits at dots outside parentheses and double quotes; parentheses inside quotes leave the
     * depth alone. $p.$get("a.b") gives [$p, $get("a.b")]. The text after the last split is always
     * added, so there is at least one element and a trailing dot leaves an empty last part.
     */
    private String[] splitFunctions(String cmd)
    {
        ArrayList<String> lst = new ArrayList<String>();
        String[] values = null;
        String s = "";
        char c;
        int level = 0;
        boolean inParam = false;
        int i, l;

        l = cmd.length();
        for (i = 0; i < l; i++)
        {
            c = cmd.charAt(i);
            switch (c)
            {
                case '(':
                    if (!inParam)
                        level++;
                    s = s + c;
                    break;

                case ')':
                    if (!inParam)
                        level--;
                    s = s + c;
                    break;

                case '"':
                    inParam = !inParam;
                    s = s + c;
                    break;

                case '.':
                    if (!inParam && level == 0)
                    {
                        lst.add(s);
                        s = "";
                    }
                    else
                    {
                        s = s + c;
                    }
                    break;

                default:
                    s = s + c;
                    break;
            }
        }
        l = lst.size();
        values = new String[l + 1];
        for (i = 0; i < l; i++)
            values[i] = lst.get(i);
        values[i] = s;
        return values;
    }    
    
    private void error(String msg)
    {
        System.out.print("ERROR: ConfigProperties." + msg);
        saveError(msg);
    }

    private void error(String msg, Exception e)
    {
        msg = msg + "\n\t" + e.getClass().getSimpleName() + ": " + e.getMessage();
        System.out.print("ERROR: ConfigProperties." + msg);
        saveError(msg);
    }

    private void warning(String msg)
    {
        System.out.print("WARNING: " + msg);
        saveError(msg);
    }
    
    private void saveError(String msg)
    {
        // The log sits in fileDir beside the properties file, each line starting with the current
        // Date's text.
        String logfile = fileDir + "/error.log";
        String strError = Calendar.getInstance().getTime() + " " + msg + "\n";
        try
        {
            File file = new File(logfile);
            // Append mode adds to the log, creating it if missing; a write failure is only
            // printed.
            FileWriter fw = new FileWriter(file, true);
            fw.write(strError);
            fw.close();
        }
        catch (Exception e)
        {
            System.out.print("ERROR: ConfigProperties.saveError(): " + e.getMessage());
        }
    }        
}
