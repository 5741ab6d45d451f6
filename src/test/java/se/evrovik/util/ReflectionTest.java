/*
 * Tests Reflection: listing the classes of a package, calling methods by name with String
 * arguments, and dumping properties. The listing runs in a separate class loader that holds only
 * the library's class folder and the JSON library. That loader has no parent, so the package
 * folder it finds belongs to the library.
 */
package se.evrovik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import org.json.simple.parser.JSONParser;
import org.junit.Test;

import se.evrovik.event.EventHandler;

public class ReflectionTest {

	public static class Provider {
		public String greet(String name) { return "hej " + name; }
		public int twice(int x) { return 2 * x; }
		public String getName() { return "provider"; }
		public void take(double d) { }
	}

	@Test
	public void listsClassesAndCallsFunctionsByName() throws Exception {
		// The package's first folder on the class path is listed; in a test run that would be
		// the test classes, so the library is loaded here on its own, as a program would use it.
		URL classes = Reflection.class.getProtectionDomain().getCodeSource().getLocation();
		URL json = JSONParser.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		// The null parent keeps the test class path out of this loader.
		try (URLClassLoader library = new URLClassLoader(new URL[] { classes, json }, null)) {
			Class<?> reflection = library.loadClass(Reflection.class.getName());
			String[] names = (String[]) reflection.getMethod("getClassList", String.class).invoke(null, "se.evrovik.event");
			Arrays.sort(names);
			// The names come without the package and include the anonymous class EventHandler$1.
			assertEquals(Arrays.asList("Event", "EventHandler", "EventHandler$1", "EventIF", "EventListenerIF"), Arrays.asList(names));

			// getClasses runs with the library loader as the context class loader, and finally
			// restores the old loader.
			Thread.currentThread().setContextClassLoader(library);
			Class<?>[] found = (Class<?>[]) reflection.getMethod("getClasses", String.class).invoke(null, "se.evrovik.event");
			// The result is compared with the library loader's copy of EventHandler, because the
			// same class loaded by another loader is a different Class.
			assertTrue(Arrays.asList(found).contains(library.loadClass(EventHandler.class.getName())));
		} finally {
			Thread.currentThread().setContextClassLoader(context);
		}

		// The method name matches regardless of case: GREET finds greet.
		assertEquals("hej du", Reflection.callFunction(new Provider(), "GREET", "du"));
		// The String "7" is converted for the int parameter, and the result 14 comes back boxed.
		assertEquals(14, Reflection.callFunction(new Provider(), "twice", "7"));

		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Output is captured as UTF-8, and System.out is restored in finally.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			Reflection.dumpProperties(new Provider());
		} finally {
			System.setOut(out);
		}
		// dumpProperties prints a getter as "name: value".
		assertTrue(bytes.toString("UTF-8").contains("getName: provider"));
	}

	@Test
	public void callFunctionRefusesUnknownFunctionsAndParameterTypes() {
		// Both a missing method and one taking a double must make callFunction throw.
		for (String fname : new String[] { "missing", "take" }) {
			try {
				Reflection.callFunction(new Provider(), fname, "1");
				fail(fname + " must throw");
			} catch (Exception expected) {
			}
		}
	}
}
