/*
 * Keeps a separate registry of callback listeners for each event type, each held in a static
 * CopyOnWriteArrayList that is shared across the whole process. Listeners are registered through
 * instance add methods reached via getInstance, and an add skips any entry that is already
 * present. They are unregistered through the matching remove methods, and the static getters
 * return the live list so it can be iterated. Because the lists are static, a registration
 * outlives the caller that made it until it is removed or cleared by removeAll, which empties only
 * some of the lists. Copy-on-write storage lets a listener unregister while a list is being
 * iterated without disturbing that iteration.
 */
package cc.miterio.wioi.sdk;

import cc.miterio.bywioi.fragment.EHomeFragment2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("unused")
public class CmdListenerManage {

	/**
	 * Lazily created holder for the manager object. It has no per-instance state, so its role is
	 * to be the receiver and the monitor for the synchronized add and remove methods.
	 */
	private static CmdListenerManage instance = null;

	/**
	 * 初始化
	 */
	public final static synchronized CmdListenerManage getInstance() {
		// The whole method is synchronized on the class, so two threads making the first call at
		// the same time still see a single object created; later calls just return it.
		if (instance == null)
			instance = new CmdListenerManage();
		return instance;
	}

	/**
	 * Each list below has the same shape: a static CopyOnWriteArrayList, a getter that returns
	 * that same list object, an add that skips an entry already present, and a remove. Every add
	 * or remove copies the backing array, so readers iterate without locking while writes pay the
	 * copying cost.
	 */
	private static List<ICmdListener.QGFirstListener> qgFistListeners = new CopyOnWriteArrayList<>();

	/**
	 * Static synchronized methods lock CmdListenerManage.class, while add and remove lock the
	 * instance from getInstance, so this getter does not wait for registrations. It only hands
	 * back the reference, and the list guards its own contents.
	 */
	public static synchronized List<ICmdListener.QGFirstListener> getQgFistLister() {
		return qgFistListeners;
	}

	public synchronized void addQgFistListener(ICmdListener.QGFirstListener listener) {
		// contains compares with equals, which means identity for listeners that keep Object's
		// equals. For example, add(a), add(a), add(b) leaves size 2, but two separately created
		// lambdas or anonymous instances are both stored because they are different objects.
		if (!qgFistListeners.contains(listener)) {
			qgFistListeners.add(listener);
		}
	}

	/**
	 * 移除
	 */
	public synchronized void removeQgFistListener(ICmdListener.QGFirstListener listener) {
		// Removes the first entry that matches by equals. Removing a listener that was never
		// added, or removing it a second time, changes nothing. The caller must pass the same
		// object it registered, since the static list holds a strong reference to it until then.
		qgFistListeners.remove(listener);
	}

	/**
	 * accountExits is public, so code elsewhere can read or change it directly without these
	 * methods. removeAll does not clear it, so account-exit listeners stay registered across that
	 * call.
	 */
	public static List<ICmdListener.AccountExit> accountExits = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.AccountExit> getAccountExits() {
		return accountExits;
	}


	/**
	 * The contains check and the add run under the instance lock, so two concurrent registrations
	 * of the same listener through this method produce one entry.
	 */
	public synchronized void addAccountExit(ICmdListener.AccountExit accountExit) {
		if (!accountExits.contains(accountExit)) {
			accountExits.add(accountExit);
		}
	}


	public synchronized void removeAccountExit(ICmdListener.AccountExit accountExit) {
		accountExits.remove(accountExit);
	}


	/**
	 * qaListeners is public as well, but unlike accountExits it is among the lists that removeAll
	 * empties.
	 */
	public static List<ICmdListener.QAListener> qaListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.QAListener> getQaLister() {
		return qaListeners;
	}


	public synchronized void addQaListener(ICmdListener.QAListener listener) {
		if (!qaListeners.contains(listener)) {
			qaListeners.add(listener);
		}
	}


	public synchronized void removeQaListener(ICmdListener.QAListener listener) {
		qaListeners.remove(listener);
	}

	/**
	 * This list is private, so outside code reaches it only through getQgLister and the add and
	 * remove methods; removeAll clears it.
	 */
	private static List<ICmdListener.QGListener> qgListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.QGListener> getQgLister() {
		return qgListeners;
	}

	public synchronized void addQgListener(ICmdListener.QGListener listener) {
		if (!qgListeners.contains(listener)) {
			qgListeners.add(listener);
		}
	}

	public synchronized void removeQgListener(ICmdListener.QGListener listener) {
		qgListeners.remove(listener);
	}

	private static List<ICmdListener.CLListener> clListeners = new CopyOnWriteArrayList<>();

