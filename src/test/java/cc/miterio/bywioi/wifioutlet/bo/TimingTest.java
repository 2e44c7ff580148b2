package cc.miterio.bywioi.wifioutlet.bo;

import static org.junit.Assert.assertEquals;

import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * An outlet's timing table as it comes back from the outlet: each record holds the attributes
 * that the app's "mt" command wrote (CmdManager.deviceTimeOper), read back by convertTiming.
 */
public class TimingTest {

	private static Timing timing(int no, int week) {
		Timing timing = new Timing();
		timing.setActionType(0);
		timing.setTimmingNo(no);
		timing.setName("lamp");
		timing.setYear(2026);
		timing.setMonth(12);
		timing.setDay(24);
		timing.setHour(18);
		timing.setMinute(30);
		timing.setSecond(5);
		timing.setWeek(week);
		timing.setUtype(0x0102);
		timing.setOffFlag(1);
		return timing;
	}

	/** The table record that the command carries: from the timing number on (after "mt", length, unum, operation). */
	private static byte[] record(Timing timing) {
		byte[] command = ProtocolUtil.resolveBYDataN(CmdManager.deviceTimeOper(timing));
		// The table read back holds records only, so the command's leading fields are cut to give
		// the same bytes.
		return Arrays.copyOfRange(command, 7, command.length);
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	@Test
	public void readsBackEachTimingThatTheAppWrote() {
		// Week 128 keeps the date written; 0x1f reads back as a weekly timing.
		List<BYData> table = ProtocolUtil.resolveBYData(concat(record(timing(3, 128)), record(timing(4, 0x1f))));
		List<Timing> timings = Timing.convertTiming(table, "OUTLET1");

		assertEquals(2, timings.size());
		Timing once = timings.get(0);
		assertEquals("OUTLET1", once.getUid());
		assertEquals(3, once.getTimmingNo());
		// The name comes back padded, hence the trim.
		assertEquals("lamp", once.getName().trim());
		assertEquals(2026, once.getYear());
		assertEquals(12, once.getMonth());
		assertEquals(24, once.getDay());
		assertEquals(18, once.getHour());
		assertEquals(30, once.getMinute());
		assertEquals(5, once.getSecond());
		assertEquals(128, once.getWeek());
		assertEquals(0x0102, once.getUtype());
		assertEquals(1, once.getOffFlag());

		// a weekly timing carries no date
		Timing weekly = timings.get(1);
		assertEquals(4, weekly.getTimmingNo());
		assertEquals(0x1f, weekly.getWeek());
		assertEquals(0, weekly.getYear());
		assertEquals(0, weekly.getMonth());
		// The time of day is still carried for a weekly timing.
		assertEquals(18, weekly.getHour());
	}
}
