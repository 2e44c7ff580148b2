/*
 * Binder contract for uninitialising the library or showing the logout dialog.
 */
package cc.miterio.bywioi.mina;

public	interface IService {
	
	void invokeServiceMethod();
	
	void showDialog();
}
