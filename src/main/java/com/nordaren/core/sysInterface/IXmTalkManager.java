package com.nordaren.core.sysInterface;

/**
 * Talk (intercom) control of one camera.<br>
 */
public interface IXmTalkManager {

    /**
     * Opening and Closing lie between the resting states NoOpen and Opened.
     */
    enum TalkState {
        NoOpen, Opening, Opened, Closing
    }

    /**
     * The talk's current state.
     */
    TalkState getCurState();

    /**
     * Opens the talk; volumLis hears the microphone level while it is open.
     */
    boolean xmBeginTalk(OnXmBeginTalkListener lis, OnXmTalkVolumListener volumLis);

    /**
     * Closes the talk.
     */
    boolean xmEndTalk(OnXmEndTalkListener lis);
}