	/**
	 * Unlike most getters here, this one is not synchronized. It only returns a private static
	 * reference that this class never reassigns, so reading it needs no lock.
	 */
	public static List<ICmdListener.CLListener> getClLister() {
		return clListeners;
	}

	public synchronized void addClListener(ICmdListener.CLListener listener) {
		if (!clListeners.contains(listener)) {
			clListeners.add(listener);
		}
	}

	public synchronized void removeClListener(ICmdListener.CLListener listener) {
		clListeners.remove(listener);
	}

	private static List<ICmdListener.DCListener> dcListeners = new CopyOnWriteArrayList<>();

	/**
	 * getDcLister also reads its field without a lock, for the same reason as getClLister.
	 */
	public static List<ICmdListener.DCListener> getDcLister() {
		return dcListeners;
	}

	public synchronized void addDcListener(ICmdListener.DCListener listener) {
		if (!dcListeners.contains(listener)) {
			dcListeners.add(listener);
		}

	}

	public synchronized void removeDcListener(ICmdListener.DCListener listener) {
		dcListeners.remove(listener);
	}

	/**
	 * cnListeners is private, yet removeAll does not empty it, so its entries stay until each is
	 * removed through removeCnListener.
	 */
	private static List<ICmdListener.CNListener> cnListeners = new CopyOnWriteArrayList<>();

	public static List<ICmdListener.CNListener> getCnLister() {
		return cnListeners;
	}

	public synchronized void addCnListener(ICmdListener.CNListener listener) {
		if (!cnListeners.contains(listener)) {
			cnListeners.add(listener);
		}

	}

	public synchronized void removeCnListener(ICmdListener.CNListener listener) {
		cnListeners.remove(listener);
	}

	private static List<ICmdListener.BDListener> bdListeners = new CopyOnWriteArrayList<>();

	/**
	 * getBdLister, like getCnLister, returns its field without taking a lock; bdListeners is
	 * cleared by removeAll.
	 */
	public static List<ICmdListener.BDListener> getBdLister() {
		return bdListeners;
	}

	public synchronized void addBdListener(ICmdListener.BDListener listener) {
		if (!bdListeners.contains(listener)) {
			bdListeners.add(listener);
		}
	}

	public synchronized void removeBdListener(ICmdListener.BDListener listener) {
		bdListeners.remove(listener);
	}

	/**
	 * From here several lists are public fields. Their add methods still skip duplicates, but
	 * entries written straight into the field do not go through that check.
	 */
	public static List<ICmdListener.TSListener> tsListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.TSListener> getTsLister() {
		return tsListeners;
	}


	public synchronized void addTsListener(ICmdListener.TSListener listener) {
		if (!tsListeners.contains(listener)) {
			tsListeners.add(listener);
		}
	}


	public synchronized void removeTsListener(ICmdListener.TSListener listener) {
		tsListeners.remove(listener);
	}

	/**
	 * mtListeners and tsListeners above are both emptied by removeAll.
	 */
	public static List<ICmdListener.MTListener> mtListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.MTListener> getMtLister() {
		return mtListeners;
	}


	public synchronized void addMtListener(ICmdListener.MTListener listener) {
		if (!mtListeners.contains(listener)) {
			mtListeners.add(listener);
		}
	}


	public synchronized void removeMtListener(ICmdListener.MTListener listener) {
		mtListeners.remove(listener);
	}

	public static List<ICmdListener.CSListener> csListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.CSListener> getCsLister() {
		return csListeners;
	}


	public synchronized void addCsListener(ICmdListener.CSListener listener) {
		if (!csListeners.contains(listener)) {
			csListeners.add(listener);
		}
	}


	public synchronized void removeCsListener(ICmdListener.CSListener listener) {
		csListeners.remove(listener);
	}

	/**
	 * The field is spelled sdlisteners in lower case, and removeAll clears it under that name.
	 */
	public static List<ICmdListener.SDListener> sdlisteners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.SDListener> getSdLister() {
		return sdlisteners;
	}


	public synchronized void addSdListener(ICmdListener.SDListener listener) {
		if (!sdlisteners.contains(listener)) {
			sdlisteners.add(listener);
		}
	}


	public synchronized void removeSdListener(ICmdListener.SDListener listener) {
		sdlisteners.remove(listener);
	}

	/**
	 * rsListeners follows the shared pattern and is cleared by removeAll.
	 */
	public static List<ICmdListener.RSListener> rsListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.RSListener> getRsLister() {
		return rsListeners;
	}


	public synchronized void addRsListener(ICmdListener.RSListener listener) {
		if (!rsListeners.contains(listener)) {
			rsListeners.add(listener);
		}
	}


