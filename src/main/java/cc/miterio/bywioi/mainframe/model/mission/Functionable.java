/*
 * Contract exposing a settable payload string plus function, device type and app id getters.
 */
package cc.miterio.bywioi.mainframe.model.mission;

public interface Functionable {
	public String getPayLoad();

	public void setPayload(String on);

	public String getFuntion();

	public int getDeviceType();

	public int getDevAppIds();
}
