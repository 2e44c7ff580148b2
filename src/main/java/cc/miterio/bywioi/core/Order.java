/*
 * Holds six-character command code strings as public constants; all begin with "0100" and differ
 * in their last two digits.
 */
package cc.miterio.bywioi.core;

public class Order {

	public final static String MOVE_TO_LEVEL_CMD = "010001";

	public final static String MOVE_TO_POWERON_CMD = "010014";

	public final static String MOVE_TO_SELFCHANGE_CMD = "010013";

	public final static String MOVE_TO_ATMOSPHERE_CMD = "010012";

	public final static String MOVE_TO_HUE_SATURATION_CMD = "010011";
	
	public final static String MOVE_TO_MODE_CMD = "010015";
}
