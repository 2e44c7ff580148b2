/*
 * One table of the gateway stand-in (see Gateway): its rows by row number (key "1"), each with
 * the stamp of its last change under the table's stamp key, the numbers of deleted rows, and a
 * version that goes up with each change. Rows hold only what the app wrote or what joined; a new
 * row's columns before the stamp's that the app leaves out hold 0, and those after it up to the
 * table's last column (a scene's room uid, 8) hold "", as a gateway's table keeps them.
 */
package standin.gateway;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Table {

    final int number;
    final String stampKey;
    /** The last column that a row keeps, when it comes after the stamp's (else 0). */
    final int lastColumn;
    int version;
    long newest;
    final TreeMap<Integer, JSONObject> rows = new TreeMap<>();
    final List<Integer> deleted = new ArrayList<>();

    Table(int number, String stampKey, int lastColumn) {
        this.number = number;
        this.stampKey = stampKey;
        this.lastColumn = lastColumn;
    }

    /** Adds a row (numbered after the last one) or changes one; stamp is the gateway's next. */
    JSONObject put(JSONObject values, long stamp, boolean add) {
        JSONObject row = add ? null : rows.get(values.getInteger("1"));
        if (row == null) {
            row = new JSONObject(true);
            int no = add || values.getInteger("1") == null ? Math.max(rows.isEmpty() ? 0 : rows.lastKey(),
                    deleted.stream().mapToInt(Integer::intValue).max().orElse(0)) + 1 : values.getInteger("1");
            row.put("1", String.valueOf(no));
            for (int key = 2; stampKey != null && key < Integer.parseInt(stampKey); key++) {
                row.put(String.valueOf(key), "0"); // a column that the app leaves out holds 0
            }
            for (int key = stampKey == null ? 0 : Integer.parseInt(stampKey) + 1; key > 0 && key <= lastColumn; key++) {
                row.put(String.valueOf(key), "");
            }
            rows.put(no, row);
        }
        for (String key : values.keySet()) {
            if (!"N".equals(key) && !"o".equals(key) && !"1".equals(key)) {
                row.put(key, values.get(key) == null ? "" : String.valueOf(values.get(key)));
            }
        }
        touch(row, stamp);
        return row;
    }

    void touch(JSONObject row, long stamp) {
        if (stampKey != null) {
            row.put(stampKey, String.valueOf(stamp));
        }
        newest = stamp;
        version++;
    }

    boolean delete(int no, long stamp) {
        if (rows.remove(no) == null) {
            return false;
        }
        deleted.add(no);
        newest = stamp;
        version++;
        return true;
    }

    /** A page of the rows changed after stamp since (all rows when the table keeps no stamp). */
    JSONArray page(long since, int size) {
        List<JSONObject> changed = new ArrayList<>();
        for (JSONObject row : rows.values()) {
            if (stampKey == null || Long.parseLong(row.getString(stampKey)) > since) {
                changed.add(row);
            }
        }
        if (stampKey != null) {
            changed.sort((a, b) -> Long.compare(a.getLongValue(stampKey), b.getLongValue(stampKey)));
        }
        JSONArray page = new JSONArray();
        page.addAll(changed.subList(0, Math.min(size, changed.size())));
        return page;
    }

    /** ids of a deleted-rows read: the highest row number, then the deleted ones; none when empty. */
    JSONArray ids() {
        JSONArray ids = new JSONArray();
        if (!rows.isEmpty()) {
            ids.add(rows.lastKey());
            ids.addAll(deleted);
        }
        return ids;
    }
}
