/*
 * Both tests sort a small hand-built list with one of the app's comparators. They then map each
 * element back to the field or fields the order depends on and compare that list with a fixed
 * expected order. Only the fields the comparator reads are set on each object.
 */
package cc.miterio.bywioi.mainframe.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;

/** The orders the device lists are shown in. */
public class ComparatorsTest {

    /** Air-conditioner units: by the outdoor unit (high byte of the endpoint), then the indoor one. */
    @Test
    public void airConditionerUnitsSortByOutdoorThenIndoorUnit() {
        List<DeviceTypeEntity> units = new ArrayList<>();
        // The high byte is the outdoor unit and the low byte is the indoor unit. So 0x01FF
        // (outdoor 1, indoor 255) must come after 0x0103 and before 0x0201, even though its low
        // byte is the largest.
        for (int point : new int[] {0x0201, 0x0103, 0x0102, 0x0301, 0x01FF}) {
            DeviceTypeEntity unit = new DeviceTypeEntity();
            // The endpoint is stored in the length field. It is the only field set, so the sort
            // can only be working from it.
            unit.setLength(point);
            units.add(unit);
        }
        Collections.sort(units, new DevPointComparator());
        List<Integer> order = new ArrayList<>();
        for (DeviceTypeEntity unit : units) {
            order.add(unit.getLength());
        }
        // The input holds three units of outdoor 1, given out of order, so the expected list
        // checks both the outer order and the inner order.
        assertEquals(Arrays.asList(0x0102, 0x0103, 0x01FF, 0x0201, 0x0301), order);
    }

    /**
     * Only the room initial and the name pinyin are set, because these are the two keys the device
     * order is checked on.
     */
    static DeviceItem item(String roomQp, String quanpin) {
        DeviceItem item = new DeviceItem();
        item.setRoomQp(roomQp);
        item.setQuanpin(quanpin);
        return item;
    }

    /** Devices: by their room's initial, devices of no room ("#") last, then by name's pinyin. */
    @Test
    public void devicesSortByRoomWithRoomlessOnesLastThenByName() {
        // '#' (0x23) is lower than any letter, so a plain string compare would put it first. The
        // expected list shows it moved to the end, and the pair "A:deng" before "A:menjin" checks
        // the name tie-break.
        List<DeviceItem> items = new ArrayList<>(Arrays.asList(item("#", "alibaba"), item("S", "kongtiao"),
                item("A", "menjin"), item("#", "changhu"), item("A", "deng"), item("Z", "hongwai")));
        Collections.sort(items, new DeviceNameComparetor());
        List<String> order = new ArrayList<>();
        for (DeviceItem item : items) {
            order.add(item.getRoomQp() + ":" + item.getQuanpin());
        }
        assertEquals(Arrays.asList("A:deng", "A:menjin", "S:kongtiao", "Z:hongwai", "#:alibaba", "#:changhu"), order);
    }
}
