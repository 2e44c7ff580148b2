package cc.miterio.bywioi.bo;

/**
 * An operation on a device of the device list.
 */
public class Operation {
}
