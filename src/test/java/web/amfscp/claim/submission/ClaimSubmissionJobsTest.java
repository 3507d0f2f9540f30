/*
 * Drives the claim pages as a signed-in customer and checks what each step renders, stores and
 * sends out. Each test first calls ClaimTestUtil.signIn, which opens the claim submission page to
 * get the authToken that later actions must carry. It then calls a portlet action, resource or
 * page and inspects the Result's view, attributes, redirect, messages and outbox files. setUp
 * restarts the portal with the sample data before every test, so each test starts from the same
 * stored state. Claims and OTP rows are read back through the service utilities to confirm what
 * was persisted.
 */
package web.amfscp.claim.submission;

import static web.amfscp.claim.submission.ClaimTestUtil.SITE;
import static web.amfscp.claim.submission.ClaimTestUtil.amfsClaim;
import static web.amfscp.claim.submission.ClaimTestUtil.claimNo;
import static web.amfscp.claim.submission.ClaimTestUtil.get;
import static web.amfscp.claim.submission.ClaimTestUtil.keys;
import static web.amfscp.claim.submission.ClaimTestUtil.otp;
import static web.amfscp.claim.submission.ClaimTestUtil.outbox;
import static web.amfscp.claim.submission.ClaimTestUtil.pages;
import static web.amfscp.claim.submission.ClaimTestUtil.params;
import static web.amfscp.claim.submission.ClaimTestUtil.read;
import static web.amfscp.claim.submission.ClaimTestUtil.signIn;
import static web.amfscp.claim.submission.ClaimTestUtil.startClaim;
import static web.amfscp.claim.submission.ClaimTestUtil.uploads;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import standin.portal.Portal;
import standin.portal.Result;

import svc.amfscp.claim.submission.model.ClaimDocument;
import svc.amfscp.claim.submission.model.ClaimSubmission;
import svc.amfscp.claim.submission.service.ClaimDocumentLocalServiceUtil;
import svc.amfscp.claim.submission.service.ClaimSubmissionLocalServiceUtil;
import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.otp.service.OtpConfirmationLocalServiceUtil;

/**
 * Jobs 1 to 8: the customer's way from the claim submission page to the success page.
 */
public class ClaimSubmissionJobsTest {

	@Before
	public void setUp() throws Exception {
		// Restarting before every test resets stored claims, which is why the first claim a test
		// creates is expected to take counter value 1.
		ClaimTestUtil.start();

		// The expected number is built from the date at setUp and counter 1, padded to five
		// digits, as in CLAIM-yyyyMMdd-00001.
		_claimNo = claimNo(1);
	}

