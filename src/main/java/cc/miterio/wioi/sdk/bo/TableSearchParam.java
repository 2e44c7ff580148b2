package cc.miterio.wioi.sdk.bo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One table search of a device: which table, which properties (propType), the kind of search
 * (searchType; 1 compares against the versions held) and its conditions.
 */
public class TableSearchParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int tableNo;
	private int propType;
	private int searchType;
	private Map<String, Object> searchParam = new HashMap<String, Object>();

	public int getTableNo() {
		return tableNo;
	}

	public void setTableNo(int tableNo) {
		this.tableNo = tableNo;
	}

	public int getPropType() {
		return propType;
	}

	public void setPropType(int propType) {
		this.propType = propType;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public Map<String, Object> getSearchParam() {
		return searchParam;
	}

	public void setSearchParam(Map<String, Object> searchParam) {
		this.searchParam = searchParam;
	}
}
