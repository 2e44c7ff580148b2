package cc.miterio.wioi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A frame from a device (its id, then its content) reaches the listeners registered for its
 * command, with the fields the content carries; a sensor's state report takes the place of the part
 * of its stored state that it carries.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondProtocalTest {

    private final List<String> found = new ArrayList<String>();
    /**
     * The QA listener hears the "qa" answers of a device search.
     */
    private final ICmdListener.QAListener finder = new ICmdListener.QAListener() {
        @Override
        public void onFindDevice(String uid, String model, int control, long version) {
            found.add(uid + " " + model + " " + control + " " + version);
        }
    };

    @After
    public void forget() {
        // The listener manager is shared, so the listener is removed for later tests.
        CmdListenerManage.getInstance().removeQaListener(finder);
    }

    /** id length and content length go low byte first. */
    private static byte[] frame(byte[] id, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(id.length);
        out.write(0);
        out.write(id, 0, id.length);
        // The content length is two bytes, low first.
        out.write(content.length & 0xFF);
        out.write(content.length >> 8);
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    private static byte[] qa(int status) {
        // After the status come the model "SOC001", the control value 5, and a four-byte version,
        // high first.
        return new byte[]{'q', 'a', (byte) status, 'S', 'O', 'C', '0', '0', '1', 5,
                (byte) 0x80, 1, 2, 3};
    }

    private static final byte[] MAC = {(byte) 0xAC, (byte) 0xCF, 0x23, 0x11, 0x22, 0x33};

    @Test
    public void aFoundDeviceReachesTheSearchWithItsModelAndVersion() {
        CmdListenerManage.getInstance().addQaListener(finder);
        SecondProtocal.doSecondProtocal(frame(MAC, qa(0)));
        // a gateway's sub-device id: its type in hex, then its address as text
        SecondProtocal.doSecondProtocal(frame(new byte[]{0x01, (byte) 0xF0, 'A', 'B', 'C', 'D'}, qa(0)));
        // a refusal, and a frame whose content is cut short, tell nobody
        SecondProtocal.doSecondProtocal(frame(MAC, qa(1)));
        byte[] cut = frame(MAC, qa(0));
        SecondProtocal.doSecondProtocal(java.util.Arrays.copyOf(cut, cut.length - 3));
        // Only the two frames with status 0 reach the listener.
        assertEquals(2, found.size());
        // The MAC id reads as upper-case hex. The version is a long, so 0x80010203 stays positive.
        assertEquals("ACCF23112233 SOC001 5 " + 0x80010203L, found.get(0));
        assertTrue(found.get(1), found.get(1).startsWith("01F0ABCD SOC001"));
    }

    @Test
    public void aStatusReportSetsTheDeviceOrItsNightLight() {
        byte[] device = {'p', 'r', 3, 0, 0, 0, 1, 0, 0, 1};
        byte[] night = {'p', 'r', 3, 0, 0, 0, 2, 0, 0, 0};
        // Type 2 is not a state report: the device's 1 is not overwritten by this 0.
        byte[] other = {'p', 'r', 2, 0, 0, 0, 1, 0, 0, 0};
        SecondProtocal.doSecondProtocal(frame(MAC, device));
        SecondProtocal.doSecondProtocal(frame(MAC, night));
        SecondProtocal.doSecondProtocal(frame(MAC, other));
        // Byte 6 picks the target, 1 for the device and 2 for its night light, and the last byte
        // is the state.
        assertEquals(Integer.valueOf(1), DeviceStatusManage.getDeviceStatus().get("ACCF23112233"));
        assertEquals(Integer.valueOf(0), DeviceStatusManage.getNightStatus().get("ACCF23112233"));
    }

    @Test
    public void aSensorsArmedReportTakesThePlaceOfItsStoredArmedState() throws Exception {
        // a door sensor (type 40) of the gateway MAC, whose stored state is its armed attribute alone
        MicroSmartApplication app = (MicroSmartApplication) RuntimeEnvironment.getApplication();
        app.setU_id("u1");
        new SecondProtocal(app);
        HostSubDevInfo sensor = new HostSubDevInfo();
        sensor.setDeviceType(40);
        sensor.setSubDevNo(9);
        sensor.setMacAddr("00124B0001020304");
        sensor.setMasterDevUid("ACCF23112233");
        sensor.setFamilyUid("f1");
        sensor.setUsername("u1");
        new HostSubDevInfoDao(app).insHostSubDevInfo(sensor);
        DeviceStatus disarmed = new DeviceStatus();
        disarmed.setDevNo(9);
        disarmed.setMacAddr("00124B0001020304");
        disarmed.setMasterDevUid("ACCF23112233");
        disarmed.setFamilyUid("f1");
        disarmed.setUsername("u1");
        // Same attribute as the report below, with 0: disarmed.
        disarmed.setStatusPayLoad("01001000");
        HostDeviceStatusDao statuses = new HostDeviceStatusDao(app);
        statuses.updateDeviceStatus(java.util.Collections.singletonList(disarmed), null, "ACCF23112233", "f1");
        // the gateway reports it armed (p3 I: attribute 1, boolean, 1)
        byte[] report = "p3 {\"I\":{\"a\":\"00124B0001020304\",\"b\":\"9\",\"c\":\"01001001\"}}".getBytes("UTF-8");
        // The space is replaced by the status byte 0, leaving "p3", status 0, then the JSON.
        report[2] = 0;
        SecondProtocal.doSecondProtocal(frame(MAC, report));
        // The stored payload is now the reported one.
        assertEquals("01001001", statuses.searchHostDeviceStatusNoFamily("ACCF23112233", "9").getStatusPayLoad());
    }
}