	/**
	 * Opens a fresh form and checks the values filled in from the policy. It then saves a draft,
	 * reopens the form from the redirect and checks that every posted field comes back on the
	 * draft dto or as a page attribute.
	 */
	@Test
	public void testClaimForm() throws Exception {
		String authToken = signIn("budi");

		Result result = Portal.openPage(SITE + "/claim-form?sessionSource=FORM&policyNo=5001000101&claimType=INPATIENT&type=AMFS");

		Map<String, Object> attributes = result.attributes;

		Assert.assertEquals("/claim-form.jsp", result.view);
		Assert.assertEquals("HSP01", attributes.get("planCode"));
		Assert.assertEquals("SAVING", attributes.get("accountType"));
		Assert.assertEquals("Bank Mandiri", attributes.get("bankName"));
		Assert.assertEquals("1230004567890", attributes.get("accountNo"));
		Assert.assertEquals("Budi Santoso", attributes.get("accountName"));
		Assert.assertEquals("Jl. Jend. Sudirman No. 12 Karet Semanggi Setiabudi Jakarta Selatan 12930", attributes.get("insuredAddress"));

		// Index 1 is the second insured person on the policy. get reads the property by reflection
		// because the bean's class comes from the module's class loader.
		Object insured = ((List<?>)attributes.get("listInsured")).get(1);

		Assert.assertEquals("Ratna Ayu Santoso", get(insured, "insuredName"));
		Assert.assertEquals("09/03/1985", get(insured, "insuredDob"));
		Assert.assertEquals("Itemised bill of the stay", attributes.get("docToggle3"));
		Assert.assertEquals("Insured's ID card or passport", attributes.get("docToggle6"));

		// The trailing name-value pair is added on top of the complete claim that amfsClaim
		// builds.
		Map<String, String> claim = amfsClaim(authToken, "DRAFT", "reasonLateSubmission", "Away on duty");

		// The draft is saved without uploads, and its redirect is opened so that the form renders
		// again in DRAFT mode.
		result = Portal.openPage(Portal.action("ClaimAmfsPortlet", "submitClaimAction", claim, null).redirect);

		attributes = result.attributes;

		Assert.assertEquals("DRAFT", attributes.get("sessionSource"));
		Assert.assertEquals(_claimNo, attributes.get("claimNo"));
		// currentDraft repeats the stepDraft value 4 that amfsClaim posts.
		Assert.assertEquals("4", attributes.get("currentDraft"));

		Object dto = attributes.get("dto");

		for (String name : new String[] {
				"hospitalName", "consultDate", "doctorName", "reasonConsult", "doctorAddress", "dateInInpatience",
				"diagnosisDate", "dateOutInpatience", "reasonLateSubmission", "branchName"}) {

			// The field name is the assertion message, so a failure names the field that differs.
			Assert.assertEquals(name, claim.get(name), get(dto, name));
		}

		// These dto properties have names different from the posted parameters, so each is matched
		// by hand, e.g. dto bankName against parameter bankNm.
		Assert.assertEquals(claim.get("bankNm"), get(dto, "bankName"));
		Assert.assertEquals(claim.get("accountNo"), get(dto, "bankAccountNumber"));
		Assert.assertEquals(claim.get("accountName"), get(dto, "bankAccountName"));

		// Each pair is a page attribute and the posted parameter it must repeat. For example,
		// attribute insuredDob is checked against parameter dobInsured.
		String[][] fields = {
			{"insuredName", "insuredName"}, {"insuredDob", "dobInsured"}, {"planCode", "planCode"},
			{"accountType", "accountType"}, {"bankName", "bankNm"}, {"accountNo", "accountNo"}, {"accountName", "accountName"}
		};

		for (String[] field : fields) {
			Assert.assertEquals(field[0], claim.get(field[1]), attributes.get(field[0]));
		}
	}

	/**
	 * loadPolicyResource answers with JSON holding a status flag, the policy's claim type and the
	 * claim kinds it offers.
	 */
	@Test
	public void testClaimKinds() throws Exception {
		signIn("budi");

		Result result = Portal.resource("ClaimSubmissionPortlet", "loadPolicyResource", params("policyNo", "5001000101"));

		JSONObject jsonObject = new JSONObject(result.body);

		Assert.assertTrue(jsonObject.getBoolean("status"));
		Assert.assertEquals("AMFS", jsonObject.getString("claimType"));

		// HSP01 gives inpatient and outpatient, CI01 of the premium breakdown critical illness

		JSONArray jsonArray = jsonObject.getJSONArray("listClaimType");

		// keys collects the key of each entry in array order, so this assertion also fixes the
		// order of the kinds.
		Assert.assertEquals("[CRITICAL_ILLNESS, INPATIENT, OUTPATIENT]", keys(jsonArray));
		Assert.assertEquals("Critical Illness", jsonArray.getJSONObject(0).getString("value"));
	}

	/**
	 * The submission page lists the user's policies in force and exposes the authToken that signIn
	 * reads.
	 */
	@Test
	public void testClaimSubmissionPage() throws Exception {
		Portal.signIn("budi");

		Result result = Portal.openPage(SITE + "/claim-submission");

		List<String> policyNos = new ArrayList<>();

		for (Object policyDto : (List<?>)result.attributes.get("listPolicy")) {
			policyNos.add(((PolicyDto)policyDto).getPolicyNumber());
		}

		// 5001000103 has lapsed

		Assert.assertEquals("/view.jsp", result.view);
		// Order matters: the lapsed third policy is absent and the other two keep this order.
		Assert.assertEquals(Arrays.asList("5001000101", "5001000102"), policyNos);
		Assert.assertNotNull(result.attributes.get("authToken"));
	}

