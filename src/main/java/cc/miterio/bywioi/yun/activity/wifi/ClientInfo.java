/*
 * Holds the details of one client device: its id, vendor, product type, name and IP address, all
 * public and mutable.
 */
package cc.miterio.bywioi.yun.activity.wifi;

public class ClientInfo  { 
	 
	
	public int	   ClientID;//客户端id
	public String  VendorName;//产品制造商
	public String  ProductType;//产品类型
	public String  ProductName;//产品名称
	public String  IPAddress;//设备IP地址
	
 
	/**
	 * Each setter assigns its argument as given, null included, without checking it.
	 */
	public void SetID(int ID){ClientID = ID;};
	public void SetVendorName(String Vendor)
	{
		VendorName = Vendor;
	};
	public void SetProductType(String Type)
	{
		ProductType = Type;
	};
	public void SetProductName(String Name)
	{
		ProductName= Name;
	};
	public void SetIPAddr(String IPAddr)
	{
		IPAddress= IPAddr;
	}; 
}
