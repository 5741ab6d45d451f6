/*
 * Callback that EventHandler runs for each triggered event of a subscribed id.
 */
package se.evrovik.event;

public interface EventListenerIF {
    
    public void eventTriggered (EventIF event);

}