	/**
	 * Each generateOtpResource call leaves a code with status DRAFT for the user and sends it by
	 * the chosen channel. The code is read from the store so that the message can be checked
	 * against it.
	 */
	@Test
	public void testGenerateOtp() throws Exception {
		signIn("budi");

		Result result = Portal.resource("ClaimAmfsPortlet", "generateOtpResource", params("confirmationType", "SMS"));

		String otpCode = OtpConfirmationLocalServiceUtil.findByUserStatus(Portal.userId(), "DRAFT").getOtpCode();

		// The regex allows exactly six digits, so a shorter, longer or non-numeric code fails,
		// with the code as the message.
		Assert.assertTrue(otpCode, otpCode.matches("[0-9]{6}"));
		Assert.assertEquals("{\"status\":true}", result.body.trim());
		Assert.assertEquals(
			"To: 6281234567890\n\nYour claim confirmation code is " + otpCode + ". Do not share it with anyone.\n",
			read(outbox(result, "sms-6281234567890")));

		// otpCode is read again after the EMAIL request, so the mail is checked against the code
		// now waiting.
		result = Portal.resource("ClaimAmfsPortlet", "generateOtpResource", params("confirmationType", "EMAIL"));

		otpCode = OtpConfirmationLocalServiceUtil.findByUserStatus(Portal.userId(), "DRAFT").getOtpCode();

		String mail = read(outbox(result, "mail-budi@example.com"));

		Assert.assertTrue(mail, mail.startsWith("Subject: Konfirmasi OTP Untuk Pengajuan Klaim\n"));
		Assert.assertTrue(mail, mail.contains("<b>" + otpCode + "</b>"));
	}

	/**
	 * Saving a draft with two uploads stores the claim as DRAFT and records which mandatory
	 * documents were supplied. The action redirects back to the form in DRAFT mode with the new
	 * claim number.
	 */
	@Test
	public void testSaveDraft() throws Exception {
		String authToken = signIn("budi");

		Result result = Portal.action(
			"ClaimAmfsPortlet", "submitClaimAction", amfsClaim(authToken, "DRAFT"),
			uploads("doc1", "sample.pdf", "doc2", "sample.jpg"));

		Assert.assertEquals(
			SITE + "/claim-form?sessionSource=DRAFT&policyNo=5001000101&claimType=INPATIENT&type=AMFS&claimNo=" + _claimNo,
			result.redirect);
		Assert.assertTrue(result.messages.contains("success-save-draft"));

		ClaimSubmission claim = ClaimSubmissionLocalServiceUtil.findByClaimNo(_claimNo);

		Assert.assertEquals("DRAFT", claim.getClaimStatus());
		Assert.assertEquals("AMFS", claim.getClaimType());
		Assert.assertEquals("INPATIENT", claim.getType());
		Assert.assertEquals("RS Medika Jakarta", claim.getHospitalName());

		StringBuilder existDocs = new StringBuilder();

		// existDocs joins the existDoc flag of each mandatory (option M) document. Uploads doc1
		// and doc2 give Y for the first two, and the other four give N.
		for (ClaimDocument claimDocument : ClaimDocumentLocalServiceUtil.findByDocumentOption(claim.getClaimSubmissionId(), "M")) {
			existDocs.append(claimDocument.getExistDoc());
		}

		// RLS takes documents as TIFF

		Assert.assertEquals("YYNNNN", existDocs.toString());
		Assert.assertTrue(outbox(result, "document-1_sample").getName().endsWith(".tiff"));
		Assert.assertTrue(outbox(result, "document-2_sample").getName().endsWith(".tiff"));
		// The outbox entry for CREATE of this submission id shows that the draft save was audited.
		Assert.assertNotNull(outbox(result, "audit-ClaimSubmission-" + claim.getClaimSubmissionId() + "-CREATE"));
	}

	@Test
	public void testStartClaim() throws Exception {
		String authToken = signIn("budi");

		Result result = startClaim(authToken);

		Assert.assertEquals(SITE + "/claim-form?sessionSource=FORM&policyNo=5001000101&claimType=INPATIENT&type=AMFS", result.redirect);
		Assert.assertTrue(result.errors.isEmpty());
	}

