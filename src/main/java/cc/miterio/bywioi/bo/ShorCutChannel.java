package cc.miterio.bywioi.bo;

/**
 * A short-cut channel of a TV remote.
 */
public class ShorCutChannel {

	/**
	 * Only the channel id is kept; nothing here checks its form.
	 */
	private String channel_id;

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
}
