package cc.miterio.bywioi.util;

/**
 * Numbers and names of a socket's tables: 1 version, 2 power, 3 timming, 4 outlet.
 */
public class TableUtil {

	/**
	 * Index 0 is empty so that each name's position is its table number.
	 */
	private static final String[] NAMES = { "", "version", "power", "timming", "outlet" };

	/** The table's number, or 0 for an unknown name. */
	public static int getTableNoByTableName(String name) {
		for (int i = 1; i < NAMES.length; i++) {
			// Called on the array entry, so a null name gives 0 instead of throwing.
			if (NAMES[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}

	/** The table's name, or "" for an unknown number. */
	public static String getTableNameByTableNo(int no) {
		return no > 0 && no < NAMES.length ? NAMES[no] : "";
	}
}
