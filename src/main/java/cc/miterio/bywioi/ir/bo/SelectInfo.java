/*
 * Holds one selectable entry: a title string and whether it is selected.
 */
package cc.miterio.bywioi.ir.bo;

public class SelectInfo {

	public SelectInfo(String title, boolean select) {
		this.title = title;
		this.select = select;
	}
	
	public SelectInfo() {
		
	}
	 public String title;
     public boolean select;
}
