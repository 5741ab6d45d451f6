/*
 * Keeps one shared registry from event ids to listener lists, runs the listeners of an event's id,
 * and can mirror events to other processes over multicast as JSON holding sender, id and message.
 * Callers subscribe listeners and then trigger events; enableRemoteEvents must run before any
 * remote send, since it creates the sender, listener and parser. Received messages come in through
 * multicastReceived and are dispatched locally only. close stops remote sending and shuts the
 * multicast listener and sender down.
 */
package se.evrovik.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import se.evrovik.net.MulticastListener;
import se.evrovik.net.MulticastSender;
import se.evrovik.util.Dev;

public class EventHandler {

    private static EventHandler instance = null;
    private Map<Integer, List<EventListenerIF>> eventListeners = null;
    private MulticastListener multicastListener = null;
    private MulticastSender multicastSender = null;
    /**
     * Tags outgoing JSON so multicastReceived can drop this handler's own messages when they come
     * back from the group.
     */
    final private long multicastId = System.currentTimeMillis();
    /**
     * True only between a successful enableRemoteEvents and close; decides whether triggers are
     * also multicast.
     */
    private boolean remoteEvent = false;
    private JSONParser jsonParser = null;
    
    private EventHandler () {
        eventListeners = new HashMap<Integer, List<EventListenerIF>> ();
    }
    
    public static EventHandler getInstance () {
        if (instance == null) {
            instance = new EventHandler();
        }
        return instance;
    }
    
    /**
     * Returns false when an equal listener is already subscribed to this id, so a listener runs at
     * most once per event.
     */
    public boolean subscribe (Integer eventId, EventListenerIF listener) {
        boolean added = false;
        List<EventListenerIF> list = eventListeners.get(eventId);
        if (list == null) {
            list = new ArrayList<EventListenerIF> ();
            eventListeners.put(eventId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
            added = true;
        }
        return added;
    }
    
    /**
     * Runs the id's listeners in subscription order and joins their results with " \n"; a
     * listener's answer is used, or else a String attached object. E.g. answer "a", then no answer
     * with object "o", gives "a \no". Returns null when nothing answered, and only then, with
     * remote events on, is the event multicast.
     */
    public String trigger (EventIF event) {
        List<EventListenerIF> list = eventListeners.get(event.getId());
        String ret = null;
        if (list != null) {
            for (EventListenerIF listener: list) {
                // The same event object is passed to every listener, so the answer is cleared
                // first; otherwise an earlier answer would be seen again after a later listener.
                event.setAnswer(null);
                listener.eventTriggered(event);
                
                String ans = event.getAnswer();
                if (ans!= null) {
                    if (ret == null) {
                        ret = ans;
                    } else {
                        ret += " \n" + ans;
                    }
                } else if (event.getObject() instanceof String){
                    if (ret == null) {
                        ret = (String)event.getObject();
                    } else {
                        ret += " \n" + event.getObject();
                    }
                }
            }
        }
        if (ret == null && remoteEvent) {
            JSONObject json = new JSONObject();
            json.put("sender", multicastId);
            json.put("id", event.getId());
            json.put("message", event.getMessage());
            multicastSender.send(json.toJSONString());
        }
        return ret;
    }
    
    /**
     * The listeners' answers are not collected here, and the event is multicast whenever remote
     * events are on.
     */
    public void trigger (Integer id, String message) {
        trigger (id, message, remoteEvent);
    }
    
    public void enableRemoteEvents () {
        
        this.multicastListener = new MulticastListener();
        this.multicastSender = new MulticastSender();
        this.jsonParser = new JSONParser();
        
        remoteEvent = true;
        try {
            // The callback is given by name as a string, so it must match multicastReceived.
            multicastListener.setCallBack(this, "multicastReceived");
        } catch (Exception e) {
            Dev.error("While registrering multicast callback", e);
            // Triggers stay local from now on, since the callback could not be registered.
            remoteEvent = false;
        }
    }
    
    public void multicastReceived (String data) {
        try {
            // Makes the json-simple parser build ArrayList and HashMap containers, so the result
            // can be checked as a Map.
            ContainerFactory containerFactory = new ContainerFactory() {
                public List creatArrayContainer() {
                    return new ArrayList();
                }

                public Map createObjectContainer() {
                    return new HashMap();
                }

            };

            Integer id = null;
            String message = null;
            Long sender = null;
            Object parsed = jsonParser.parse(data, containerFactory);
            if (!(parsed instanceof Map)) {
                Dev.info("ignoring malformed remote event");
                return;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>)parsed;
            // json-simple parses whole numbers as Long, so sender and id count only as Long, and
            // id is narrowed with intValue. Other keys and wrongly typed values are ignored; a
            // missing message stays null.
            for (Map.Entry<String, Object> entry: map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key.equals("sender")) {
                    if (value instanceof Long) {
                        sender = (Long)value;
                    }
                } else if (key.equals("id")) {
                    if (value instanceof Long) {
                        id = ((Long)value).intValue();
                    }
                } else if (key.equals("message")) {
                    if (value instanceof String) {
                        message = (String)value;
                    }
                }
            }
            if (sender == null || id == null) {
                Dev.info("ignoring malformed remote event");
                return;
            }
            // ignore messages sent by this EventHandler
            if (multicastId != sender) {
                Dev.info("remote event: "+ id +" "+ message);
                // false keeps the received event from being multicast again.
                trigger(id, message, false);
            }
        } catch (ParseException e) {
            Dev.error("While parsing json message", e);
        }
    }
    
    public void close () {
        // Later triggers stay local instead of sending on the closed socket.
        remoteEvent = false;
        // Both are null if enableRemoteEvents was never called.
        if (multicastListener != null) {
            multicastListener.shutdown();
        }
        if (multicastSender != null) {
            multicastSender.shutdown();
        }
    }
    
    /**
     * Builds a fresh Event with no object and drops any answers; when triggerRemoteObject is true
     * the JSON is sent after every listener has run.
     */
    private void trigger (Integer id, String message, boolean triggerRemoteObject) {
        Event event = new Event (id, message);
        List<EventListenerIF> list = eventListeners.get(id);
        if (list != null) {
            for (EventListenerIF listener: list) {
                listener.eventTriggered(event);
            }
        }
        if (triggerRemoteObject) {
            JSONObject json = new JSONObject();
            json.put("sender", multicastId);
            json.put("id", id);
            json.put("message", message);
            multicastSender.send(json.toJSONString());
        }
    }
    
    
}
