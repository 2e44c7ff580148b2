/*
 * Declares Java entry points whose bodies live in the native iotjni library. The static block
 * loads that library when the class is first initialized, so if it cannot be found, class
 * initialization fails before any method can run. Every method passes plain values to native code
 * and returns whatever native code produces; no checking or state is kept on the Java side.
 */
package cc.miterio.wioi.sdk.IoTManager7681;

public class IoTManagerNative7681 
{
	static 
	{
		System.loadLibrary("iotjni");
	}
	
	public native int InitSmartConnection();
	public native int StartSmartConnection(String DevicePWD, String SSID, String SSIDPWD, byte SmartConnection);
	public native int StopSmartConnection();
	
	public native int InitControlServer(String DeviceName, String ServerAddr, int DeviceRole);
	
	public native int AddFriend(String FriendName);
	
	/**
	 * The returned ClientInfo objects are created by native code, which can fill their public
	 * fields or setters.
	 */
	public native ClientInfo[] QueryClientInfo(int ClientID);
	
	public native int SetCtrlPassword(String NewPassword);
	public native int InitCtrlPassword(String InitPassword);
	
	public native int SetPWM(int Channel, short Prescaler, short Period, short Pulse);
	public native int[] GetPWM(int Channel);
	
	public native int SetGPIO(int Pin, int Value, int Option);
	public native int[] GetGPIO(int Pin);
	
	public native int SetUARTData(int UartChannel, String DataBuffer, int DataLength);
	public native String GetUARTData(int UartChannel);

	public native int CtrlClientOffline(int ClientID);
	
	public native int SetDataEncrypt(int EncryptMode);	
}
