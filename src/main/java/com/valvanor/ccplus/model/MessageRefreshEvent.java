/*
 * Event object carrying one flag telling whether messages should refresh.
 */
package com.valvanor.ccplus.model;

public class MessageRefreshEvent {
    public boolean refresh;

    public MessageRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
