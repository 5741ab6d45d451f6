package se.evrovik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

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
		List<String> names = Arrays.asList(Reflection.getClassList("se.evrovik.event"));
		assertTrue(names.containsAll(Arrays.asList("Event", "EventHandler", "EventIF", "EventListenerIF")));

		assertTrue(Arrays.asList(Reflection.getClasses("se.evrovik.event")).contains(EventHandler.class));

		assertEquals("hej du", Reflection.callFunction(new Provider(), "GREET", "du"));
		assertEquals(14, Reflection.callFunction(new Provider(), "twice", "7"));

		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			Reflection.dumpProperties(new Provider());
		} finally {
			System.setOut(out);
		}
		assertTrue(bytes.toString("UTF-8").contains("getName: provider"));
	}

	@Test
	public void callFunctionRefusesUnknownFunctionsAndParameterTypes() {
		for (String fname : new String[] { "missing", "take" }) {
			try {
				Reflection.callFunction(new Provider(), fname, "1");
				fail(fname + " must throw");
			} catch (Exception expected) {
			}
		}
	}
}
