package cc.miterio.bywioi.bo;

/**
 * Most counters are boxed, so a field absent from the data stays null, and unboxing it into an int
 * throws NullPointerException.
 */
public class Result {
	public Integer score;
	/**
	 * Status is a primitive, so it reads 0 when never set rather than null.
	 */
	public int status;
	public Integer careDays;
	public Integer lovePoints;
	public Integer safePoints;
	public Integer vacantDays;
	public Integer surpPersons;
	/**
	 * Boxed Boolean gives three states: true, false, or null when not set.
	 */
	public Boolean exchangeable;
	public Boolean cashable;
	public Integer crowns;
	public Integer stars;
	public Integer teamSize;
	public String totalIncome;
	public String nickName;

	/**
	 * @return the score
	 */
	public Integer getScore() {
		return score;
	}

	/**
	 * @param score
	 *            the score to set
	 */
	public void setScore(Integer score) {
		this.score = score;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the careDays
	 */
	public Integer getCareDays() {
		return careDays;
	}

	/**
	 * @param careDays
	 *            the careDays to set
	 */
	public void setCareDays(Integer careDays) {
		this.careDays = careDays;
	}

	/**
	 * @return the lovePoints
	 */
	public Integer getLovePoints() {
		return lovePoints;
	}

	/**
	 * @param lovePoints
	 *            the lovePoints to set
	 */
	public void setLovePoints(Integer lovePoints) {
		this.lovePoints = lovePoints;
	}

	/**
	 * @return the safePoints
	 */
	public Integer getSafePoints() {
		return safePoints;
	}

	/**
	 * @param safePoints
	 *            the safePoints to set
	 */
	public void setSafePoints(Integer safePoints) {
		this.safePoints = safePoints;
	}

	/**
	 * @return the vacantDays
	 */
	public Integer getVacantDays() {
		return vacantDays;
	}

	/**
	 * @param vacantDays
	 *            the vacantDays to set
	 */
	public void setVacantDays(Integer vacantDays) {
		this.vacantDays = vacantDays;
	}

	/**
	 * @return the surpPersons
	 */
	public Integer getSurpPersons() {
		return surpPersons;
	}

	/**
	 * @param surpPersons
	 *            the surpPersons to set
	 */
	public void setSurpPersons(Integer surpPersons) {
		this.surpPersons = surpPersons;
	}

	/**
	 * @return the exchangeable
	 */
	public Boolean getExchangeable() {
		return exchangeable;
	}

	/**
	 * @param exchangeable
	 *            the exchangeable to set
	 */
	public void setExchangeable(Boolean exchangeable) {
		this.exchangeable = exchangeable;
	}

	/**
	 * @return the cashable
	 */
	public Boolean getCashable() {
		return cashable;
	}

	/**
	 * @param cashable
	 *            the cashable to set
	 */
	public void setCashable(Boolean cashable) {
		this.cashable = cashable;
	}

	/**
	 * @return the crowns
	 */
	public Integer getCrowns() {
		return crowns;
	}

	/**
	 * @param crowns
	 *            the crowns to set
	 */
	public void setCrowns(Integer crowns) {
		this.crowns = crowns;
	}

	/**
	 * @return the stars
	 */
	public Integer getStars() {
		return stars;
	}

	/**
	 * @param stars
	 *            the stars to set
	 */
	public void setStars(Integer stars) {
		this.stars = stars;
	}

	/**
	 * @return the teamSize
	 */
	public Integer getTeamSize() {
		return teamSize;
	}

	/**
	 * @param teamSize
	 *            the teamSize to set
	 */
	public void setTeamSize(Integer teamSize) {
		this.teamSize = teamSize;
	}

	/**
	 * @return the totalIncome
	 */
	public String getTotalIncome() {
		return totalIncome;
	}

	/**
	 * @param totalIncome
	 *            the totalIncome to set
	 */
	public void setTotalIncome(String totalIncome) {
		this.totalIncome = totalIncome;
	}

	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * @param nickName
	 *            the nickName to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
