/*
 * Declares callback interfaces for system-level events: device online changes, alarms and their
 * acknowledgements, invites, playback and stream changes, device add/rename/delete, account
 * lifecycle, disconnects, debug messages and native crashes. The class only nests these types and
 * holds no state or dispatch logic.
 */
package com.nordaren.core.event;

import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmInvite;
import com.nordaren.core.model.XmRemotePlayOver;
import com.nordaren.core.model.XmRenameDev;

/**
 * Brief Description:系统event封装
 */

public class XmSysEvent {

    /**
     * Plain mutable holder handed to OnXmDebugListener.onRecieve; it has no constructor, so
     * debugId starts at 0 and msg at null until set.
     */
    public static class XmSysDebugEventInfo {
        public int debugId;
        public String msg;
    }

    public interface OnXmDevOnlineStateChangeListener {
        void onDevOnlineChange(int devId, boolean online);
    }

    public interface OnXmDevAlarmListener {
        void onAlarm(XmAlarm alarm);
    }

    /**
     * Acknowledgement with three outcomes: success, a position report through onPos, or failure.
     * Unlike OnXmInviteUpAckListener, the failure callback here carries no error code.
     */
    public interface OnXmAlarmDownAckListener {
        void onSuc();

        void onPos(int pos);

        void onFai();
    }

    public interface OnXmInviteListener {
        void onInvite(XmInvite inviteInfo);
    }

    public interface OnXmInviteUpAckListener {
        void onSuc();

        void onPos(int pos);

        /**
         * Failure here carries an int error code.
         */
        void onFai(int error);
    }

    public interface OnXmPlayDisconnectListener {
        void onDisconnect();
    }

    public interface OnXmPlaybackComplete {
        void onPlaybackOver(XmRemotePlayOver xmRemotePlayOver);
    }

    public interface OnXmRealplayWanToLan {
        void onChange();
    }

    public interface OnXmDevAddListener {
        void onAdd(XmDevice xmDevice);
    }

    public interface OnXmDevRenameListener {
        void onRename(XmRenameDev xmRenameDev);
    }

    public interface OnXmDevDeleteListener {
        void onDelete(int devId);
    }

    public interface OnXmInitListener {
        void onInited();
    }

    public interface OnXmLoginListener {
        void onLogined(String account);
    }

    public interface OnXmLogoutListener {
        void onLogouted(String msg);
    }

    public interface OnXmPswModifyedListener {
        void onPswModified(String msg);
    }

    public interface OnXmAccountRegisteredListener {
        void onAccountRegistered(String msg);
    }

    public interface OnXmMgrDisconnectListener {
        void onDisConnect();
    }

    public interface OnXmDebugListener {
        void onRecieve(XmSysDebugEventInfo xmSysDebugEventInfo);
    }

    /**
     * Receives crash details as a single string.
     */
    public interface onXmNativeCrashCallback {
        void onCrashed(String info);
    }


}
