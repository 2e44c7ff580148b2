/*
 * Transport choices checked by MinaService; only UDP sends anything.
 */
package cc.miterio.bywioi.mina;

public enum SocketType {
	UDP,
	TCP
}
