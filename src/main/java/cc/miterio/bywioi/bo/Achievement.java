/*
 * Response holder pairing an integer error code with a single Result payload.
 */
package cc.miterio.bywioi.bo;

public class Achievement {
	public int errorCode;
	public Result result;

}
