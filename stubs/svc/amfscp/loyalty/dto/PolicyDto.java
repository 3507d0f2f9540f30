/*
 * Stand-in (not part of the module): a policy of a loyalty member, from the maker's loyalty
 * module.
 */
package svc.amfscp.loyalty.dto;

public class PolicyDto {

	public String getPolicyNumber() {
		return policyNumber;
	}

	public void setPolicyNumber(String policyNumber) {
		this.policyNumber = policyNumber;
	}

	private String policyNumber;

}
