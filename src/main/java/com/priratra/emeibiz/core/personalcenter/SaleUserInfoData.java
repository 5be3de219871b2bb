/*
 * Holds one customer's profile as parsed from the user-info reply: contact details, the emergency
 * contact, the photo URL, and the id, reference user id and text of the remark. Every field is a
 * string as read by optString, and the three remark fields stay null when the reply carries no
 * remark. The emergency contact name has a setter but no getter, so outside this class it is
 * visible only through toString.
 */
package com.priratra.emeibiz.core.personalcenter;

public class SaleUserInfoData {
	private String userId;
	private String userName;
	private String mobile;
	private String emergencyContactName;
	private String emergencyContactMobile;
	private String photo;
	/**
	 * Id of the remark record, not of the user; it is passed to the remark editor.
	 */
	private String id;
	/**
	 * The user the remark refers to; when this is blank, the screen falls back to userId.
	 */
	private String refUserId;
	private String remark;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmergencyContactName(String emergencyContactName) {
		this.emergencyContactName = emergencyContactName;
	}

	public String getEmergencyContactMobile() {
		return emergencyContactMobile;
	}

	public void setEmergencyContactMobile(String emergencyContactMobile) {
		this.emergencyContactMobile = emergencyContactMobile;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRefUserId() {
		return refUserId;
	}

	public void setRefUserId(String refUserId) {
		this.refUserId = refUserId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {
		return "SaleUserinfo{" + "userId='" + userId + '\'' + ", userName='" + userName + '\'' + ", mobile='"
				+ mobile + '\'' + ", emergencyContactName='" + emergencyContactName + '\'' + ", emergencyContactMobile='"
				+ emergencyContactMobile + '\'' + ", photo='" + photo + '\'' + ", id='" + id + '\'' + ", refUserId='"
				+ refUserId + '\'' + ", remark='" + remark + '\'' + '}';
	}
}
