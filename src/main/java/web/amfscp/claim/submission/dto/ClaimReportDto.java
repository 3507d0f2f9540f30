/*
 * Five-string bean for one report row: customer name, policy number, type, claim date and claim
 * number. It can be filled field by field through the setters or all at once through the
 * five-argument constructor.
 */
package web.amfscp.claim.submission.dto;

public class ClaimReportDto {

	private String customerName;
	private String policyNo;
	private String type;
	private String claimDate;
	private String claimNo;
	
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	
	public String getPolicyNo() {
		return policyNo;
	}
	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getClaimDate() {
		return claimDate;
	}
	public void setClaimDate(String claimDate) {
		this.claimDate = claimDate;
	}
	
	public String getClaimNo() {
		return claimNo;
	}
	public void setClaimNo(String claimNo) {
		this.claimNo = claimNo;
	}

	/**
	 * Leaves every field null until a setter runs.
	 */
	public ClaimReportDto() {}
	
	/**
	 * All five arguments are Strings taken by position, so swapping claimDate and claimNo still
	 * compiles and stores each value in the wrong field.
	 */
	public ClaimReportDto(String customerName, String policyNo, String type, String claimDate, String claimNo) {
		super();
		this.customerName = customerName;
		this.policyNo = policyNo;
		this.type = type;
		this.claimDate = claimDate;
		this.claimNo = claimNo;
	}
	
	/**
	 * Null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "ClaimReportDto [customerName=" + customerName + ", policyNo=" + policyNo + ", type=" + type
				+ ", claimDate=" + claimDate + ", claimNo=" + claimNo + "]";
	}
	
	
}
