/*
 * Tests the EventHandler singleton: local listeners subscribed per event id and the answer that
 * trigger returns, then remote delivery as JSON over multicast, watched by a separate
 * MulticastListener. All tests share the one handler instance, so each test uses its own event ids
 * (1001, 1002 and 1003, 2001) to keep its listeners from reacting to another test's events.
 */
package se.evrovik.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.simple.parser.JSONParser;
import org.junit.Test;

import se.evrovik.net.MulticastListener;
import se.evrovik.net.MulticastRoute;

public class EventHandlerTest {

    /** Keeps each message it gets, and answers with its answer if it has one. */
    static class Recorder implements EventListenerIF {
        /**
         * A blocking queue, so the remote test can wait for events delivered on another thread.
         */
        BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
        String answer;

        Recorder(String answer) {
            this.answer = answer;
        }

        @Override
        public void eventTriggered(EventIF event) {
            messages.add(event.getMessage());
            if (answer != null) event.setAnswer(answer);
        }
    }

    /** Multicast callback, outside the handler. */
    public static class Spy {
        BlockingQueue<String> received = new LinkedBlockingQueue<String>();

        public void received(String data) {
            received.add(data);
        }
    }

    @Test
    public void localListenersAnswer() {
        EventHandler handler = EventHandler.getInstance();
        // getInstance hands back the same object on every call, so subscriptions made here stay on
        // the shared handler.
        assertSame(handler, EventHandler.getInstance());
        Recorder first = new Recorder("first"), silent = new Recorder(null), last = new Recorder("last");
        assertTrue(handler.subscribe(1001, first));
        assertTrue(handler.subscribe(1001, silent));
        assertTrue(handler.subscribe(1001, last));

        // The expected answer joins the answers in subscription order with " \n"; the silent
        // listener sets none, and "payload", the event's third argument, stands in its place.
        assertEquals("first \npayload \nlast", handler.trigger(new Event(1001, "go", "payload")));
        assertEquals("go", silent.messages.poll());
    }

    @Test
    public void localRules() {
        EventHandler handler = EventHandler.getInstance();
        Recorder recorder = new Recorder("yes");
        assertTrue(handler.subscribe(1002, recorder));
        // Subscribing the same listener again to the same id returns false, and the trigger then
        // reaches it once, so the queue holds one message.
        assertFalse(handler.subscribe(1002, recorder));
        assertEquals("yes", handler.trigger(new Event(1002, "once")));
        assertEquals(1, recorder.messages.size());

        // An id with no listener gives null, even though the event carries a payload.
        assertNull(handler.trigger(new Event(1003, "nobody listens", "payload")));
    }

    @Test
    public void remoteEvents() throws Exception {
        // Stops the test before any socket opens unless multicast is routed to the loopback
        // device.
        MulticastRoute.check();
        EventHandler handler = EventHandler.getInstance();
        Recorder recorder = new Recorder(null);
        handler.subscribe(2001, recorder);
        Spy spy = new Spy();
        MulticastListener spyListener = new MulticastListener();
        // The spy gets each datagram as a String through its public method received.
        spyListener.setCallBack(spy, "received");
        handler.enableRemoteEvents();
        try (DatagramSocket other = new DatagramSocket()) {
            // no local answer, so the event goes out as JSON
            assertNull(handler.trigger(new Event(2001, "out")));
            Map<?, ?> json = (Map<?, ?>) new JSONParser().parse(spy.received.poll(5, TimeUnit.SECONDS));
            // JSON numbers parse to Long, hence 2001L; for sender the test only requires a Long.
            assertEquals(2001L, json.get("id"));
            assertEquals("out", json.get("message"));
            assertTrue(json.get("sender") instanceof Long);

            // the handler's own echo is dropped, malformed JSON and JSON without id are ignored,
            // and an event from another sender reaches the local listener
            for (String data : new String[] { "not json", "{\"sender\":1,\"message\":\"no id\"}",
                    "{\"sender\":1,\"id\":2001,\"message\":\"remote\"}" }) {
                byte[] bytes = data.getBytes("UTF-8");
                // Sent from an unbound socket to the group and port the handler receives on, so
                // these datagrams arrive from a sender other than the handler.
                other.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("230.0.0.1"), 3246));
            }
            // "out" was queued locally when the event was triggered; the next entry is "remote",
            // so the handler's own echo of "out" did not reach the listener a second time.
            assertEquals("out", recorder.messages.poll(5, TimeUnit.SECONDS));
            assertEquals("remote", recorder.messages.poll(5, TimeUnit.SECONDS));
            // Nothing else arrived: neither the malformed datagram, nor the one without an id, nor
            // the echo.
            assertEquals(Arrays.asList(), Arrays.asList(recorder.messages.toArray()));
        } finally {
            // Runs even when an assertion fails, so the handler's remote side and the spy's
            // listener do not outlive the test.
            handler.close();
            spyListener.shutdown();
        }
    }
}
