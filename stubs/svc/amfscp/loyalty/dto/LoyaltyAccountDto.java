/*
 * Stand-in (not part of the module): the loyalty account of a member (contact e-mail and
 * phone number), from the maker's loyalty module.
 */
package svc.amfscp.loyalty.dto;

public class LoyaltyAccountDto {

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	private String email;
	private String phoneNumber;

}
