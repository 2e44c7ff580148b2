/*
 * Holds a room name and orders items by the sort letters from ComparatorModel: equal letters tie,
 * "@" comes before everything, "#" after everything, and other letters compare as plain strings.
 */
package cc.miterio.bywioi.mainframe.model;

public class NormalString extends ComparatorModel implements Comparable{
	private String room;

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}
	@Override
	public int compareTo(Object arg0) {
		NormalString HostScenehh = (NormalString) arg0;
		if (getSortLetters().equals(HostScenehh.getSortLetters())) {
			return 0;
		} else if (getSortLetters().equals("@") || HostScenehh.getSortLetters().equals("#")) {
			return -1;
		} else if(getSortLetters().equals("#") || HostScenehh.getSortLetters().equals("@")) {
			return 1;
		} else {
			 return this.getSortLetters().compareTo(HostScenehh.getSortLetters());
		}
	}

}
