package web.amfscp.claim.submission;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.json.JSONArray;

import standin.portal.Portal;
import standin.portal.Result;

import svc.amfscp.claim.submission.model.ClaimSubmission;
import svc.amfscp.claim.submission.service.ClaimSubmissionLocalServiceUtil;
import svc.amfscp.otp.service.OtpConfirmationLocalServiceUtil;

/**
 * Starts the portal stand-in with the sample data and drives the claim pages as budi or sari.
 */
public class ClaimTestUtil {

	public static final String SITE = "/group/customer";

	/**
	 * Stores a claim of budi made at createDate, as the jobs would have stored it.
	 */
	public static ClaimSubmission addClaim(
		long claimSubmissionId, String policyNo, String claimType, String type, String claimStatus, Date createDate) {

		ClaimSubmission claim = ClaimSubmissionLocalServiceUtil.createClaimSubmission(claimSubmissionId);

		claim.setClaimNo("CLAIM-TEST-" + claimSubmissionId);
		claim.setClaimStatus(claimStatus);
		claim.setClaimType(claimType);
		claim.setCreateBy(35001);
		claim.setCreateDate(createDate);
		claim.setInsuredName("Budi Santoso");
		claim.setPolicyNo(policyNo);
		claim.setType(type);

		return ClaimSubmissionLocalServiceUtil.updateClaimSubmission(claim);
	}

	/**
	 * A complete AMFS inpatient claim of budi's RLS policy 5001000101, then the given values.
	 */
	public static Map<String, String> amfsClaim(String authToken, String actionSave, String... namesAndValues) {
		Map<String, String> params = params(
			"sessionSource", "FORM", "policyNo", "5001000101", "claimType", "INPATIENT", "type", "AMFS", "planCode", "HSP01",
			"accountType", "SAVING", "insuredName", "Budi Santoso", "dobInsured", "12/05/1980", "hospitalName",
			"RS Medika Jakarta", "consultDate", "30/11/2026", "doctorName", "dr. Hadi", "reasonConsult", "High fever",
			"doctorAddress", "Jl. Kesehatan 1", "dateInInpatience", "01/12/2026", "diagnosisDate", "01/12/2026",
			"dateOutInpatience", "05/12/2026", "bankNm", "Bank Mandiri", "accountNo", "1230004567890", "accountName",
			"Budi Santoso", "branchName", "Sudirman", "stepDraft", "4", "actionSave", actionSave, "redirect",
			SITE + "/claim-form", "authToken", authToken);

		params.putAll(params(namesAndValues));

		return params;
	}

	/**
	 * The claim number that the day's counter gives the nth time today.
	 */
	public static String claimNo(int n) {
		return String.format("CLAIM-%s-%05d", new SimpleDateFormat("yyyyMMdd").format(new Date()), n);
	}

	/**
	 * Now, the given number of days ago.
	 */
	public static Date daysAgo(int days) {
		Calendar calendar = Calendar.getInstance();

		calendar.add(Calendar.DATE, -days);

		return calendar.getTime();
	}

	/**
	 * A bean property of a module object, which the bundle's class loader made.
	 */
	public static Object get(Object bean, String property) throws Exception {
		return bean.getClass().getMethod(
			"get" + Character.toUpperCase(property.charAt(0)) + property.substring(1)).invoke(bean);
	}

	/**
	 * The keys of the claim kinds in the JSON of loadPolicyResource.
	 */
	public static String keys(JSONArray jsonArray) throws Exception {
		List<String> keys = new ArrayList<>();

		for (int i = 0; i < jsonArray.length(); i++) {
			keys.add(jsonArray.getJSONObject(i).getString("key"));
		}

		return keys.toString();
	}

	/**
	 * The outbox entry of the step whose name holds the text, or null.
	 */
	public static File outbox(Result result, String text) {
		for (File file : result.outbox) {
			if (file.getName().contains(text)) {
				return file;
			}
		}

		return null;
	}

	/**
	 * Sends a code to the signed-in user and returns the code that waits for confirmation.
	 */
	public static String otp(String confirmationType) throws Exception {
		Portal.resource("ClaimAmfsPortlet", "generateOtpResource", params("confirmationType", confirmationType));

		return OtpConfirmationLocalServiceUtil.findByUserStatus(Portal.userId(), "DRAFT").getOtpCode();
	}

	/**
	 * The number of images in a TIFF file.
	 */
	public static int pages(File tiff) throws Exception {
		try (ImageInputStream imageInputStream = ImageIO.createImageInputStream(tiff)) {
			ImageReader imageReader = ImageIO.getImageReaders(imageInputStream).next();

			imageReader.setInput(imageInputStream);

			return imageReader.getNumImages(true);
		}
	}

	public static Map<String, String> params(String... namesAndValues) {
		Map<String, String> params = new LinkedHashMap<>();

		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.put(namesAndValues[i], namesAndValues[i + 1]);
		}

		return params;
	}

	public static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Signs the user in and returns the authToken of the claim submission page.
	 */
	public static String signIn(String screenName) throws Exception {
		Portal.signIn(screenName);

		return (String)Portal.openPage(SITE + "/claim-submission").attributes.get("authToken");
	}

	public static void start() throws Exception {
		Portal.start(new File("stubs/sample-data.json"));
	}

	/**
	 * Starts an AMFS inpatient claim on budi's RLS policy 5001000101 from the claim submission page.
	 */
	public static Result startClaim(String authToken) throws Exception {
		return Portal.action(
			"ClaimSubmissionPortlet", "submitFormAction",
			params(
				"policyNo", "5001000101", "claimType", "INPATIENT", "type", "AMFS", "redirect", SITE + "/claim-submission",
				"authToken", authToken),
			null);
	}

	/**
	 * Form files by field name, each one of stubs/files.
	 */
	public static Map<String, File> uploads(String... namesAndFiles) {
		Map<String, File> uploads = new LinkedHashMap<>();

		for (int i = 0; i < namesAndFiles.length; i += 2) {
			uploads.put(namesAndFiles[i], new File("stubs/files", namesAndFiles[i + 1]));
		}

		return uploads;
	}

}
