package com.raldator.scanning.bean;

/**
 * Posted on the event bus after a document is stored, changed or deleted; lists refresh when needEvent is true.
 */
public class UpdateDocEvent {
    public boolean needEvent;

    public UpdateDocEvent(boolean needEvent) {
        this.needEvent = needEvent;
    }
}