	public synchronized void removeRsListener(ICmdListener.RSListener listener) {
		rsListeners.remove(listener);
	}

	/**
	 * rbListeners is public and is cleared by removeAll together with rsListeners.
	 */
	public static List<ICmdListener.RBListener> rbListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.RBListener> getRbLister() {
		return rbListeners;
	}

	public synchronized void addRbListener(ICmdListener.RBListener listener) {
		if (!rbListeners.contains(listener)) {
			rbListeners.add(listener);
		}
	}


	public synchronized void removeRbListener(ICmdListener.RBListener listener) {
		rbListeners.remove(listener);
	}

	/**
	 * mpListeners is the last list before changes and is cleared by removeAll.
	 */
	public static List<ICmdListener.MPListener> mpListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.MPListener> getMpLister() {
		return mpListeners;
	}

	public synchronized void addMpListener(ICmdListener.MPListener listener) {
		if (!mpListeners.contains(listener)) {
			mpListeners.add(listener);
		}
	}


	public synchronized void removeMpListener(ICmdListener.MPListener listener) {
		mpListeners.remove(listener);
	}

	/**
	 * Holds EHomeFragment2.FamilyChange, a listener type declared in a fragment class rather than
	 * in ICmdListener, which is why that class is imported here. removeAll leaves this list
	 * untouched.
	 */
	public static List<EHomeFragment2.FamilyChange> changes = new CopyOnWriteArrayList<>();

	/**
	 * 家庭改变
	 */
	public static synchronized List<EHomeFragment2.FamilyChange> getFcLister() {
		return changes;
	}

	/**
	 * 家庭改变
	 */
	public synchronized void addFcListener(EHomeFragment2.FamilyChange listener) {
		// Duplicates are skipped by equals, as with the ICmdListener lists.
		if (!changes.contains(listener)) {
			changes.add(listener);
		}
	}


	public synchronized void removeFcListener(EHomeFragment2.FamilyChange listener) {
		changes.remove(listener);
	}

	/**
	 * usListeners is cleared by removeAll, while toListeners just below is not.
	 */
	public static List<ICmdListener.USListener> usListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.USListener> getUsLister() {
		return usListeners;
	}

	public synchronized void addUsListener(ICmdListener.USListener listener) {
		if (!usListeners.contains(listener)) {
			usListeners.add(listener);
		}
	}


	public synchronized void removeUsListener(ICmdListener.USListener listener) {
		usListeners.remove(listener);
	}

	/**
	 * toListeners keeps its entries across removeAll; drop them with removeToListener.
	 */
	public static List<ICmdListener.TOListener> toListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.TOListener> getToLister() {
		return toListeners;
	}


	public synchronized void addToListener(ICmdListener.TOListener listener) {
		if (!toListeners.contains(listener)) {
			toListeners.add(listener);
		}
	}


	public synchronized void removeToListener(ICmdListener.TOListener listener) {
		toListeners.remove(listener);
	}

	/**
	 * nsListeners is public and is emptied by removeAll.
	 */
	public static List<ICmdListener.NSListener> nsListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.NSListener> getNsLister() {
		return nsListeners;
	}


	public synchronized void addNsListener(ICmdListener.NSListener listener) {
		if (!nsListeners.contains(listener)) {
			nsListeners.add(listener);
		}
	}


	public synchronized void removeNsListener(ICmdListener.NSListener listener) {
		nsListeners.remove(listener);
	}

	/**
	 * The add method is spelled addTFListener while the getter and remover use Tf. All three work
	 * on this one list, which removeAll does not clear.
	 */
	public static List<ICmdListener.TFListener> tfListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.TFListener> getTfListeners() {
		return tfListeners;
	}


	public synchronized void addTFListener(ICmdListener.TFListener listener) {
		if (!tfListeners.contains(listener)) {
			tfListeners.add(listener);
		}
	}


	public synchronized void removeTfListener(ICmdListener.TFListener listener) {
		tfListeners.remove(listener);
	}

	/**
	 * dpListeners is separate from dpautoListeners further down; registering with one does not
	 * register with the other, and removeAll clears both.
	 */
	public static List<ICmdListener.DPListener> dpListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.DPListener> getDpLister() {
		return dpListeners;
	}

	public synchronized void addDpListener(ICmdListener.DPListener listener) {
		if (!dpListeners.contains(listener)) {
			dpListeners.add(listener);
		}
	}


	public synchronized void removeDpListener(ICmdListener.DPListener listener) {
		dpListeners.remove(listener);
	}

	/**
	 * Neither the alarm-up list nor the alarm home-page list below is cleared by removeAll.
	 */
	public static List<ICmdListener.AlarmUpListener> alarmUpListeners = new CopyOnWriteArrayList<>();

