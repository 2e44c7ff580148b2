/*
 * Public-field record of crowns, stars, team size, income text, portrait, nickname and an in-team
 * flag.
 */
package cc.miterio.bywioi.bo;

public class AimvokAchievement {
	public int crowns;

	public int stars;

	public String totalIncome;

	public String portrait;

	public int teamSize;

	public String nickName;

	public boolean isInTeam;
}
