/*
 * Holds one family member's record as eleven string fields with plain getters and setters, and
 * lets it pass between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor reads them back in that same order when
 * CREATOR.createFromParcel is called. If a field is added, removed or moved, both lists must
 * change together. Otherwise every later field is read into the wrong member.
 */
package cc.miterio.bywioi.invite.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FamilyMemberInfo implements Parcelable{
	private String memberType;
	private String memberName;
	private String familyUid;
	private String memberPortrait;
	private String timestamp;
	private String expand;
	private String serverId;
	private String memberUid;
	private String userName;
	private String numberName;
	private String phoneNum;
	
	/**
	 * Android looks up this public static field by the name CREATOR to rebuild instances from a
	 * Parcel, so it must keep that name and modifiers.
	 */
	public static final Parcelable.Creator<FamilyMemberInfo> CREATOR = new Parcelable.Creator<FamilyMemberInfo>() {  
		  
        @Override  
        public FamilyMemberInfo createFromParcel(Parcel source) {  
            return new FamilyMemberInfo(source);  
        }

		@Override
		public FamilyMemberInfo[] newArray(int size) {
			// The array holds only nulls. The framework fills it element by element.
			return new FamilyMemberInfo[size];
		}
	};

	public String getMemberType() {
		return memberType;
	}
	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getFamilyUid() {
		return familyUid;
	}
	public void setFamilyUid(String familyUid) {
		this.familyUid = familyUid;
	}
	public String getMemberPortrait() {
		return memberPortrait;
	}
	public void setMemberPortrait(String memberPortrait) {
		this.memberPortrait = memberPortrait;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getExpand() {
		return expand;
	}
	public void setExpand(String expand) {
		this.expand = expand;
	}
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getMemberUid() {
		return memberUid;
	}
	public void setMemberUid(String memberUid) {
		this.memberUid = memberUid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNumberName() {
		return numberName;
	}
	public void setNumberName(String numberName) {
		this.numberName = numberName;
	}
	
	
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	/**
	 * Reads the fields in exactly the order writeToParcel writes them. A field written as null
	 * comes back as null through readString.
	 */
	protected FamilyMemberInfo(Parcel in) {
		memberType = in.readString();
		memberName = in.readString();
		familyUid = in.readString();
		memberPortrait = in.readString();
		timestamp = in.readString();
		expand = in.readString();
		serverId = in.readString();
		memberUid = in.readString();
		userName = in.readString();
		numberName = in.readString();
		phoneNum = in.readString();
	}
	/**
	 * A no-arg constructor, so code that builds a member by hand can fill it through the setters.
	 */
	public FamilyMemberInfo() {}
	@Override
	public int describeContents() {
		// Returns 0 because the contents hold only strings and no file descriptors.
		return 0;
	}
	/**
	 * Keep this write order identical to the read order in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(memberType);
		parcel.writeString(memberName);
		parcel.writeString(familyUid);
		parcel.writeString(memberPortrait);
		parcel.writeString(timestamp);
		parcel.writeString(expand);
		parcel.writeString(serverId);
		parcel.writeString(memberUid);
		parcel.writeString(userName);
		parcel.writeString(numberName);
		parcel.writeString(phoneNum);
	}
}