	/**
	 * 报警信息
	 */
	public static synchronized List<ICmdListener.AlarmUpListener> getAupListener() {
		return alarmUpListeners;
	}


	/**
	 * 报警信息
	 */
	public synchronized void addAupListener(ICmdListener.AlarmUpListener upListener) {
		// Same duplicate rule: a second add of the same listener object leaves the list unchanged.
		if (!alarmUpListeners.contains(upListener)) {
			alarmUpListeners.add(upListener);
		}
	}


	public synchronized void removeAupListener(ICmdListener.AlarmUpListener upListener) {
		alarmUpListeners.remove(upListener);
	}


	/**
	 * alarmHomePages holds AlarmHomePage entries and keeps them across removeAll.
	 */
	public static List<ICmdListener.AlarmHomePage> alarmHomePages = new CopyOnWriteArrayList<>();

	/**
	 * 获取报警信息
	 */
	public static synchronized List<ICmdListener.AlarmHomePage> getAhListener() {
		return alarmHomePages;
	}


	/**
	 * 获取报警信息
	 */
	public synchronized void addAhListener(ICmdListener.AlarmHomePage alarmHomePage) {
		if (!alarmHomePages.contains(alarmHomePage)) {
			alarmHomePages.add(alarmHomePage);
		}
	}


	public synchronized void removeAhListener(ICmdListener.AlarmHomePage alarmHomePage){
		alarmHomePages.remove(alarmHomePage);
	}





	/**
	 * Holds OnKookongSuccess listeners, registered through addKookongListener; removeAll does not
	 * touch this list.
	 */
	public static List<ICmdListener.OnKookongSuccess> kookongListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.OnKookongSuccess> getKookongListener() {
		return kookongListeners;
	}


	public synchronized void addKookongListener(ICmdListener.OnKookongSuccess kookongSuccess) {
		if (!kookongListeners.contains(kookongSuccess)) {
			kookongListeners.add(kookongSuccess);
		}
	}


	public synchronized void removeKookongListener(ICmdListener.OnKookongSuccess kookongSuccess) {
		kookongListeners.remove(kookongSuccess);
	}


	/**
	 * The methods for this list are named addAlarmAndOper and removeAlarmAndOper, without the
	 * Listener suffix the other methods use. The list is not cleared by removeAll.
	 */
	public static List<ICmdListener.AlarmAndOperUpListener> alarmAndOperUpListeners = new CopyOnWriteArrayList<>();

	/**
	 * 获取报警信息和操作日志
	 */
	public static synchronized List<ICmdListener.AlarmAndOperUpListener> getAlarmAndOperUp() {
		return alarmAndOperUpListeners;
	}


	/**
	 * 获取报警信息和操作日志
	 */
	public synchronized void addAlarmAndOper(ICmdListener.AlarmAndOperUpListener alarmAndOperUpListener) {
		if (!alarmAndOperUpListeners.contains(alarmAndOperUpListener)) {
			alarmAndOperUpListeners.add(alarmAndOperUpListener);
		}
	}


	public synchronized void removeAlarmAndOper(ICmdListener.AlarmAndOperUpListener alarmAndOperUpListener) {
		alarmAndOperUpListeners.remove(alarmAndOperUpListener);
	}


	/**
	 * ptUpListeners is public and is not part of removeAll.
	 */
	public static List<ICmdListener.PtUpListener> ptUpListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.PtUpListener> getPtUp() {
		return ptUpListeners;
	}


	public synchronized void addPtUp(ICmdListener.PtUpListener ptUpListener) {
		if (!ptUpListeners.contains(ptUpListener)) {
			ptUpListeners.add(ptUpListener);
		}
	}


	/**
	 * The remover is spelled removePtup with a lower-case u; it still targets ptUpListeners.
	 */
	public synchronized void removePtup(ICmdListener.PtUpListener ptUpListener) {
		ptUpListeners.remove(ptUpListener);
	}



	/**
	 * dnListeners is private and cleared by removeAll.
	 */
	private static List<ICmdListener.DNListener> dnListeners = new CopyOnWriteArrayList<>();

	/**
	 * Spelled getDnlister, unsynchronized like getClLister, and it returns the same private list
	 * that the add and remove methods change.
	 */
	public static List<ICmdListener.DNListener> getDnlister() {
		return dnListeners;
	}

	public synchronized void addDnListener(ICmdListener.DNListener listener) {
		if (!dnListeners.contains(listener)) {
			dnListeners.add(listener);
		}

	}

	public synchronized void removeDnListener(ICmdListener.DNListener listener) {
		dnListeners.remove(listener);
	}


