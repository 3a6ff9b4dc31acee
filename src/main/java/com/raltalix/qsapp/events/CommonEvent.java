package com.raltalix.qsapp.events;

/**
 * An EventBus event named by a string key, with an optional payload. Subscribers tell events
 * apart with equals("event_...").
 */
public class CommonEvent<T> {
    public final String event;
    public T data;

    public CommonEvent(String event) {
        this.event = event;
    }

    public CommonEvent(String event, T data) {
        this.event = event;
        this.data = data;
    }

    /** Whether this event has the given name. */
    public boolean equals(String eventName) {
        return event != null && event.equals(eventName);
    }

    @Override
    public String toString() {
        return "CommonEvent{" + event + ", " + data + "}";
    }
}
