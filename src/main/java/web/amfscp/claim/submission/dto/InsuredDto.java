/*
 * Bean holding five details of an insured person as plain Strings, each with a getter and setter
 * and no checks. Its field names and types match the same five fields in ClaimSubmissionDto, so
 * values copy across directly.
 */
package web.amfscp.claim.submission.dto;

public class InsuredDto {
	private String insuredName;
	/**
	 * The birth date is free text; nothing here parses it or checks its format.
	 */
	private String insuredDob;
	private String insuredIdentity;
	private String insuredEmail;
	private String insuredPhoneNo;
	
	public String getInsuredName() {
		return insuredName;
	}
	public void setInsuredName(String insuredName) {
		this.insuredName = insuredName;
	}
	public String getInsuredDob() {
		return insuredDob;
	}
	public void setInsuredDob(String insuredDob) {
		this.insuredDob = insuredDob;
	}
	public String getInsuredIdentity() {
		return insuredIdentity;
	}
	public void setInsuredIdentity(String insuredIdentity) {
		this.insuredIdentity = insuredIdentity;
	}
	public String getInsuredEmail() {
		return insuredEmail;
	}
	public void setInsuredEmail(String insuredEmail) {
		this.insuredEmail = insuredEmail;
	}
	public String getInsuredPhoneNo() {
		return insuredPhoneNo;
	}
	public void setInsuredPhoneNo(String insuredPhoneNo) {
		this.insuredPhoneNo = insuredPhoneNo;
	}
	
	/**
	 * Null fields appear as the word null in the output.
	 */
	@Override
	public String toString() {
		return "InsuredDto [insuredName=" + insuredName + ", insuredDob=" + insuredDob + ", insuredIdentity="
				+ insuredIdentity + ", insuredEmail=" + insuredEmail + ", insuredPhoneNo=" + insuredPhoneNo + "]";
	}
	
	
}
