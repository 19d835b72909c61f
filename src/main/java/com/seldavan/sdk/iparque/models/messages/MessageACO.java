/*
 * Holds one message with both an int id and a string uuid, plus a recipient, subject, body and
 * date. With only the implicit constructor, every field stays 0 or null unless a subclass or
 * package class sets it.
 */
package com.seldavan.sdk.iparque.models.messages;

import com.seldavan.sdk.iparque.models.IACO;

import java.util.Date;

/**
 * A message sent to enforcement devices.
 */
public class MessageACO implements IACO {
    protected int id;
    protected String uuid;
    protected String recipientId;
    protected String subject;
    protected String body;
    /**
     * getDate hands back this same Date reference, not a copy.
     */
    protected Date date;

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getRecipientId() {
        return this.recipientId;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getBody() {
        return this.body;
    }

    public Date getDate() {
        return this.date;
    }
}