	/**
	 * dpautoListeners is distinct from dpListeners, and both are emptied by removeAll.
	 */
	private static List<ICmdListener.DPautoListener> dpautoListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.DPautoListener> getDpautoLister() {
		return dpautoListeners;
	}

	public synchronized void addDpautoListener(ICmdListener.DPautoListener pautoListener) {
		if (!dpautoListeners.contains(pautoListener)) {
			dpautoListeners.add(pautoListener);
		}
	}

	public synchronized void removeDpautoListener(ICmdListener.DPautoListener pautoListener) {
		dpautoListeners.remove(pautoListener);
	}

	/**
	 * rtFinishListeners is private and cleared by removeAll.
	 */
	private static List<ICmdListener.RtFinishListener> rtFinishListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.RtFinishListener> getRtFinishListener() {
		return rtFinishListeners;
	}

	public synchronized void addRtFinishListener(ICmdListener.RtFinishListener listener) {
		if (!rtFinishListeners.contains(listener)) {
			rtFinishListeners.add(listener);
		}

	}

	public synchronized void removeRtFinishListener(ICmdListener.RtFinishListener listener) {
		rtFinishListeners.remove(listener);
	}
	/**
	 * 云朵状态刷新完成
	 */
	private static List<ICmdListener.YunduoStatusRefreshListener> ydFinishListeners = new CopyOnWriteArrayList<>();

	/**
	 * Returns the cloud-status refresh list, which removeAll also clears.
	 */
	public static synchronized List<ICmdListener.YunduoStatusRefreshListener> getYdFinishListener() {
		return ydFinishListeners;
	}

	/**
	 * 云朵状态刷新完成
	 */
	public synchronized void addYdFinishListener(ICmdListener.YunduoStatusRefreshListener listener) {
		if (!ydFinishListeners.contains(listener)) {
			ydFinishListeners.add(listener);
		}

	}

	public synchronized void removeYdFinishListener(ICmdListener.YunduoStatusRefreshListener listener) {
		ydFinishListeners.remove(listener);
	}

	/**
	 * 数据刷新完成
	 */
	private static List<ICmdListener.DataUpdateListener> dataUpdateListenerListeners = new CopyOnWriteArrayList<>();

	/**
	 * Returns dataUpdateListenerListeners; the doubled word is part of the field name that
	 * removeAll refers to.
	 */
	public static synchronized List<ICmdListener.DataUpdateListener> getDataUpdateListener() {
		return dataUpdateListenerListeners;
	}

	/**
	 * 数据刷新完成
	 */
	public synchronized void addDataUpdateListener(ICmdListener.DataUpdateListener listener) {
		if (!dataUpdateListenerListeners.contains(listener)) {
			dataUpdateListenerListeners.add(listener);
		}

	}

	/**
	 * 数据刷新完成
	 */
	public synchronized void removeDataUpdateListener(ICmdListener.DataUpdateListener listener) {
		dataUpdateListenerListeners.remove(listener);
	}
	/**
	 * 网络状态变化
	 */
	private static List<ICmdListener.NetChangeListener> netChangeListeners = new CopyOnWriteArrayList<>();

	/**
	 * 网络状态
	 */
	public static synchronized List<ICmdListener.NetChangeListener> getNetChangelister() {
		// The network-state list is cleared by removeAll.
		return netChangeListeners;
	}

	/**
	 * 网络状态
	 */
	public synchronized void addNetChangeListener(ICmdListener.NetChangeListener listener) {
		if (!netChangeListeners.contains(listener)) {
			netChangeListeners.add(listener);
		}
	}

	/**
	 * 网络状态
	 */
	public synchronized void removeNetChangeListener(ICmdListener.NetChangeListener listener) {
		netChangeListeners.remove(listener);
	}
	/**
	 * 网络状态变化
	 */
	private static List<ICmdListener.SocketStatusChangeListener> socketChangeListeners = new CopyOnWriteArrayList<>();

	/**
	 * 网络状态
	 */
	public static synchronized List<ICmdListener.SocketStatusChangeListener> getSocketChangelister() {
		// Socket status listeners have their own list, apart from netChangeListeners, so
		// subscribing to one does not subscribe to the other. removeAll clears both.
		return socketChangeListeners;
	}

	/**
	 * 网络状态
	 */
	public synchronized void addSocketChangeListener(ICmdListener.SocketStatusChangeListener listener) {
		if (!socketChangeListeners.contains(listener)) {
			socketChangeListeners.add(listener);
		}
	}

	/**
	 * 网络状态
	 */
	public synchronized void removeSocketChangeListener(ICmdListener.SocketStatusChangeListener listener) {
		socketChangeListeners.remove(listener);
	}


