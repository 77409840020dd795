/*
 * Call screen fragment whose only difference from its base conversation fragment is the video call
 * layout it inflates.
 */
package com.galbeto.chatoneplus.quickbloxhandler;

import com.galbeto.chatoneplus.R;

public class VideoConversationFragment extends BaseConversationFragment {

    public VideoConversationFragment() {
        super();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_conversation_video;
    }
}
