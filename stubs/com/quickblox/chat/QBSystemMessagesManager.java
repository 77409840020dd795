/*
 * Stand-in for QuickBlox's system messages manager (chat SDK); the QuickBlox service can't be had
 * here. Sending needs a logged-in chat service; with no server, a sent message is kept in the
 * list getSentMessages returns (what the run can look at) until the chat service logs out.
 */
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMessage;

import org.jivesoftware.smack.SmackException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QBSystemMessagesManager {

    private final QBChatService chatService;
    private final List<QBChatMessage> sentMessages = new ArrayList<>();

    QBSystemMessagesManager(QBChatService chatService) {
        this.chatService = chatService;
    }

    public void sendSystemMessage(QBChatMessage message) throws SmackException.NotConnectedException {
        if (!chatService.isLoggedIn()) {
            throw new SmackException.NotConnectedException("chat service is not logged in");
        }
        sentMessages.add(message);
    }

    void clear() {
        sentMessages.clear();
    }

    public List<QBChatMessage> getSentMessages() {
        return Collections.unmodifiableList(sentMessages);
    }
}
