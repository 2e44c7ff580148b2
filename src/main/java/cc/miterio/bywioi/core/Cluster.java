/*
 * Cluster IDs as hex strings and as two-byte arrays; RGB_CLUSTER and WHITE_LAMP_CLUSTER match the
 * colour and level arrays.
 */
package cc.miterio.bywioi.core;

public class Cluster {
	public static final String RGB_CLUSTER = "0003";
	public static final String WHITE_LAMP_CLUSTER = "0800";
	public static final byte[] C_COLOUR_CONTROL_CLUSTER = { 0x00, 0x03 };
	public static final byte[] C_LEVEL_CONTROL_CLUSTER = { 0x08, 0x00 };
	public static final byte[] C_BASIC_CONTROL_CLUSTER = { 0x00, 0x00 };

}
