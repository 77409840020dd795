/*
 * Stand-in for QuickBlox's QBChatMessage (chat SDK); the QuickBlox service can't be had here.
 * A message: body, recipient and named properties.
 */
package com.quickblox.chat.model;

import java.util.HashMap;
import java.util.Map;

public class QBChatMessage {

    private String body;
    private Integer recipientId;
    private final Map<String, String> properties = new HashMap<>();

    public void setBody(String body) {
        this.body = body;
    }

    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }
}
