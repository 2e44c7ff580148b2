/*
 * Holds the five string fields of one banner advert entry, nested inside BannerImageItem lists.
 */
package cc.miterio.bywioi.bo;

public class BannerImageBean {
	public String advertId;
	public String showPlace;
	public String saveLocation;
	public String linkUrl;
	public String fileSuffix;

	/**
	 * Arguments map one-to-one, in order, onto the same-named fields; the no-argument constructor
	 * leaves all five null.
	 */
	public BannerImageBean(String advertId, String showPlace, String saveLocation, String linkUrl,
			String fileSuffix) {
		this.advertId = advertId;
		this.showPlace = showPlace;
		this.saveLocation = saveLocation;
		this.linkUrl = linkUrl;
		this.fileSuffix = fileSuffix;
	}

	public BannerImageBean() {
	}
}
