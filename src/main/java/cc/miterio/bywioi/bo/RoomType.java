package cc.miterio.bywioi.bo;

/**
 * type is a group id that increases, and order sorts the list in ascending order.
 */
public class RoomType {
	public String name;
	public int type;//分组id 递增
	/**
	 * Holds a resource int, with a string resource as the default.
	 */
	public int room;// 图标ID 默认Int R.string. 
	public int order;//显示顺序 升序
}
