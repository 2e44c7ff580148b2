/*
 * Mutable holder for one client's ID, vendor name, product type, product name and IP address; each
 * setter assigns one public field, which callers may also write directly.
 */
package cc.miterio.wioi.sdk.IoTManager7681;

public class ClientInfo 
{
	public int ClientID; 
	public String VendorName;
	public String ProductType;
	public String ProductName;
	public String IPAddress;
	
	public void SetID(int ID)
	{
		this.ClientID = ID;
	}
	
	public void SetVendorName(String Vendor)
	{
		this.VendorName = Vendor;
	}
	
	public void SetProductType(String Type)
	{
		this.ProductType = Type;
	}
	
	public void SetProductName(String Name)
	{
		this.ProductName = Name;
	}	
	
	public void SetIPAddr(String IPAddr)
	{
		this.IPAddress = IPAddr;
	}


}
