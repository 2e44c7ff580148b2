/*
 * Keeps a registry of listener objects keyed by integer event id and delivers events to them.
 * Callers add and remove listeners through the paired register and unregister methods, each of
 * which goes through addEvReceiver or removeEvReceiver to edit one per-id list in
 * mStrongRecievers. An event arrives as an EventInfo in onEventRecieve, for example one built by
 * printDebugMsg. A chain of id checks there picks the listener type and payload cast, and findOver
 * runs a FindCall over a copy of that id's list. Dispatch runs on the calling thread, in
 * registration order.
 */
package com.nordaren.core.event;

import android.util.Log;
import android.util.SparseArray;

import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmInvite;
import com.nordaren.core.model.XmInviteUpgradeAck;
import com.nordaren.core.model.XmRemotePlayOver;
import com.nordaren.core.model.XmRenameDev;
import com.nordaren.core.sysInterface.IXmSysEventDistributor;
import com.nordaren.core.utils.sys.XmCmdUtil;

import java.util.ArrayList;
import java.util.List;

public class XmSysEventDistributor implements IXmSysEventDistributor {
    /**
     * Maps each event id to the listeners for that id, in the order they were added. A list is
     * created on the first add for an id and stays in the map even after its last listener is
     * removed. The lists hold ordinary references, so a listener stays reachable until it is
     * unregistered.
     */
    private SparseArray<List<Object>> mStrongRecievers = new SparseArray<>();
    /**
     * The ids fall in two ranges: 999 to 1012 and 20013 to 20020. Each id needs a matching branch
     * in onEventRecieve, or an event with that id reaches no one.
     */
    public static final int ID_NativeCrashEvent = 999;
    public static final int ID_DebugEvent = 1000;
    private static final int ID_MgrDisconnectEvent = 1001;
    private static final int ID_CameraOnlineEvent = 1002;
    private static final int ID_CameraOfflineEvent = 1003;
    private static final int ID_CameraAlarmEvent = 1004;
    private static final int ID_CameraAlarmDownPosEvent = 1005;
    private static final int ID_CameraAlarmDownSucEvent = 1006;
    private static final int ID_CameraAlarmDownFaiEvent = 1007;
    private static final int ID_CameraInviteEvent = 1008;
    private static final int ID_CameraInviteingAckEvent = 1009;
    private static final int ID_VedioRealPlayDisconnectEvent = 1010;
    private static final int ID_VedioPlaybackCompleteEvent = 1011;
    private static final int ID_VedioRealLanSwitchEvent = 1012;
    private static final int ID_CameraRenameEvent = 20013;
    private static final int ID_CameraDeleteEvent = 20014;
    private static final int ID_CameraAddEvent = 20015;
    private static final int ID_InitedEvent = 20016;
    private static final int ID_LoginEvent = 20017;
    private static final int ID_LogoutEvent = 20018;
    private static final int ID_ModifyedPsWEvent = 20019;
    private static final int ID_AccountRegisteredEvent = 20020;

    /**
     * Carries one event to onEventRecieve. The runtime type of eventData depends on eventId. It is
     * an Integer for online, offline, delete and download-position events, and a String for login,
     * logout, password and account events. It is an XmSysDebugEventInfo for debug events and a
     * model object such as XmAlarm or XmDevice for others.
     */
    public static class EventInfo {
        public int eventId;
        public Object eventData;
    }

    /**
     * Wraps msg in a debug event and dispatches it at once, so every OnXmDebugListener's onRecieve
     * runs before this method returns.
     */
    public void printDebugMsg(String msg) {
        EventInfo evinfo = new EventInfo();
        evinfo.eventId = ID_DebugEvent;
        XmSysEvent.XmSysDebugEventInfo debuginfo = new XmSysEvent.XmSysDebugEventInfo();
        debuginfo.msg = msg;
        evinfo.eventData = debuginfo;
        onEventRecieve(evinfo);
    }

