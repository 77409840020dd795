/*
 * Methods a bound activity implements so GcmMessageHandler can deliver each incoming text, image
 * or video message straight into the open chat.
 */
package com.galbeto.chatoneplus.gcm;

import com.galbeto.chatoneplus.models.MessageImage;
import com.galbeto.chatoneplus.models.MessageText;
import com.galbeto.chatoneplus.models.MessageVideo;

public interface ServiceCallback {

	public void updateMsg(MessageText msg);

	public void updateMsgImage(MessageImage msg);
	
	public void updateMsgVideo(MessageVideo msg);
	
}
