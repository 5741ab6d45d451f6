/*
 * Reflection helpers. Two of them list the classes of a package by reading the package's directory
 * on the class path: getClassList returns bare names, and getClasses loads the classes.
 * callFunction invokes a public method by case-insensitive name and converts one string argument
 * to the parameter's type. dumpProperties prints the result of every public no-argument getter of
 * an object.
 */
package se.evrovik.util;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Reflection
{

	public static String[] getClassList(String pckgname)
	{
		List<String> classes = new ArrayList<String>();
		String name = pckgname;
		if (!name.startsWith("/"))
		{
			// The leading '/' makes Class.getResource resolve from the class-path root instead of
			// relative to Reflection's own package. For example, "se.evrovik.util" becomes
			// "/se/evrovik/util".
			name = "/" + name;
		}
		name = name.replace('.', '/');
		URL url = Reflection.class.getResource(name);
		// A package that is not on the class path has no classes to list
		if (url == null) return new String[0];

		File directory = new File(url.getFile());
		// Only a package that exists as a file-system directory is listed. A resource that does
		// not map to an existing File yields an empty array.
		if (directory.exists())
		{
			String[] files = directory.list();
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].endsWith(".class"))
				{
					// Removes the six characters of ".class", so "Foo.class" becomes "Foo". No
					// package prefix is added.
					String classname = files[i].substring(0, files[i].length() - 6);
					classes.add(classname);
				}
			}
		}
		return ArrayConversion.conv2strings(classes);
	}

	/**
	 * Unlike getClassList, this method returns null, not an empty array, when the loader, resource
	 * or directory is missing. It takes the path without a leading '/', as ClassLoader.getResource
	 * expects.
	 */
	public static Class[] getClasses(String pckgname)
	{
		ArrayList<Class> classes = new ArrayList<Class>();
		File directory = null;
		try
		{

			ClassLoader cld = Thread.currentThread().getContextClassLoader();
			if (cld == null)
			{
				Dev.error("Reflection.getClasses: Can't get class loader.");
				return null;
			}

			String path = pckgname.replace('.', '/');
			URL resource = cld.getResource(path);
			if (resource == null)
			{
				Dev.error("Reflection.getClasses: No resource for " + path);
				return null;
			}

			directory = new File(resource.getFile());
		}
		catch (NullPointerException ex)
		{
			Dev.error("Reflection.getClasses: " + pckgname + " (" + directory + ") does not appear to be a valid package");
		}
		try
		{
			if (!directory.exists())
			{
				Dev.error(pckgname + " does not appear to be a valid package");
				return null;
			}

			String[] files = directory.list();

			for (int i = 0; i < files.length; i++)
			{

				if ((files[i].endsWith(".class")))
				{
					// Class.forName loads and initialises each class. A single name that cannot be
					// loaded makes the whole method return null.
					classes.add(Class.forName(pckgname + '.' + files[i].substring(0, files[i].length() - 6)));
				}
			}

		}
		catch (ClassNotFoundException e)
		{
			Dev.error("Reflection.getClasses: " + e.getMessage());
			return null;
		}

		Class[] classesA = new Class[classes.size()];
		classes.toArray(classesA);

		return classesA;
	}

	/**
	 * Returns null without searching when provider is null. The search covers public methods,
	 * including inherited ones, in the order getMethods returns them. The first overload whose
	 * parameter can be built from fparam is invoked.
	 */
	public static Object callFunction(Object provider, String fname, String fparam) throws Exception
	{

		Method[] mets;
		Object value = null;

		// The prefix is built before the null check below, so a null parameter appears as "null"
		// in error messages.
		final String errPrefix = "callFunction(" + fname + "(" + fparam + ")): ";

		if (fparam == null)
			fparam = "";

		if (provider != null)
		{

			mets = provider.getClass().getMethods();
			// f is true after the loop only when an invoke succeeded, because each success breaks
			// and each failed invoke throws.
			boolean f = false;
			// Another overload of the name may take the parameter, so an unsupported type is
			// reported only when none does
			String unsupported = null;
			for (int i = 0; i < mets.length; i++)
			{
				if (mets[i].getName().equalsIgnoreCase(fname))
				{

					Object[] param = null;

					switch (mets[i].getParameterTypes().length)
					{
						case 0:
							// For example, fname "reset" with an empty fparam calls reset(). With
							// fparam "x", that overload is skipped.
							f = fparam.length() == 0;
							break;
						case 1:
							f = true;
							param = new Object[1];

							Class[] theClass = mets[i].getParameterTypes();

							String paramType = theClass[0].getName();
							// Primitive parameters appear under their keyword names "int" and
							// "boolean", and the wrapper types under their full class names.
							switch (paramType)
							{
							case "java.lang.String":
								param[0] = fparam;
								break;
							case "java.lang.Boolean":
								param[0] = StringUtil.str2boolean(fparam);
								break;
							case "int":
								param[0] = StringUtil.str2int(fparam);
								break;
							case "boolean":
								param[0] = StringUtil.str2boolean(fparam);
								break;
							case "java.lang.Integer":
								param[0] = StringUtil.str2Integer(fparam);
								break;
							default:
								unsupported = errPrefix + "Unsupported parameter type: " + paramType + " (" + paramType.hashCode() + ")";
								f = false;
							}
							break;
						default:
							// Any matching overload with two or more parameters aborts the search
							// at once, even if a later overload would fit.
							throw new Exception(errPrefix + "Call to function with " + mets[i].getParameterTypes().length + " parameters is not yet supported");
					}

					if (f)
					{
						try
						{
							// For a zero-parameter method, param stays null, which Method.invoke
							// accepts as no arguments.
							value = mets[i].invoke(provider, param);
							break;
						}
						catch (Exception e)
						{
							// Only the message of the failure is kept; the cause is not attached.
							throw new Exception(errPrefix + "call to function " + fname + ") failed: " + e.getMessage());

						}
					}
				}
			}

			if (!f)
			{
				// An unsupported parameter type is reported in place of the "does not exist"
				// message. It holds the last such type seen.
				if (unsupported != null) throw new Exception(unsupported);
				throw new Exception(errPrefix + "function " + fname + " does not exist in " + provider.getClass().getName());

			}
		}
		return value;

	}

	/**
	 * The name test also matches getClass, so that method's result is printed too. A getter that
	 * throws is reported through error, and the loop goes on.
	 */
	public static void dumpProperties(Object o)
	{
		System.out.println("Dumping all properties for " + o.getClass().getSimpleName() + " " + o.toString());
		Method[] mets;

		mets = o.getClass().getMethods();
		for (int i = 0; i < mets.length; i++)
		{
			if (mets[i].getName().startsWith("get"))
			{
				if (mets[i].getParameterTypes().length == 0)
				{
					try
					{
						// The cast passes null as the argument array, which invoke reads as no
						// arguments.
						System.out.println(mets[i].getName() + ": " + mets[i].invoke(o, (Object[]) null));
					}
					catch (Exception e)
					{
						error("Call to function " + mets[i].getName() + ") failed: " + e.getMessage());
					}
				}
			}
		}

	}

	static void error(String msg)
	{
		// The message is appended directly after "Reflection.", so callers start it with the
		// member name.
		System.out.println("ERROR: Reflection." + msg);
	}

	private static void warning(String msg)
	{
		System.out.println("WARNING: " + msg);
	}

}