    /**
     * Compares info.eventId against each known id in turn and dispatches to the first match. An id
     * with no branch, such as ID_CameraAlarmDownSucEvent arriving with a payload, is still
     * handled. An unknown id does nothing. Each branch casts eventData inside the per-listener
     * callback. A payload of the wrong type therefore throws ClassCastException for each listener,
     * and findOver catches and prints it instead of stopping the dispatch.
     */
    private void onEventRecieve(final EventInfo info) {
        if (info.eventId == ID_DebugEvent) {
            findOver(ID_DebugEvent, XmSysEvent.OnXmDebugListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.OnXmDebugListener) obj).onRecieve((XmSysEvent.XmSysDebugEventInfo) info.eventData);
                }
            });
        } else if (info.eventId == ID_MgrDisconnectEvent) {
            findOver(ID_MgrDisconnectEvent, XmSysEvent.OnXmMgrDisconnectListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.OnXmMgrDisconnectListener) obj).onDisConnect();
                }
            });
        } else if (info.eventId == ID_CameraOnlineEvent) {
            // Online and offline events share one listener type and differ only in the boolean
            // passed. registerOnDevOnlineStateListener puts the same listener in both id lists, so
            // it receives both.
            findOver(ID_CameraOnlineEvent, XmSysEvent.OnXmDevOnlineStateChangeListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.OnXmDevOnlineStateChangeListener) obj).onDevOnlineChange((Integer) info.eventData, true);
                }
            });
        } else if (info.eventId == ID_CameraOfflineEvent) {
            findOver(ID_CameraOfflineEvent, XmSysEvent.OnXmDevOnlineStateChangeListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.OnXmDevOnlineStateChangeListener) obj).onDevOnlineChange((Integer) info.eventData, false);
                }
            });
        } else if (info.eventId == ID_CameraAlarmEvent) {
            findOver(ID_CameraAlarmEvent, XmSysEvent.OnXmDevAlarmListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    XmAlarm xai = (XmAlarm) info.eventData;
                    ((XmSysEvent.OnXmDevAlarmListener) obj).onAlarm(xai);
                }
            });
        } else if (info.eventId == ID_CameraAlarmDownPosEvent) {
            // The three alarm-download outcomes reach the same OnXmAlarmDownAckListener. Position
            // events pass an Integer to onPos, while the success and failure events carry no
            // payload to the listener.
            findOver(ID_CameraAlarmDownPosEvent, XmSysEvent.OnXmAlarmDownAckListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.OnXmAlarmDownAckListener) obj).onPos((Integer) info.eventData);
                }
            });
        } else if (info.eventId == ID_CameraAlarmDownSucEvent) {
            // alarm-down listeners are all registered under the position event id
            findOver(ID_CameraAlarmDownPosEvent, XmSysEvent.OnXmAlarmDownAckListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.OnXmAlarmDownAckListener) obj).onSuc();
                }
            });
        } else if (info.eventId == ID_CameraAlarmDownFaiEvent) {
            // Looked up under the position id too, because registerOnAlarmDownListener stores
            // listeners only under ID_CameraAlarmDownPosEvent. Using ID_CameraAlarmDownFaiEvent
            // here would find an empty slot.
            findOver(ID_CameraAlarmDownPosEvent, XmSysEvent.OnXmAlarmDownAckListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.OnXmAlarmDownAckListener) obj).onFai();
                }
            });
        } else if (info.eventId == ID_CameraInviteEvent) {
            findOver(ID_CameraInviteEvent, XmSysEvent.OnXmInviteListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    XmInvite xiv = (XmInvite) info.eventData;
                    ((XmSysEvent.OnXmInviteListener) obj).onInvite(xiv);
                }
            });
        } else if (info.eventId == ID_CameraInviteingAckEvent) {
            XmInviteUpgradeAck eventData = (XmInviteUpgradeAck) info.eventData;
            // The ack's command code chooses one of three callbacks. For example, cmd 1000 calls
            // onPos with the download position, 1001 calls onFai with the error code, and 1002
            // calls onSuc. Any other code logs the value and calls nothing.
            findOver(ID_CameraInviteingAckEvent, XmSysEvent.OnXmInviteUpAckListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    XmInviteUpgradeAck ack = (XmInviteUpgradeAck) info.eventData;
                    XmSysEvent.OnXmInviteUpAckListener acklis = (XmSysEvent.OnXmInviteUpAckListener) obj;
                    // Runs once per registered listener, so with three listeners the same command
                    // code is logged three times.
                    Log.d("Demo", "eventid1111 " + ack.getmCmd());
                    if (ack.getmCmd() == 1000) {
                        acklis.onPos(ack.getmDownpos());
                    } else if (ack.getmCmd() == 1001) {
                        acklis.onFai(ack.getmErrcode());
                    } else if (ack.getmCmd() == 1002) {
                        acklis.onSuc();
                    }
                }
            });
        } else if (info.eventId == ID_VedioRealPlayDisconnectEvent) {
            findOver(ID_VedioRealPlayDisconnectEvent, XmSysEvent.OnXmPlayDisconnectListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.OnXmPlayDisconnectListener) obj).onDisconnect();
                }
            });
        } else if (info.eventId == ID_VedioPlaybackCompleteEvent) {
            // The XmRemotePlayOver payload is passed through unchanged to every playback-complete
            // listener.
            findOver(ID_VedioPlaybackCompleteEvent, XmSysEvent.OnXmPlaybackComplete.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    XmRemotePlayOver rpo = (XmRemotePlayOver) info.eventData;
                    ((XmSysEvent.OnXmPlaybackComplete) obj).onPlaybackOver(rpo);
                }
            });
        } else if (info.eventId == ID_VedioRealLanSwitchEvent) {
            findOver(ID_VedioRealLanSwitchEvent, XmSysEvent.OnXmRealplayWanToLan.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.OnXmRealplayWanToLan) obj).onChange();
                }
            });
        } else if (info.eventId == ID_CameraAddEvent) {
            // Device add, rename and delete use the 2001x ids. Add and rename pass model objects,
            // while delete passes only an Integer.
            findOver(ID_CameraAddEvent, XmSysEvent.OnXmDevAddListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    XmDevice xd = (XmDevice) info.eventData;
                    ((XmSysEvent.OnXmDevAddListener) obj).onAdd(xd);
                }
            });
        } else if (info.eventId == ID_CameraRenameEvent) {
            findOver(ID_CameraRenameEvent, XmSysEvent.OnXmDevRenameListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    XmRenameDev xrd = (XmRenameDev) info.eventData;
                    ((XmSysEvent.OnXmDevRenameListener) obj).onRename(xrd);
                }
            });
        } else if (info.eventId == ID_CameraDeleteEvent) {
            findOver(ID_CameraDeleteEvent, XmSysEvent.OnXmDevDeleteListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.OnXmDevDeleteListener) obj).onDelete((Integer) info.eventData);
                }
            });
        } else if (info.eventId == ID_InitedEvent) {
            findOver(ID_InitedEvent, XmSysEvent.OnXmInitListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.OnXmInitListener) obj).onInited();
                }
            });
        } else if (info.eventId == ID_LoginEvent) {
            // Login, logout, password-change and account-registered events all pass their
            // eventData as a String. A non-String payload throws ClassCastException inside the
            // callback.
            findOver(ID_LoginEvent, XmSysEvent.OnXmLoginListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.OnXmLoginListener) obj).onLogined((String) info.eventData);
                }
            });
        } else if (info.eventId == ID_LogoutEvent) {
            findOver(ID_LogoutEvent, XmSysEvent.OnXmLogoutListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.OnXmLogoutListener) obj).onLogouted((String) info.eventData);
                }
            });
        } else if (info.eventId == ID_ModifyedPsWEvent) {
            findOver(ID_ModifyedPsWEvent, XmSysEvent.OnXmPswModifyedListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.OnXmPswModifyedListener) obj).onPswModified((String) info.eventData);
                }
            });
        } else if (info.eventId == ID_AccountRegisteredEvent) {
            findOver(ID_AccountRegisteredEvent, XmSysEvent.OnXmAccountRegisteredListener.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.OnXmAccountRegisteredListener) obj).onAccountRegistered((String) info.eventData);
                }
            });
        } else if (info.eventId == ID_NativeCrashEvent) {
            // Logs once per native-crash dispatch, before any listener runs.
            Log.d("dis", "---------------Distribu");
            // XmCmdUtil.getDebugLogcat() is called inside the callback, so it runs once for each
            // listener rather than once per event.
            findOver(ID_NativeCrashEvent, XmSysEvent.onXmNativeCrashCallback.class, new FindCall() {
                @Override
                public void onCall(Object obj) {
                    ((XmSysEvent.onXmNativeCrashCallback) obj).onCrashed(XmCmdUtil.getDebugLogcat());
                }
            });
        }
    }


    /**
     * Writes the current debug logcat text to the log under the onNativeCrash tag.
     */
    private static void onNativeCrash() {
        Log.d("onNativeCrash", "---------------Distribu " + XmCmdUtil.getDebugLogcat());
    }


    /**
     * Every register method returns addEvReceiver's result, which is false only for a null
     * listener. Registering the same listener twice returns true and leaves one entry.
     */
    @Override
    public boolean registerOnNativeCrashListener(XmSysEvent.onXmNativeCrashCallback lis) {
        return addEvReceiver(ID_NativeCrashEvent, lis);
    }

    /**
     * Every unregister method returns removeEvReceiver's result, which is false only for a null
     * listener. It is true even when the listener was never registered.
     */
    @Override
    public boolean unregisteOnNativeCrashListener(XmSysEvent.onXmNativeCrashCallback lis) {
        return removeEvReceiver(ID_NativeCrashEvent, lis);
    }

    @Override
    public boolean registerOnPswModifyListener(final XmSysEvent.OnXmPswModifyedListener lis) {
        return addEvReceiver(ID_ModifyedPsWEvent, lis);
    }

    @Override
    public boolean unregisterOnPswModifyListener(XmSysEvent.OnXmPswModifyedListener lis) {
        return removeEvReceiver(ID_ModifyedPsWEvent, lis);
    }

    @Override
    public boolean registerOnAccountRegisteredListener(XmSysEvent.OnXmAccountRegisteredListener lis) {
        return addEvReceiver(ID_AccountRegisteredEvent, lis);
    }

    @Override
    public boolean unregisterOnAccountRegisteredListener(XmSysEvent.OnXmAccountRegisteredListener lis) {
        return removeEvReceiver(ID_AccountRegisteredEvent, lis);
    }

    @Override
    public boolean registerOnLoginedListener(XmSysEvent.OnXmLoginListener lis) {
        return addEvReceiver(ID_LoginEvent, lis);
    }

    @Override
    public boolean unregisterOnLoginedListener(XmSysEvent.OnXmLoginListener lis) {
        return removeEvReceiver(ID_LoginEvent, lis);
    }

    @Override
    public boolean registerOnLogoutedListener(XmSysEvent.OnXmLogoutListener lis) {
        return addEvReceiver(ID_LogoutEvent, lis);
    }

    @Override
    public boolean unregisterOnLogoutedListener(XmSysEvent.OnXmLogoutListener lis) {
        return removeEvReceiver(ID_LogoutEvent, lis);
    }

    @Override
    public boolean registerOnInitedListener(XmSysEvent.OnXmInitListener lis) {
        return addEvReceiver(ID_InitedEvent, lis);
    }

    @Override
    public boolean unregisterOnInitedListener(XmSysEvent.OnXmInitListener lis) {
        return removeEvReceiver(ID_InitedEvent, lis);
    }

    @Override
    public boolean registerOnDevDeleteListener(XmSysEvent.OnXmDevDeleteListener lis) {
        return addEvReceiver(ID_CameraDeleteEvent, lis);
    }

    @Override
    public boolean unregisterOnDevDeleteListener(XmSysEvent.OnXmDevDeleteListener lis) {
        return removeEvReceiver(ID_CameraDeleteEvent, lis);
    }

    @Override
    public boolean registerOnDevRenameListener(XmSysEvent.OnXmDevRenameListener lis) {
        return addEvReceiver(ID_CameraRenameEvent, lis);
    }

    @Override
    public boolean unregisterOnDevRenameListener(XmSysEvent.OnXmDevRenameListener lis) {
        return removeEvReceiver(ID_CameraRenameEvent, lis);
    }

    @Override
    public boolean registerOnDevAddListener(XmSysEvent.OnXmDevAddListener lis) {
        return addEvReceiver(ID_CameraAddEvent, lis);
    }

    @Override
    public boolean unregisterOnDevAddListener(XmSysEvent.OnXmDevAddListener lis) {
        return removeEvReceiver(ID_CameraAddEvent, lis);
    }

    @Override
    public boolean registerOnRealPlayWanToLanListener(XmSysEvent.OnXmRealplayWanToLan lis) {
        return addEvReceiver(ID_VedioRealLanSwitchEvent, lis);
    }

    @Override
    public boolean unregisterRealPlayWanToLanListener(XmSysEvent.OnXmRealplayWanToLan lis) {
        return removeEvReceiver(ID_VedioRealLanSwitchEvent, lis);
    }

    @Override
    public boolean registerOnPlaybackCompleteListener(XmSysEvent.OnXmPlaybackComplete lis) {
        return addEvReceiver(ID_VedioPlaybackCompleteEvent, lis);
    }

    @Override
    public boolean unregisterOnPlaybackCompleteListener(XmSysEvent.OnXmPlaybackComplete lis) {
        return removeEvReceiver(ID_VedioPlaybackCompleteEvent, lis);
    }

    @Override
    public boolean registerOnPlayDisconnectListener(XmSysEvent.OnXmPlayDisconnectListener lis) {
        return addEvReceiver(ID_VedioRealPlayDisconnectEvent, lis);
    }

    @Override
    public boolean unregisterOnPlayDisconnectListener(XmSysEvent.OnXmPlayDisconnectListener lis) {
        return removeEvReceiver(ID_VedioRealPlayDisconnectEvent, lis);
    }

    @Override
    public boolean registerOnInviteUpAckListener(XmSysEvent.OnXmInviteUpAckListener lis) {
        return addEvReceiver(ID_CameraInviteingAckEvent, lis);
    }

    @Override
    public boolean unregisterOnInviteUpAckListener(XmSysEvent.OnXmInviteUpAckListener lis) {
        return removeEvReceiver(ID_CameraInviteingAckEvent, lis);
    }

    @Override
    public boolean registerOnInviteListener(XmSysEvent.OnXmInviteListener lis) {
        return addEvReceiver(ID_CameraInviteEvent, lis);
    }

    @Override
    public boolean unregisterOnInviteListener(XmSysEvent.OnXmInviteListener lis) {
        return removeEvReceiver(ID_CameraInviteEvent, lis);
    }

    @Override
    public boolean registerOnAlarmDownListener(XmSysEvent.OnXmAlarmDownAckListener lis) {
        return addEvReceiver(ID_CameraAlarmDownPosEvent, lis);
    }

    @Override
    public boolean unregisterOnAlarmDownListener(XmSysEvent.OnXmAlarmDownAckListener lis) {
        return removeEvReceiver(ID_CameraAlarmDownPosEvent, lis);
    }

    @Override
    public boolean registerOnAlarmListener(XmSysEvent.OnXmDevAlarmListener lis) {
        return addEvReceiver(ID_CameraAlarmEvent, lis);
    }

    @Override
    public boolean unregisterOnAlarmListener(XmSysEvent.OnXmDevAlarmListener lis) {
        return removeEvReceiver(ID_CameraAlarmEvent, lis);
    }

    /**
     * The && stops after the first add if it returns false. That happens only for a null listener,
     * so both adds succeed or both fail.
     */
    @Override
    public boolean registerOnDevOnlineStateListener(XmSysEvent.OnXmDevOnlineStateChangeListener lis) {
        return addEvReceiver(ID_CameraOnlineEvent, lis) && addEvReceiver(ID_CameraOfflineEvent, lis);
    }

    /**
     * Removes the listener from both the online and offline lists, mirroring the register call
     * above. With a null listener, only the first call runs and returns false.
     */
    @Override
    public boolean unregisterOnDevOnlineStateListener(XmSysEvent.OnXmDevOnlineStateChangeListener lis) {
        return removeEvReceiver(ID_CameraOnlineEvent, lis) && removeEvReceiver(ID_CameraOfflineEvent, lis);
    }

    @Override
    public boolean registerOnDebugListener(XmSysEvent.OnXmDebugListener lis) {
        return addEvReceiver(ID_DebugEvent, lis);
    }

    @Override
    public boolean unregisterOnDebugListener(XmSysEvent.OnXmDebugListener lis) {
        return removeEvReceiver(ID_DebugEvent, lis);
    }

    @Override
    public boolean registerOnMgrDisconnectListener(XmSysEvent.OnXmMgrDisconnectListener lis) {
        return addEvReceiver(ID_MgrDisconnectEvent, lis);
    }

    @Override
    public boolean unregisterOnMgrDisconnectListener(XmSysEvent.OnXmMgrDisconnectListener lis) {
        return removeEvReceiver(ID_MgrDisconnectEvent, lis);
    }


    /**
     * Removes every entry for evId that is the same object as evReciever. The comparison uses ==,
     * not equals, so an equal but distinct object stays in the list.
     */
    private boolean removeEvReceiver(int evId, Object evReciever) {
        // Rejects null before any lookup, so a null never reaches the identity comparison.
        if (evReciever == null) {
            return false;
        }

        // An id with no list yet skips the loop, and the method still returns true.
        List<Object> mEvList = mStrongRecievers.get(evId);
        if (mEvList != null) {
            for (int i = 0, len = mEvList.size(); i < len; i++) {
                if (mEvList.get(i) == evReciever) {
                    // Removing at i shifts later entries left. Stepping i back and shrinking len
                    // keeps the walk aligned. For example, for [A, B, A] with A removed: i=0
                    // removes A, leaving [B, A] with len 2 and i back to 0. i=0 keeps B, and i=1
                    // removes A, leaving [B].
                    mEvList.remove(i);
                    i--;
                    len--;
                }
            }
        }

        return true;
    }

    /**
     * Appends evReciever to evId's list unless that exact object is already there. This keeps each
     * listener at most once per id, so a duplicate register does not cause a double delivery.
     */
    private boolean addEvReceiver(int evId, Object evReciever) {
        // Null is refused here, so dispatch never hands a null listener to a FindCall.
        if (evReciever == null) {
            return false;
        }

        List<Object> mEvList = mStrongRecievers.get(evId);
        if (mEvList != null) {
            // The duplicate check is by identity. Registering X twice leaves the list as [X] and
            // returns true both times.
            for (int i = 0, len = mEvList.size(); i < len; i++) {
                if (mEvList.get(i) == evReciever) {
                    return true;
                }
            }
            mEvList.add(evReciever);
        } else {
            // The first registration for an id creates its list and stores it in the map. Later
            // adds for that id reuse this list.
            mEvList = new ArrayList<>();
            mEvList.add(evReciever);
            mStrongRecievers.put(evId, mEvList);
        }

        return true;
    }

    /**
     * Runs call.onCall for each listener stored under evid, in registration order. Nothing happens
     * when the id has no list or an empty one.
     */
    private void findOver(int evid, Class clz, FindCall call) {
        List<Object> listRecs = mStrongRecievers.get(evid);
        if (listRecs != null) {
            // A copy of the list is taken before the loop. The walk covers the receivers present
            // when dispatch starts.
            List<Object> snapshot = new ArrayList<>(listRecs);
            for (int i = 0, len = snapshot.size(); i < len; i++) {
                try {
                    call.onCall(snapshot.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Implemented by one anonymous class per branch in onEventRecieve. Each casts the listener to
     * the branch's type and calls the matching method with the branch's payload.
     */
    private interface FindCall {
        void onCall(Object obj);
    }
}