	/**
	 * irStatusChangeListeners is private and emptied by removeAll.
	 */
	private static List<ICmdListener.IrStatusChangeListener> irStatusChangeListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.IrStatusChangeListener> getIrStatusChangeListener() {
		return irStatusChangeListeners;
	}

	public synchronized void addIrStatusChangeListener(ICmdListener.IrStatusChangeListener listener) {
		if (!irStatusChangeListeners.contains(listener)) {
			irStatusChangeListeners.add(listener);
		}
	}

	public synchronized void removeIrStatusChangeListener(ICmdListener.IrStatusChangeListener listener) {
		irStatusChangeListeners.remove(listener);
	}

	/**
	 * The status-change list and the Df-change list below are both cleared by removeAll.
	 */
	private static List<ICmdListener.YunduoStatusChangeListener> yunduoStatusChangeListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.YunduoStatusChangeListener> getYunduoStatusChangeListener() {
		return yunduoStatusChangeListeners;
	}


	public synchronized void addYunduoStatusChangeListener(ICmdListener.YunduoStatusChangeListener listener) {
		if (!yunduoStatusChangeListeners.contains(listener)) {
			yunduoStatusChangeListeners.add(listener);
		}
	}

	public synchronized void removeYunduoStatusChangeListener(ICmdListener.YunduoStatusChangeListener listener) {
		yunduoStatusChangeListeners.remove(listener);
	}

	private static List<ICmdListener.YunduoDfChangeListener> yunduoDfChangeListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.YunduoDfChangeListener> getYunduoDfChangeListener() {
		return yunduoDfChangeListeners;
	}


	public synchronized void addYunduoDfChangeListener(ICmdListener.YunduoDfChangeListener listener) {
		if (!yunduoDfChangeListeners.contains(listener)) {
			yunduoDfChangeListeners.add(listener);
		}
	}

	public synchronized void removeYunduoDfChangeListener(ICmdListener.YunduoDfChangeListener listener) {
		yunduoDfChangeListeners.remove(listener);
	}

	/**
	 * The field name deviceSyncListeners does not match its element type
	 * UserDeviceSyncFinishListener; removeAll clears it under the field name.
	 */
	private static List<ICmdListener.UserDeviceSyncFinishListener> deviceSyncListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.UserDeviceSyncFinishListener> getUserDeviceSyncFinishListener() {
		return deviceSyncListeners;
	}

	public synchronized void addUserDeviceSyncFinishListener(ICmdListener.UserDeviceSyncFinishListener listener) {
		if (!deviceSyncListeners.contains(listener)) {
			deviceSyncListeners.add(listener);
		}
	}

	public synchronized void removeUserDeviceSyncFinishListener(ICmdListener.UserDeviceSyncFinishListener listener) {
		deviceSyncListeners.remove(listener);
	}

	/**
	 * trListeners is public and kept across removeAll, as is writeListeners below.
	 */
	public static List<ICmdListener.TableReadListener> trListeners = new CopyOnWriteArrayList<>();

	/**
	 * 表格读取
	 */
	public static synchronized List<ICmdListener.TableReadListener> getTrLister() {
		return trListeners;
	}


	/**
	 * 表格读取
	 */
	public synchronized void addTrListener(ICmdListener.TableReadListener listener) {
		if (!trListeners.contains(listener)) {
			trListeners.add(listener);
		}
	}


	public synchronized void removeTrListener(ICmdListener.TableReadListener listener) {
		trListeners.remove(listener);
	}


	/**
	 * writeListeners holds TableWriteListener entries, reached through getTwLister, addTwListener
	 * and removeTwListener.
	 */
	public static List<ICmdListener.TableWriteListener> writeListeners = new CopyOnWriteArrayList<>();

	/**
	 * 表格写入
	 */
	public static synchronized List<ICmdListener.TableWriteListener> getTwLister() {
		return writeListeners;
	}


	/**
	 * 表格写入
	 */
	public synchronized void addTwListener(ICmdListener.TableWriteListener listener) {
		if (!writeListeners.contains(listener)) {
			writeListeners.add(listener);
		}
	}


	public synchronized void removeTwListener(ICmdListener.TableWriteListener listener) {
		writeListeners.remove(listener);
	}


	/**
	 * 刷新Token完成
	 */
	private static List<ICmdListener.RefreshTokenListener> refreshTokenListeners = new CopyOnWriteArrayList<>();

	/**
	 * 刷新Token完成
	 */
	public static synchronized List<ICmdListener.RefreshTokenListener> getRefreshFinishListener() {
		// The getter is named getRefreshFinishListener and the adder
		// addRefreshTokenFinishListener. Both work on refreshTokenListeners, the last list that
		// removeAll clears.
		return refreshTokenListeners;
	}

