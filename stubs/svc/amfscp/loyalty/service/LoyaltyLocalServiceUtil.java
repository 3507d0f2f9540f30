/*
 * Stand-in (not part of the module): the loyalty service of the maker's loyalty module: a
 * member's policies and account, read from the data file's users.
 */
package svc.amfscp.loyalty.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.portal.DataFile;

import svc.amfscp.loyalty.dto.LoyaltyAccountDto;
import svc.amfscp.loyalty.dto.PolicyDto;

public class LoyaltyLocalServiceUtil {

	/**
	 * The member's policies; empty for an unknown screen name.
	 */
	public static List<PolicyDto> getPolicyByUsername(String screenName) {
		List<PolicyDto> policies = new ArrayList<>();

		JSONObject user = DataFile.user(screenName);
		JSONArray items = (user != null) ? user.optJSONArray("policies") : null;

		for (int i = 0; (items != null) && (i < items.length()); i++) {
			PolicyDto dto = new PolicyDto();

			dto.setPolicyNumber(items.optString(i));

			policies.add(dto);
		}

		return policies;
	}

	/**
	 * The member's account, or null when the screen name or its account is unknown.
	 */
	public static LoyaltyAccountDto getLoyaltyAccountByUsername(String screenName) {
		JSONObject user = DataFile.user(screenName);
		JSONObject account = (user != null) ? user.optJSONObject("loyaltyAccount") : null;

		if (account == null) {
			return null;
		}

		LoyaltyAccountDto dto = new LoyaltyAccountDto();

		dto.setEmail(account.optString("email"));
		dto.setPhoneNumber(account.optString("phoneNumber"));

		return dto;
	}

}
