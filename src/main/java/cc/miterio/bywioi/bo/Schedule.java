package cc.miterio.bywioi.bo;

/**
 * One step of a withdrawal's progress: its date and what happened.
 */
public class Schedule {

	/**
	 * Kept as the text given; nothing here parses it.
	 */
	private String date;
	private String content;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