	/**
	 * 刷新Token完成
	 */
	public synchronized void addRefreshTokenFinishListener(ICmdListener.RefreshTokenListener listener) {
		if (!refreshTokenListeners.contains(listener)) {
			refreshTokenListeners.add(listener);
		}
	}

	/**
	 * 刷新Token完成
	 */
	public synchronized void removeRefreshFinishListener(ICmdListener.RefreshTokenListener listener) {
		refreshTokenListeners.remove(listener);
	}

	/**
	 * 刷新房间
	 */
	private static List<ICmdListener.RefreshRoom> refreshRooms = new CopyOnWriteArrayList<>();

	/**
	 * 刷新房间
	 */
	public static synchronized List<ICmdListener.RefreshRoom> getRefreshRoomListener() {
		// The room-refresh list is not emptied by removeAll, so registered rooms listeners persist
		// until they are removed.
		return refreshRooms;
	}

	/**
	 * 刷新房间
	 */
	public synchronized void addRefreshRoomListener(ICmdListener.RefreshRoom listener) {
		if (!refreshRooms.contains(listener)) {
			refreshRooms.add(listener);
		}
	}

	/**
	 * 刷新房间
	 */
	public synchronized void removeRefreshRoomListener(ICmdListener.RefreshRoom listener) {
		refreshRooms.remove(listener);
	}

	/**
	 * changeTops is kept across removeAll.
	 */
	private static List<ICmdListener.ChangeTop> changeTops = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.ChangeTop> getChangeTopListener() {
		return changeTops;
	}

	public synchronized void addChangeTopListener(ICmdListener.ChangeTop listener) {
		if (!changeTops.contains(listener)) {
			changeTops.add(listener);
		}
	}

	/**
	 * ChangeTop entries are removed through removeChangeListener, a name that does not mention the
	 * list's own type.
	 */
	public synchronized void removeChangeListener(ICmdListener.ChangeTop listener) {
		changeTops.remove(listener);
	}

	/**
	 * upGradeList holds DeviceUpGrade listeners and is not cleared by removeAll.
	 */
	private static List<ICmdListener.DeviceUpGrade> upGradeList = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.DeviceUpGrade> getUpGradeList() {
		return upGradeList;
	}

	public synchronized void addUpGradeListener(ICmdListener.DeviceUpGrade listener) {
		if (!upGradeList.contains(listener)) {
			upGradeList.add(listener);
		}
	}

	public synchronized void removeUpGradeListener(ICmdListener.DeviceUpGrade listener) {
		upGradeList.remove(listener);
	}

	/**
	 * tuListeners is private and kept across removeAll.
	 */
	private static List<ICmdListener.TUListener> tuListeners = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.TUListener> getTUListener() {
		return tuListeners;
	}

	/**
	 * The adder is spelled addTUpdateListener, while the remover is removeTUListener; both act on
	 * tuListeners.
	 */
	public synchronized void addTUpdateListener(ICmdListener.TUListener listener) {
		if (!tuListeners.contains(listener)) {
			tuListeners.add(listener);
		}
	}


	public synchronized void removeTUListener(ICmdListener.TUListener listener) {
		tuListeners.remove(listener);
	}

	/**
	 * The app-exit listeners are not cleared by removeAll.
	 */
	private static List<ICmdListener.AppExit> appExitListeners = new CopyOnWriteArrayList<>();

	/**
	 * app 退出
	 */
	public static synchronized List<ICmdListener.AppExit> getAppExitListener() {
		return appExitListeners;
	}

	public synchronized void addAppExitListener(ICmdListener.AppExit listener) {
		if (!appExitListeners.contains(listener)) {
			appExitListeners.add(listener);
		}
	}

	public synchronized void removeAppExitListener(ICmdListener.AppExit listener) {
		appExitListeners.remove(listener);
	}

	/**
	 * Holds WebShopGoBackListener entries under the field name webViewListeners; removeAll leaves
	 * them in place.
	 */
	private static List<ICmdListener.WebShopGoBackListener> webViewListeners = new CopyOnWriteArrayList<>();

	/**
	 * WebView 退回
	 */

	public static synchronized List<ICmdListener.WebShopGoBackListener> getWebViewListener() {
		return webViewListeners;
	}

	/**
	 * WebView 退回
	 */

	public synchronized void addWebViewListener(ICmdListener.WebShopGoBackListener listener) {
		if (!webViewListeners.contains(listener)) {
			webViewListeners.add(listener);
		}
	}

	/**
	 * WebView 退回
	 */

	public synchronized void removeWebViewListener(ICmdListener.WebShopGoBackListener listener) {
		webViewListeners.remove(listener);
	}

