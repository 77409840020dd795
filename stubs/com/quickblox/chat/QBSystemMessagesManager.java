/*
 * Stand-in for QuickBlox's system messages manager (chat SDK); the QuickBlox service can't be had
 * here. Sending needs a logged-in chat service; with no server, a sent message goes nowhere.
 */
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMessage;

import org.jivesoftware.smack.SmackException;

public class QBSystemMessagesManager {

    private final QBChatService chatService;

    QBSystemMessagesManager(QBChatService chatService) {
        this.chatService = chatService;
    }

    public void sendSystemMessage(QBChatMessage message) throws SmackException.NotConnectedException {
        if (!chatService.isLoggedIn()) {
            throw new SmackException.NotConnectedException("chat service is not logged in");
        }
    }
}
