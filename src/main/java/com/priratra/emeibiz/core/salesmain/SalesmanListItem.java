/*
 * Holds one organization row of the sales list: its id, code, name, staff counts and three notice
 * counts. All values are strings as parsed from the reply. The question-photo, contract and
 * overdue counts come from typed entries of the row's orderNotice array, and each stays null when
 * the row has no entry of that type. The organization code is set but has no getter.
 */
package com.priratra.emeibiz.core.salesmain;

public class SalesmanListItem {
	private String  id;
	private String  orgCode;
	private String  orgName;
	private String  consultantCount;
	private String  salesmanCount;
	private String  questionPhotoCount;
	private String  contractCount;
	private String  overdueCount;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getConsultantCount() {
		return consultantCount;
	}
	public void setConsultantCount(String consultantCount) {
		this.consultantCount = consultantCount;
	}
	public String getSalesmanCount() {
		return salesmanCount;
	}
	public void setSalesmanCount(String salesmanCount) {
		this.salesmanCount = salesmanCount;
	}
	public String getQuestionPhotoCount() {
		return questionPhotoCount;
	}
	public void setQuestionPhotoCount(String questionPhotoCount) {
		this.questionPhotoCount = questionPhotoCount;
	}
	public String getContractCount() {
		return contractCount;
	}
	public void setContractCount(String contractCount) {
		this.contractCount = contractCount;
	}
	public String getOverdueCount() {
		return overdueCount;
	}
	public void setOverdueCount(String overdueCount) {
		this.overdueCount = overdueCount;
	}

}
