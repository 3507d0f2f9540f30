/*
 * Stand-in (not part of the module): the maker's client of the enterprise integration
 * platform (policy, insured, customer, account and premium records, application id, SMS
 * gateway). Records come from the data file; SMS go to the outbox (kind "sms").
 */
package api.impl.amfscp;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.io.IOException;

import standin.portal.DataFile;
import standin.portal.Outbox;

public class EIPImplApiUtil {

	public static JSONObject getPolicyDetails(String policyNo) {
		return _record(policyNo, "policyDetails");
	}

	public static JSONObject getPolicyInsuredDetails(String policyNo) {
		return _record(policyNo, "insuredDetails");
	}

	public static JSONObject getCustomerInfo(String policyNo) {
		return _record(policyNo, "customerInfo");
	}

	public static JSONObject getCustomerInfoAccountDetail(String policyNo) {
		return _record(policyNo, "accountDetail");
	}

	public static JSONObject getPremiumBreakdown(String policyNo) {
		return _record(policyNo, "premiumBreakdown");
	}

	/**
	 * The application id (RLS or DMTM) of the policy, "" when unknown.
	 */
	public static String getAppId(String policyNo) {
		org.json.JSONObject policy = DataFile.policy(policyNo);

		return (policy != null) ? policy.optString("appId", "") : "";
	}

	public static void sendCommunicationMessage(String phoneNo, String message) throws IOException {
		if ((phoneNo == null) || !phoneNo.matches("\\+?[0-9]{8,15}")) {
			throw new IOException("SMS refused: invalid phone number '" + phoneNo + "'");
		}

		if ((message == null) || message.trim().isEmpty()) {
			throw new IOException("SMS refused: empty message");
		}

		Outbox.write("sms", phoneNo + ".txt", "To: " + phoneNo + "\n\n" + message + "\n");
	}

	/**
	 * {"Body": {"status": "1", ...record...}}, or {"Body": {"status": "0"}} when the policy or
	 * its record is unknown.
	 */
	private static JSONObject _record(String policyNo, String name) {
		JSONObject response = JSONFactoryUtil.createJSONObject();
		JSONObject body = JSONFactoryUtil.createJSONObject();

		org.json.JSONObject policy = DataFile.policy(policyNo);
		org.json.JSONObject record = (policy != null) ? policy.optJSONObject(name) : null;

		if (record != null) {
			try {
				body = JSONFactoryUtil.createJSONObject(record.toString());

				body.put("status", "1");
			}
			catch (Exception e) {
				_log.error("Record " + name + " of " + policyNo + " : " + e.getMessage());

				body = JSONFactoryUtil.createJSONObject();

				body.put("status", "0");
			}
		}
		else {
			body.put("status", "0");
		}

		response.put("Body", body);

		return response;
	}

	private static final Log _log = LogFactoryUtil.getLog(EIPImplApiUtil.class);

}
