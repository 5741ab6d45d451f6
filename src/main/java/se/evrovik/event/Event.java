/*
 * Carries an id and message fixed at construction, an optional attached object and an answer
 * string that listeners may set while the event is handled.
 */
package se.evrovik.event;

public class Event implements EventIF {
    private Integer id = 0;
    private String message = null;
    private Object o = null;
    private String answer = null;
    
    public Event (Integer id, String message) {
        this.id = id;
        this.message = message;
    }
    public Event (Integer id, String message, Object o) {
        this.id = id;
        this.message = message;
        this.o = o;
    }
    
    @Override
    public String toString () {
        // Gives e.g. "5 - hello" for id 5 and message "hello"; object and answer are left out.
        return id + " - "+ message;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Object getObject() {
        return o;
    }

    @Override
    public String getAnswer() {
        return answer;
    }
    
    @Override
    public void setAnswer(String answer) {
        this.answer = answer;
    }

}
