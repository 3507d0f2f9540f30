/*
 * Stand-in (not part of the module): the maker's client of the back-end claim systems (the
 * RLS claim and document services, also used for DMTM documents, and the AHS document
 * service). Every submission is checked on its input and lands in the outbox.
 */
package api.impl.amfscp;

import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import standin.portal.DataFile;
import standin.portal.Outbox;

public class ClaimApiUtil {

	/**
	 * Status "Submitted" when the policy is known, runs on RLS and dateIn is not after
	 * dateOut; "Rejected" otherwise. Every request is recorded (kind "rls-claim").
	 */
	public static JSONObject claimRls(String transactionCode, String policyNo, String planCode, String currency, Date dateIn,
			Date dateOut, String insuredName, String applicantsName, String bankAccountNumber)
		throws IOException, JSONException {

		boolean accepted = (DataFile.policy(policyNo) != null) && "RLS".equals(EIPImplApiUtil.getAppId(policyNo)) &&
			(dateIn != null) && (dateOut != null) && !dateIn.after(dateOut);

		String status = accepted ? "Submitted" : "Rejected";

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

		JSONObject request = JSONFactoryUtil.createJSONObject();

		request.put("transactionCode", transactionCode);
		request.put("policyNo", policyNo);
		request.put("planCode", planCode);
		request.put("currency", currency);
		request.put("dateIn", (dateIn != null) ? fmt.format(dateIn) : "");
		request.put("dateOut", (dateOut != null) ? fmt.format(dateOut) : "");
		request.put("insuredName", insuredName);
		request.put("applicantsName", applicantsName);
		request.put("bankAccountNumber", bankAccountNumber);
		request.put("status", status);

		Outbox.write("rls-claim", transactionCode + ".json", request.toString(1));

		JSONObject ackResponse = JSONFactoryUtil.createJSONObject();

		ackResponse.put("status", status);

		JSONObject recordClaimResponse = JSONFactoryUtil.createJSONObject();

		recordClaimResponse.put("ackResponse", ackResponse);

		JSONObject response = JSONFactoryUtil.createJSONObject();

		response.put("RecordClaimResponse", recordClaimResponse);

		return response;
	}

	/**
	 * Flag "Success" and the decoded file in the outbox (kind "rls-document"), or "Failed"
	 * when the content is empty or not Base64.
	 */
	public static JSONObject claimRlsDocument(String transactionCode, String policyNo, String documentName, String documentClass,
			String insuredName, String claimNo, String base64)
		throws IOException {

		byte[] content = _decode(base64);

		String flag = "Failed";

		if ((content != null) && (content.length > 0)) {
			Outbox.write(
				"rls-document", claimNo + "-" + documentClass + "-" + documentName + _extension(content), content);

			flag = "Success";
		}

		JSONObject recordDocumentResponse = JSONFactoryUtil.createJSONObject();

		recordDocumentResponse.put("responseFlag", flag);

		JSONObject response = JSONFactoryUtil.createJSONObject();

		response.put("RecordDocumentResponse", recordDocumentResponse);

		return response;
	}

	/**
	 * Status "1" and the decoded file in the outbox (kind "ahs-document"); status "0" with
	 * backEndError "Empty" (no content), "Invalid" (not Base64) or "Duplicate" (the same
	 * content already filed for the policy under another claim number).
	 */
	public static JSONObject submitDocumentClaimAHS(String documentType, String policyNo, String claimNo, String base64,
			String fileName, String extension)
		throws IOException, NoSuchAlgorithmException {

		byte[] content = _decode(base64);

		String error = null;

		if ((base64 == null) || base64.isEmpty()) {
			error = "Empty";
		}
		else if (content == null) {
			error = "Invalid";
		}
		else {
			StringBuilder hash = new StringBuilder();

			for (byte b : MessageDigest.getInstance("SHA-256").digest(content)) {
				hash.append(String.format("%02x", b & 0xff));
			}

			synchronized (_filed) {
				// the back end's memory lasts as long as the data file it was loaded with
				if (_filedData != DataFile.get()) {
					_filed.clear();

					_filedData = DataFile.get();
				}

				Map<String, String> filed = _filed.get(policyNo);

				if (filed == null) {
					filed = new HashMap<>();

					_filed.put(policyNo, filed);
				}

				String filedClaimNo = filed.get(hash.toString());

				if ((filedClaimNo != null) && !filedClaimNo.equals(claimNo)) {
					error = "Duplicate";
				}
				else {
					filed.put(hash.toString(), claimNo);
				}
			}
		}

		JSONObject body = JSONFactoryUtil.createJSONObject();

		if (error == null) {
			String name = fileName.toLowerCase().endsWith("." + extension.toLowerCase()) ? fileName : fileName + "." + extension;

			Outbox.write("ahs-document", claimNo + "-" + documentType + "-" + name, content);

			body.put("status", "1");
		}
		else {
			JSONObject exception = JSONFactoryUtil.createJSONObject();

			exception.put("backEndError", error);

			body.put("status", "0");
			body.put("exception", exception);
		}

		JSONObject response = JSONFactoryUtil.createJSONObject();

		response.put("Body", body);

		return response;
	}

	/**
	 * The decoded bytes, or null when the text is missing or not Base64.
	 */
	private static byte[] _decode(String base64) {
		if (base64 == null) {
			return null;
		}

		try {
			return Base64.getDecoder().decode(base64);
		}
		catch (IllegalArgumentException iae) {
			return null;
		}
	}

	/**
	 * The file extension the content's leading bytes show (PDF, TIFF, JPEG), else "".
	 */
	private static String _extension(byte[] content) {
		String head = new String(content, 0, Math.min(4, content.length), StandardCharsets.ISO_8859_1);

		if (head.startsWith("%PDF")) {
			return ".pdf";
		}
		else if (head.equals("II*\0") || head.equals("MM\0*")) {
			return ".tiff";
		}
		else if (head.startsWith("\u00ff\u00d8")) {
			return ".jpg";
		}

		return "";
	}

	/**
	 * Per policy number: the SHA-256 of every AHS document filed, with its claim number.
	 */
	private static final Map<String, Map<String, String>> _filed = new HashMap<>();
	private static Object _filedData;

}
