package com.valvanor.ccplus.model;

/** Count of unread items of one type, e.g. "new_friend". */
public class UnReadEvent {
    public String type;
    public int size;

    public UnReadEvent(String type, int size) {
        this.type = type;
        this.size = size;
    }
}