	/**
	 * Submitting with an emailed code moves the claim to SUBMIT and uses up the waiting OTP. It
	 * also sends the claim record, the documents and the mails. otp runs as an argument before the
	 * action, so the code exists when the action checks it.
	 */
	@Test
	public void testSubmitClaim() throws Exception {
		String authToken = signIn("budi");

		Result result = Portal.action(
			"ClaimAmfsPortlet", "submitClaimAction", amfsClaim(authToken, "SUBMIT", "inputOtp", otp("EMAIL")),
			uploads("doc1", "sample.pdf"));

		Assert.assertEquals(SITE + "/success-claim", result.redirect);
		Assert.assertEquals("SUBMIT", ClaimSubmissionLocalServiceUtil.findByClaimNo(_claimNo).getClaimStatus());
		// Once the code has been used, no OTP with status DRAFT is left for the user.
		Assert.assertNull(OtpConfirmationLocalServiceUtil.findByUserStatus(Portal.userId(), "DRAFT"));
		Assert.assertTrue(read(outbox(result, "rls-claim-IB_RC_001_" + _claimNo)).contains("\"status\": \"Submitted\""));
		Assert.assertNotNull(outbox(result, "rls-document-" + _claimNo + "-CLMID1UNCLS-Surat_Keterangan_Dokter1_"));

		// the claim PDF: the report page, then the statement page

		File pdf = outbox(result, "document-" + _claimNo);

		// try-with-resources closes the loaded PDF even when an assertion fails.
		try (PDDocument pdDocument = PDDocument.load(pdf)) {
			PDFTextStripper pdfTextStripper = new PDFTextStripper();

			// Setting only the end page restricts extraction to page 1. Start and end are later
			// both set to 2 to read the second page alone.
			pdfTextStripper.setEndPage(1);

			Assert.assertEquals(2, pdDocument.getNumberOfPages());
			Assert.assertTrue(pdfTextStripper.getText(pdDocument).contains("RS Medika Jakarta"));

			pdfTextStripper.setStartPage(2);
			pdfTextStripper.setEndPage(2);

			Assert.assertTrue(pdfTextStripper.getText(pdDocument).startsWith("STATEMENT AND POWER OF ATTORNEY"));
		}

		// the claim form goes to RLS as a TIFF of its two pages

		File tiff = outbox(result, "rls-document-" + _claimNo + "-CLMID1UNCLS-Formulir_Pengajuan_Klaim_");

		Assert.assertTrue(tiff.getName().endsWith(".tiff"));
		// pages counts the images in the TIFF, one per page of the two-page claim PDF.
		Assert.assertEquals(2, pages(tiff));

		Assert.assertTrue(read(outbox(result, "mail-amfs-claims@example.com")).contains(_claimNo));
		Assert.assertTrue(read(outbox(result, "mail-budi@example.com")).contains("Attachment: " + _claimNo + "_"));
	}

	/**
	 * Submits by SMS code, then follows the redirect to check what the success page shows.
	 */
	@Test
	public void testSuccessPage() throws Exception {
		String authToken = signIn("budi");

		Result result = Portal.action(
			"ClaimAmfsPortlet", "submitClaimAction", amfsClaim(authToken, "SUBMIT", "inputOtp", otp("SMS")), null);

		result = Portal.openPage(result.redirect);

		String url = (String)result.attributes.get("url");

		Assert.assertEquals("/success-claim.jsp", result.view);
		Assert.assertEquals(_claimNo, result.attributes.get("claimNo"));
		Assert.assertEquals(true, result.attributes.get("isRLS"));
		// The download link must sit under the documents path, contain the claim number followed
		// by an underscore and end with the download flag.
		Assert.assertTrue(url, url.startsWith("/documents/20126/") && url.contains("/" + _claimNo + "_") && url.endsWith("?download=true"));
		Assert.assertEquals(SITE + "/claim-submission", result.attributes.get("closeUrl"));

		// the claim number shows once

		Assert.assertEquals(SITE + "/", Portal.openPage(SITE + "/success-claim").redirect);
	}

	/**
	 * Set in setUp, this is the claim number that the first claim made in each test is expected to
	 * receive.
	 */
	private String _claimNo;

}
