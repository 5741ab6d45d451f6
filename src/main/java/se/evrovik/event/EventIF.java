/*
 * Read access to an event's id, message and object, plus a writable answer.
 */
package se.evrovik.event;

public interface EventIF {
    
    public Integer getId ();
    public String getMessage ();
    public Object getObject ();
    public String getAnswer ();
    public void setAnswer (String answer);
}