	/**
	 * Empties 28 of the lists, one clear at a time. The method is static and takes no lock, so
	 * each clear is atomic only for its own list. Lists not named here keep their listeners, among
	 * them accountExits, cnListeners, changes, the alarm and table lists, refreshRooms,
	 * appExitListeners and every list declared after this method.
	 */
	public static void removeAll() {
		// A thread already iterating a list being cleared keeps walking its snapshot, so it can
		// still call listeners removed in this step.
		qgFistListeners.clear();
		qaListeners.clear();
		qgListeners.clear();
		clListeners.clear();
		dcListeners.clear();
		bdListeners.clear();
		tsListeners.clear();
		mtListeners.clear();
		csListeners.clear();
		sdlisteners.clear();
		rsListeners.clear();
		rbListeners.clear();
		mpListeners.clear();
		usListeners.clear();
		nsListeners.clear();
		dpListeners.clear();
		dpautoListeners.clear();
		dnListeners.clear();
		rtFinishListeners.clear();
		ydFinishListeners.clear();
		dataUpdateListenerListeners.clear();
		netChangeListeners.clear();
		socketChangeListeners.clear();
		irStatusChangeListeners.clear();
		yunduoStatusChangeListeners.clear();
		yunduoDfChangeListeners.clear();
		deviceSyncListeners.clear();
		refreshTokenListeners.clear();
	}

	/**
	 * Activity销毁 的方法
	 */
	private static List<ICmdListener.ActivityFinishListener> finishListeners = new CopyOnWriteArrayList<>();

	/**
	 * finishListeners is declared after removeAll and is not cleared by it.
	 */
	public static synchronized List<ICmdListener.ActivityFinishListener> getFinishListeners() {
		return finishListeners;
	}
	/**
	 * 添加销毁监听
	 */
	public synchronized void addFinishListener(ICmdListener.ActivityFinishListener listener) {
		// The usual duplicate check applies, so one object registers at most once through this
		// method.
		if (!finishListeners.contains(listener)) {
			finishListeners.add(listener);
		}
	}
	/**
	 * 移出销毁监听
	 */
	public synchronized void removeFinishListener(ICmdListener.ActivityFinishListener listener) {
		finishListeners.remove(listener);
	}


	/**
	 * welfareChanges is public and kept across removeAll.
	 */
	public static List<ICmdListener.WelfareChange> welfareChanges = new CopyOnWriteArrayList<>();

	public static synchronized List<ICmdListener.WelfareChange> getWelfareChanges() {
		return welfareChanges;
	}
	public synchronized void addWelfareChanges(ICmdListener.WelfareChange listener) {
		if (!welfareChanges.contains(listener)) {
			welfareChanges.add(listener);
		}
	}
	public synchronized void removeWelfareChanges(ICmdListener.WelfareChange listener) {
		welfareChanges.remove(listener);
	}

	/**
	 * serviceConnects is public and is not cleared by removeAll.
	 */
	public static List<ICmdListener.ServiceConnect> serviceConnects = new CopyOnWriteArrayList<>();
	public static synchronized List<ICmdListener.ServiceConnect> getServiceConnects() {
		return serviceConnects;
	}
	public synchronized void addServiceConnect(ICmdListener.ServiceConnect listener) {
		if (!serviceConnects.contains(listener)) {
			serviceConnects.add(listener);
		}
	}

	/**
	 * This remover is static and unsynchronized, unlike the others, so it can be called without
	 * getInstance. CopyOnWriteArrayList's own locking still makes the removal atomic.
	 */
	public static void removeServiceConnect(ICmdListener.ServiceConnect serviceConnect){
		serviceConnects.remove(serviceConnect);
	}

	//cameraAddListeners
	public static List<ICmdListener.CameraAddListener> cameraAddListeners = new CopyOnWriteArrayList<>();

	/**
	 * The add is declared before its getter here, but the contract is the same as the other lists:
	 * skip if equals finds a match, otherwise append.
	 */
	public synchronized void addCameraAddListener(ICmdListener.CameraAddListener cameraAddListener){
		if (!cameraAddListeners.contains(cameraAddListener)){
			cameraAddListeners.add(cameraAddListener);
		}
	}
	/**
	 * Unsynchronized getter that returns the live public list rather than a copy.
	 */
	public static List<ICmdListener.CameraAddListener> getCameraAddListeners() {
		return cameraAddListeners;
	}
	/**
	 * Removes by equals, and does nothing if the listener is absent; cameraAddListeners is not
	 * cleared by removeAll.
	 */
	public synchronized void removeCameraAddListener(ICmdListener.CameraAddListener cameraAddListener){
		cameraAddListeners.remove(cameraAddListener);
	}
}
