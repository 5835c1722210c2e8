/*
 * Carries an int event type from EventType plus an optional payload object, which stays null until
 * setObject is called.
 */
package com.bradarix.minesweeper.eventbus;

public class MessageEvent {
    private Object mObject;
    private int mEvent;

    public MessageEvent(int event) {
        this.mEvent = event;
    }

    public int getEvent() {
        return this.mEvent;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        this.mObject = object;
    }

    public interface EventType {
        int EVENT_PUSH_SCORE = 1;
        int EVENT_RATE = 2;
        int EVENT_RANK = 3;
        int EVENT_ADS = 4;
    }
}
