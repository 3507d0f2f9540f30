/*
 * Checks the rules behind the claim jobs through Portal. These cover the claim kinds a policy
 * offers, claim numbering, report paging and order, saving drafts and expiring them, and ownership
 * and auth token checks. They also cover how redirects are kept, duplicate detection, refusals by
 * the back end, and OTP checks. Most tests sign a test user in and send the claim action a full
 * form from amfsClaim or _ahsClaim, changing only the values under test. They then inspect the
 * redirect, messages, errors and outbox of the Result, or the stored claims.
 */
package web.amfscp.claim.submission;

import static web.amfscp.claim.submission.ClaimTestUtil.SITE;
import static web.amfscp.claim.submission.ClaimTestUtil.addClaim;
import static web.amfscp.claim.submission.ClaimTestUtil.amfsClaim;
import static web.amfscp.claim.submission.ClaimTestUtil.claimNo;
import static web.amfscp.claim.submission.ClaimTestUtil.daysAgo;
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

import com.liferay.counter.kernel.service.CounterLocalServiceUtil;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import standin.portal.DataFile;
import standin.portal.Portal;
import standin.portal.Result;

import svc.amfscp.claim.submission.model.ClaimDocument;
import svc.amfscp.claim.submission.model.ClaimSubmission;
import svc.amfscp.claim.submission.service.ClaimDocumentLocalServiceUtil;
import svc.amfscp.claim.submission.service.ClaimSubmissionLocalServiceUtil;
import svc.amfscp.otp.service.OtpConfirmationLocalServiceUtil;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
public class ClaimRulesTest {

	@Before
	public void setUp() throws Exception {
		ClaimTestUtil.start();
	}

	@Test
	public void testClaimKindsOfAMFSAndAHSProducts() throws Exception {
		signIn("sari");

		// The policy loads with the second claim type and both inpatient and outpatient kinds.
		// DataFile holds the policy data the resource reads, and the second load sees the change
		// made to it, so nothing from the first load is reused.
		JSONObject jsonObject = _loadPolicy("7002000201");

		Assert.assertEquals("AHS", jsonObject.getString("claimType"));
		Assert.assertEquals("[INPATIENT, OUTPATIENT]", keys(jsonObject.getJSONArray("listClaimType")));

		// with an AMFS product in the premium breakdown, AMFS wins and the AHS benefits go

		DataFile.policy("7002000201").getJSONObject("premiumBreakdown").getJSONObject("AgSa_InsurancePolicy_Type").getJSONArray(
			"isAssociatedWithLifeInsuranceProduct").put(new JSONObject().put("planCd", "HSP02"));

		jsonObject = _loadPolicy("7002000201");

		Assert.assertEquals("AMFS", jsonObject.getString("claimType"));
		Assert.assertEquals("[INPATIENT]", keys(jsonObject.getJSONArray("listClaimType")));
	}

	@Test
	public void testClaimKindsRefused() throws Exception {
		// The two refusals differ in shape. Another user's policy comes back as a status of false,
		// while the signed-in user's lapsed policy comes back as an empty object, so a caller has
		// to handle both.
		signIn("budi");

		// sari's policy, then budi's lapsed policy

		Assert.assertEquals("{\"status\":false}", _loadPolicy("7002000201").toString());
		Assert.assertEquals(0, _loadPolicy("5001000103").length());
	}

	@Test
	public void testClaimNo() throws Exception {
		// A claim number is CLAIM-, today's date as yyyyMMdd, and a five-digit counter kept per
		// prefix. Yesterday's counter at 7 has no effect, so today's first number ends 00001.
		// Adding 40 then takes today's counter from 1 to 41, and the next number ends 00042.
		String today = "CLAIM-" + new SimpleDateFormat("yyyyMMdd").format(new Date());

		CounterLocalServiceUtil.increment("CLAIM-" + new SimpleDateFormat("yyyyMMdd").format(daysAgo(1)), 7);

		Assert.assertEquals(today + "-00001", Portal.call(_CLAIM_SUBMISSION_UTIL, "generateClaimNo"));

		CounterLocalServiceUtil.increment(today, 40);

		Assert.assertEquals(today + "-00042", Portal.call(_CLAIM_SUBMISSION_UTIL, "generateClaimNo"));
	}

	@Test
	public void testClaimReportCSVWithoutData() throws Exception {
		signIn("budi");

		// The claim made today lies outside the period asked for. The CSV therefore holds only its
		// header and one placeholder row of dashes, with No data available in the type column.
		addClaim(1, "5001000101", "AMFS", "INPATIENT", "SUBMIT", daysAgo(0));

		Result result = Portal.resource(
			"ClaimReportPortlet", "claimReportCSVResource", params("fromDate", "01-01-2000", "toDate", "31-12-2000"));

		Assert.assertEquals("\"-\",\"-\",\"No data available\",\"-\",\"-\"", result.body.split("\n")[1]);
	}

	@Test
	public void testClaimReportPagingAndOrder() throws Exception {
		signIn("budi");

		// Sorted by policy number descending or by create date ascending, these three claims both
		// run 1, 3, 2. Column 1 is the policy number and column 0 the create date.
		addClaim(1, "5001000103", "AMFS", "INPATIENT", "SUBMIT", daysAgo(3));
		addClaim(2, "5001000101", "AMFS", "INPATIENT", "SUBMIT", daysAgo(1));
		addClaim(3, "5001000102", "AMFS", "INPATIENT", "SUBMIT", daysAgo(2));

		// policy number descending, the second row

		JSONObject jsonObject = _report("1", "1", "1", "desc");

		// iTotalRecords counts all three claims in the period, not the single row on the page.
		Assert.assertEquals(3, jsonObject.getInt("iTotalRecords"));
		// Start 1 with length 1 picks the second row, claim 3; further down, start 0 with length 2
		// picks claims 1 and 3.
		Assert.assertEquals("[CLAIM-TEST-3]", _claimNos(jsonObject));

		// create date ascending, the first two rows

		Assert.assertEquals("[CLAIM-TEST-1, CLAIM-TEST-3]", _claimNos(_report("0", "2", "2", "asc")));
	}

	@Test
	public void testDocumentThatCannotBeStored() throws Exception {
		String authToken = signIn("budi");

		// a file name too long for a title of the document library

		File dir = Files.createTempDirectory("upload").toFile();
		// The name is 240 letters plus .jpg, 244 characters in all. The content is copied from a
		// real sample image, so only the name is out of the ordinary.
		File file = new File(dir, String.join("", Collections.nCopies(240, "a")) + ".jpg");

		Files.copy(new File("stubs/files/sample.jpg").toPath(), file.toPath());

		Result result = Portal.action(
			"ClaimAmfsPortlet", "submitClaimAction", amfsClaim(authToken, "DRAFT"), Collections.singletonMap("doc1", file));

		// The save fails as a whole: failed-claim is set and the draft success message is not.
		Assert.assertTrue(result.errors.contains("failed-claim"));
		Assert.assertFalse(result.messages.contains("success-save-draft"));

		// the same file for a draft that was saved before (its page shows the messages so far)

		Portal.openPage(Portal.action("ClaimAmfsPortlet", "submitClaimAction", amfsClaim(authToken, "DRAFT"), null).redirect);

		// The failed first save used up the first claim number, so the draft saved without a file
		// carries the second.
		ClaimSubmission claim = ClaimSubmissionLocalServiceUtil.findByClaimNo(claimNo(2));

		// The draft is sent back as coming from the DRAFT source with its claim number. Each
		// stored document's ID is passed under claimDocumentId followed by its document code.
		Map<String, String> params = amfsClaim(authToken, "DRAFT", "sessionSource", "DRAFT", "claimNo", claim.getClaimNo());

		for (ClaimDocument claimDocument : ClaimDocumentLocalServiceUtil.findByClaimSubmissionId(claim.getClaimSubmissionId())) {
			params.put("claimDocumentId" + claimDocument.getDocumentCode(), String.valueOf(claimDocument.getClaimDocumentId()));
		}

		result = Portal.action("ClaimAmfsPortlet", "submitClaimAction", params, Collections.singletonMap("doc1", file));

		// Removed before the assertions, so a failing check does not leave the temporary file or
		// folder behind.
		file.delete();
		dir.delete();

		Assert.assertTrue(result.errors.contains("failed-claim"));
		Assert.assertFalse(result.messages.contains("success-save-draft"));
	}

	@Test
	public void testDraftsAndClaimsWithoutDates() throws Exception {
		String authToken = signIn("budi");

		// an outpatient claim has no stay, and the insured's date of birth is not chosen yet

		Result result = Portal.action(
			"ClaimAmfsPortlet", "submitClaimAction",
			amfsClaim(
				authToken, "DRAFT", "claimType", "OUTPATIENT", "dobInsured", "", "dateInInpatience", "", "diagnosisDate", "",
				"dateOutInpatience", ""),
			null);

		Assert.assertTrue(result.messages.contains("success-save-draft"));
		// Opening the redirect shows the draft under the first claim number, so the blank dates
		// did not stop the save.
		Assert.assertEquals(claimNo(1), Portal.openPage(result.redirect).attributes.get("claimNo"));

		// A submission for the second policy, with plan HSP02, a credit card account, the
		// outpatient kind and blank stay dates, passes with an SMS code and lands on the success
		// page.
		result = Portal.action(
			"ClaimAmfsPortlet", "submitClaimAction",
			amfsClaim(
				authToken, "SUBMIT", "policyNo", "5001000102", "planCode", "HSP02", "accountType", "CREDITCARD", "claimType",
				"OUTPATIENT", "dateInInpatience", "", "diagnosisDate", "", "dateOutInpatience", "", "inputOtp", otp("SMS")),
			null);

		Assert.assertEquals(SITE + "/success-claim", result.redirect);

		// an AHS outpatient draft before its treatment date

		result = Portal.action("ClaimAmfsPortlet", "submitClaimAction", _ahsClaim(signIn("sari"), "DRAFT", "claimType", "OUTPATIENT"), null);

		Assert.assertTrue(result.messages.contains("success-save-draft"));
	}

	@Test
	public void testDraftStepKeptAtMaximum() throws Exception {
		String authToken = signIn("budi");

		// The first save records draft step 5.
		Portal.action("ClaimAmfsPortlet", "submitClaimAction", amfsClaim(authToken, "DRAFT", "stepDraft", "5"), null);

		ClaimSubmission claim = ClaimSubmissionLocalServiceUtil.findByClaimNo(claimNo(1));

		Map<String, String> params = amfsClaim(
			authToken, "DRAFT", "sessionSource", "DRAFT", "claimNo", claim.getClaimNo(), "stepDraft", "4");

		for (ClaimDocument claimDocument : ClaimDocumentLocalServiceUtil.findByClaimSubmissionId(claim.getClaimSubmissionId())) {
			params.put("claimDocumentId" + claimDocument.getDocumentCode(), String.valueOf(claimDocument.getClaimDocumentId()));
		}

		// Saving the same draft again with step 4 keeps 5, so going back a step in the form does
		// not lower the stored step.
		Result result = Portal.action("ClaimAmfsPortlet", "submitClaimAction", params, null);

		Assert.assertTrue(result.messages.contains("success-save-draft"));
		Assert.assertEquals("5", ClaimSubmissionLocalServiceUtil.findByClaimNo(claim.getClaimNo()).getDraftStep());
	}

	@Test
	public void testExpiryDaysOfDrafts() throws Exception {
		// Two drafts aged eight and six days, and a submitted claim aged thirty days.
		addClaim(1, "5001000101", "AMFS", "INPATIENT", "DRAFT", daysAgo(8));
		addClaim(2, "5001000101", "AMFS", "OUTPATIENT", "DRAFT", daysAgo(6));
		addClaim(3, "5001000102", "AMFS", "INPATIENT", "SUBMIT", daysAgo(30));

		// The second parameter group is taken by position, so checking its code guards against
		// data where the groups moved. Its first parameter is the number of days a draft is kept.
		JSONObject group = DataFile.array("parameterGroups").getJSONObject(1);

		Assert.assertEquals("CLAIM-HOUSEKEEPING-SCHEDULER", group.getString("code"));

		group.getJSONArray("parameters").getJSONObject(0).put("value", "30");

		Portal.fireScheduler();

		// With 30 days nothing is removed: the drafts are 8 and 6 days old, and the submitted
		// claim is not a draft at all.
		Assert.assertEquals(3, ClaimSubmissionLocalServiceUtil.getListClaim(null, null, -1, -1, null).size());

		// with no parameter drafts are kept 7 days; submitted claims stay

		group.put("parameters", new JSONArray());

		Portal.fireScheduler();

		List<String> claimNos = new ArrayList<>();

		for (ClaimSubmission claim : ClaimSubmissionLocalServiceUtil.getListClaim(null, null, -1, -1, null)) {
			claimNos.add(claim.getClaimNo());
		}

		// With the default of 7 days only the eight-day draft goes. Newest first, the list keeps
		// the six-day draft and the thirty-day submitted claim.
		Assert.assertEquals(Arrays.asList("CLAIM-TEST-2", "CLAIM-TEST-3"), claimNos);
	}

	@Test
	public void testForgedAuthToken() throws Exception {
		signIn("budi");

		// A wrong auth token, both when starting a claim and on the claim action, renders
		// /error.jsp.
		Result result = startClaim("forged");

		Assert.assertEquals(Arrays.asList("/error.jsp"), result.renderParameters.get("mvcPath"));

		result = Portal.action("ClaimAmfsPortlet", "submitClaimAction", amfsClaim("forged", "DRAFT"), uploads("doc1", "sample.pdf"));

		Assert.assertEquals(Arrays.asList("/error.jsp"), result.renderParameters.get("mvcPath"));
		// Nothing was stored and the outbox is empty, so the token check comes before the upload
		// is stored or anything is sent.
		Assert.assertTrue(ClaimSubmissionLocalServiceUtil.getListClaim(null, null, -1, -1, null).isEmpty());
		Assert.assertTrue(result.outbox.isEmpty());
	}

	@Test
	public void testPoliciesAndClaimsOfOthers() throws Exception {
		String authToken = signIn("budi");

		// sari's policy: no form and no claim for budi

		Result result = Portal.openPage(SITE + "/claim-form?sessionSource=FORM&policyNo=7002000201&claimType=INPATIENT&type=AHS");

		// Opening the form for another user's policy leaves the insured list and the account
		// number unset.
		Assert.assertNull(result.attributes.get("listInsured"));
		Assert.assertNull(result.attributes.get("accountNo"));

		result = Portal.action(
			"ClaimAmfsPortlet", "submitClaimAction", amfsClaim(authToken, "DRAFT", "policyNo", "7002000201"), null);

		// Saving a draft for that policy fails as well.
		Assert.assertTrue(result.errors.contains("failed-claim"));

		// budi's draft: sari neither learns its number nor changes it

		ClaimSubmission claim = addClaim(1, "5001000101", "AMFS", "INPATIENT", "DRAFT", daysAgo(0));

		claim.setDraftStep("4");

		ClaimSubmissionLocalServiceUtil.updateClaimSubmission(claim);

		authToken = signIn("sari");

		// The second user picks the first user's policy on the submission form. The page that
		// follows shows no claim number, so another user's open draft is not revealed.
		Portal.action(
			"ClaimSubmissionPortlet", "submitFormAction",
			params(
				"policyNo", "5001000101", "claimType", "INPATIENT", "type", "AMFS", "redirect", SITE + "/claim-submission",
				"authToken", authToken),
			null);

		Assert.assertNull(Portal.openPage(SITE + "/claim-submission").attributes.get("claimNo"));

		result = Portal.action(
			"ClaimAmfsPortlet", "submitClaimAction", _ahsClaim(authToken, "DRAFT", "sessionSource", "DRAFT", "claimNo", "CLAIM-TEST-1"),
			null);

		// Naming that draft's number on a save from the second user fails. There is still one
		// claim, and it keeps its original claim type, so it was not overwritten.
		Assert.assertTrue(result.errors.contains("failed-claim"));
		Assert.assertEquals(1, ClaimSubmissionLocalServiceUtil.getListClaim(null, null, -1, -1, null).size());
		Assert.assertEquals("AMFS", ClaimSubmissionLocalServiceUtil.findByClaimNo("CLAIM-TEST-1").getClaimType());
	}

	@Test
	public void testRedirectsStayOnThePortal() throws Exception {
		String authToken = signIn("budi");

		addClaim(1, "5001000101", "AMFS", "INPATIENT", "DRAFT", daysAgo(0));

		Result result = Portal.action(
			"ClaimSubmissionPortlet", "submitFormAction",
			params(
				"policyNo", "5001000101", "claimType", "INPATIENT", "type", "AMFS", "redirect", "https://example.org/claims",
				"authToken", authToken),
			null);

		// A redirect parameter that points at an outside host is replaced by the portal's own root
		// address.
		Assert.assertEquals("http://localhost:8080", result.redirect);

		// a date in the wrong format fails the action

		result = Portal.action(
			"ClaimAmfsPortlet", "submitClaimAction",
			amfsClaim(authToken, "DRAFT", "dobInsured", "1980-05-12", "redirect", "https://example.org/claims"), null);

		// A date of birth given year first with dashes, instead of day/month/year, fails the save,
		// and the outside redirect is still replaced.
		Assert.assertEquals("http://localhost:8080", result.redirect);
		Assert.assertTrue(result.errors.contains("failed-claim"));
	}

	@Test
	public void testStartClaimWithOpenDraft() throws Exception {
		String authToken = signIn("budi");

		addClaim(1, "5001000101", "AMFS", "INPATIENT", "DRAFT", daysAgo(0));

		Result result = startClaim(authToken);

		// With an open draft for the policy, starting a claim sends the user to the submission
		// page.
		Assert.assertEquals(SITE + "/claim-submission", result.redirect);

		// the page shows the draft's number and the error once

		result = Portal.openPage(result.redirect);

		Assert.assertEquals("CLAIM-TEST-1", result.attributes.get("claimNo"));
		Assert.assertTrue(result.errors.contains("already-submission"));

		result = Portal.openPage(SITE + "/claim-submission");

		// A second opening shows neither the number nor the error, so both are kept for one view
		// only.
		Assert.assertNull(result.attributes.get("claimNo"));
		Assert.assertTrue(result.errors.isEmpty());
	}

	@Test
	public void testAHSDraftReadsBack() throws Exception {
		// The reference flag, the referrer and the referral date are added on top of a full draft
		// form.
		Map<String, String> params = _ahsClaim(
			signIn("sari"), "DRAFT", "isReference", "true", "referName", "dr. Anton", "referDate", "02/12/2026");

		Result result = Portal.action("ClaimAmfsPortlet", "submitClaimAction", params, null);

		// The page behind the redirect carries the saved draft as its dto attribute. Each value
		// checked comes back as the same string that was sent, dates included.
		Object dto = Portal.openPage(result.redirect).attributes.get("dto");

		Assert.assertEquals("true", get(dto, "isReference"));

		for (String name : new String[] {"referName", "referDate", "inpatienceDate", "inpatienceHospitalName", "claimReason"}) {
			Assert.assertEquals(name, params.get(name), get(dto, name));
		}
	}

	@Test
	public void testSubmitAHSClaim() throws Exception {
		// A fresh email OTP is requested and sent with the submission.
		Map<String, String> params = _ahsClaim(signIn("sari"), "SUBMIT", "inputOtp", otp("EMAIL"));

		Result result = Portal.action("ClaimAmfsPortlet", "submitClaimAction", params, uploads("doc1", "sample.pdf"));

		Assert.assertEquals(SITE + "/success-claim", result.redirect);
		// Each sent document is found by a name built from the claim number, a document code and a
		// title.
		Assert.assertNotNull(outbox(result, "ahs-document-" + claimNo(1) + "-DOCSTM-Formulir Surat Keterangan Dokter1 "));
		// The claims mailbox gets a mail that quotes the new claim number.
		Assert.assertTrue(read(outbox(result, "mail-ahs-claims@example.com")).contains(claimNo(1)));

		// the claim PDF in Indonesian, as it is

		try (PDDocument pdDocument = PDDocument.load(outbox(result, "ahs-document-" + claimNo(1) + "-CLMFRM-"))) {
			PDFTextStripper pdfTextStripper = new PDFTextStripper();

			// Text is read from page 2 onward, which must start with the heading checked below.
			pdfTextStripper.setStartPage(2);

			Assert.assertEquals(2, pdDocument.getNumberOfPages());
			Assert.assertTrue(pdfTextStripper.getText(pdDocument).startsWith("PERNYATAAN DAN KUASA"));
		}

		// the same doctor's statement for another stay: the AHS service refuses a duplicate

		params.put("inpatienceDate", "10/12/2026");
		// Only the stay dates and the OTP change from the accepted submission.
		params.put("inpatienceOutDate", "12/12/2026");
		params.put("inputOtp", otp("EMAIL"));

		result = Portal.action("ClaimAmfsPortlet", "submitClaimAction", params, uploads("doc1", "sample.pdf"));

		// The refused submission returns to the submission page. It stores no second claim and no
		// documents under submission ID 2, and the page shows the duplicate error.
		Assert.assertEquals(SITE + "/claim-submission", result.redirect);
		Assert.assertNull(ClaimSubmissionLocalServiceUtil.findByClaimNo(claimNo(2)));
		Assert.assertTrue(ClaimDocumentLocalServiceUtil.findByClaimSubmissionId(2).isEmpty());
		Assert.assertTrue(Portal.openPage(result.redirect).errors.contains("error-duplicate-claim"));
	}

	@Test
	public void testSubmitDMTMClaim() throws Exception {
		String authToken = signIn("budi");

		Result result = Portal.action(
			"ClaimAmfsPortlet", "submitClaimAction",
			amfsClaim(
				authToken, "SUBMIT", "policyNo", "5001000102", "planCode", "HSP02", "accountType", "CREDITCARD", "inputOtp",
				otp("EMAIL")),
			uploads("doc1", "sample.pdf"));

		Assert.assertEquals(SITE + "/success-claim", result.redirect);
		// For this plan nothing is written under the rls-claim name, yet the documents still go
		// out under rls-document names. The claim form among them has two pages.
		Assert.assertNull(outbox(result, "rls-claim"));
		Assert.assertNotNull(outbox(result, "rls-document-" + claimNo(1) + "-CLMID1UNCLS-Surat_Keterangan_Dokter1_"));
		Assert.assertEquals(2, pages(outbox(result, "rls-document-" + claimNo(1) + "-CLMID1UNCLS-Formulir_Pengajuan_Klaim_")));

		// a credit card account adds the savings book to the documents

		ClaimSubmission claim = ClaimSubmissionLocalServiceUtil.findByClaimNo(claimNo(1));

		// Seven documents carry option M after this submission, and the success page sets isRLS to
		// false.
		Assert.assertEquals(7, ClaimDocumentLocalServiceUtil.findByDocumentOption(claim.getClaimSubmissionId(), "M").size());
		Assert.assertEquals(false, Portal.openPage(result.redirect).attributes.get("isRLS"));
	}

	@Test
	public void testSubmitDuplicateClaim() throws Exception {
		ClaimSubmission claim = addClaim(1, "5001000101", "AMFS", "INPATIENT", "SUBMIT", daysAgo(3));

		// The stored claim is a submitted inpatient claim of the same policy whose stay starts on
		// a fixed day. The new form from amfsClaim is expected to be taken as its duplicate.
		claim.setDateInInpatience(new SimpleDateFormat("dd/MM/yyyy").parse("01/12/2026"));

		ClaimSubmissionLocalServiceUtil.updateClaimSubmission(claim);

		String authToken = signIn("budi");

		Result result = Portal.action(
			"ClaimAmfsPortlet", "submitClaimAction", amfsClaim(authToken, "SUBMIT", "inputOtp", otp("EMAIL")),
			uploads("doc1", "sample.pdf"));

		// The duplicate is turned away first: the user returns to the submission page, there is
		// still one claim, nothing is sent, and the page shows the duplicate error.
		Assert.assertEquals(SITE + "/claim-submission", result.redirect);
		Assert.assertEquals(1, ClaimSubmissionLocalServiceUtil.getListClaim(null, null, -1, -1, null).size());
		Assert.assertTrue(result.outbox.isEmpty());
		Assert.assertTrue(Portal.openPage(result.redirect).errors.contains("error-duplicate-claim"));
	}

	@Test
	public void testSubmitRefusedByBackEnd() throws Exception {
		String authToken = signIn("budi");

		// RLS rejects a stay that ends before it starts

		Result result = Portal.action(
			"ClaimAmfsPortlet", "submitClaimAction",
			amfsClaim(authToken, "SUBMIT", "dateInInpatience", "06/12/2026", "inputOtp", otp("EMAIL")), null);

		// The refusal returns the user to the draft's form with error-submit-claim. The claim
		// stays stored as a DRAFT, the back end's Rejected reply is in the outbox, and no
		// documents were sent after it.
		Assert.assertEquals(_draftURL(), result.redirect);
		Assert.assertTrue(result.errors.contains("error-submit-claim"));
		Assert.assertEquals("DRAFT", ClaimSubmissionLocalServiceUtil.findByClaimNo(claimNo(1)).getClaimStatus());
		Assert.assertTrue(read(outbox(result, "rls-claim-")).contains("\"status\": \"Rejected\""));
		Assert.assertNull(outbox(result, "rls-document-"));
	}

	@Test
	public void testSubmitWithoutCustomerEmail() throws Exception {
		String authToken = signIn("budi");

		// The user's email is blanked in the data file before submitting with an SMS code.
		DataFile.user("budi").getJSONObject("loyaltyAccount").put("email", "");

		Result result = Portal.action(
			"ClaimAmfsPortlet", "submitClaimAction", amfsClaim(authToken, "SUBMIT", "inputOtp", otp("SMS")), null);

		Assert.assertEquals(SITE + "/success-claim", result.redirect);
		// The submission still succeeds. No DRAFT OTP record is left for the user, and no mail
		// goes to the user's address.
		Assert.assertNull(OtpConfirmationLocalServiceUtil.findByUserStatus(Portal.userId(), "DRAFT"));
		Assert.assertNull(outbox(result, "mail-budi@example.com"));
	}

	@Test
	public void testSubmitWithWrongOtp() throws Exception {
		String authToken = signIn("budi");

		String otpCode = otp("EMAIL");

		// The wrong code is whichever of two fixed codes differs from the real one, so it stays
		// wrong even when the real code is 123456.
		Result result = Portal.action(
			"ClaimAmfsPortlet", "submitClaimAction",
			amfsClaim(authToken, "SUBMIT", "inputOtp", otpCode.equals("123456") ? "654321" : "123456"), null);

		// The failed check returns to the draft's form with invalid-otp and keeps the claim as a
		// DRAFT. Nothing goes to the back end, and the OTP record in DRAFT status keeps the same
		// code.
		Assert.assertEquals(_draftURL(), result.redirect);
		Assert.assertTrue(result.errors.contains("invalid-otp"));
		Assert.assertEquals("DRAFT", ClaimSubmissionLocalServiceUtil.findByClaimNo(claimNo(1)).getClaimStatus());
		Assert.assertNull(outbox(result, "rls-"));
		Assert.assertEquals(otpCode, OtpConfirmationLocalServiceUtil.findByUserStatus(Portal.userId(), "DRAFT").getOtpCode());
	}

	/**
	 * Reads the claimNo of each aaData row, in page order, into a bracketed list, or "[]" for an
	 * empty page.
	 */
	private String _claimNos(JSONObject jsonObject) throws Exception {
		List<String> claimNos = new ArrayList<>();

		JSONArray jsonArray = jsonObject.getJSONArray("aaData");

		for (int i = 0; i < jsonArray.length(); i++) {
			claimNos.add(jsonArray.getJSONObject(i).getString("claimNo"));
		}

		return claimNos.toString();
	}

	/**
	 * The form URL for reopening the first claim as a draft of the default policy, where refused
	 * submissions return.
	 */
	private String _draftURL() {
		return SITE + "/claim-form?sessionSource=DRAFT&policyNo=5001000101&claimType=INPATIENT&type=AMFS&claimNo=" + claimNo(1);
	}

	/**
	 * Calls the policy resource for one policy number and parses the whole body as a JSON object,
	 * so an empty object and a status flag both parse.
	 */
	private JSONObject _loadPolicy(String policyNo) throws Exception {
		return new JSONObject(
			Portal.resource("ClaimSubmissionPortlet", "loadPolicyResource", params("policyNo", policyNo)).body);
	}

	/**
	 * Asks for the report over a period that covers every test claim, sorting on one column, with
	 * sEcho fixed at 1.
	 */
	private JSONObject _report(String iDisplayStart, String iDisplayLength, String iSortCol, String sSortDir) throws Exception {
		return new JSONObject(
			Portal.resource(
				"ClaimReportPortlet", "reportResource",
				params(
					"fromDate", "01-01-2000", "toDate", "31-12-2099", "iDisplayStart", iDisplayStart, "iDisplayLength",
					iDisplayLength, "iSortCol_0", iSortCol, "sSortDir_0", sSortDir, "iSortingCols", "1", "sEcho", "1")).body);
	}

	/**
	 * A complete AHS inpatient claim of sari's policy 7002000201, then the given values.
	 */
	private static Map<String, String> _ahsClaim(String authToken, String actionSave, String... namesAndValues) {
		// The given names and values are added last with putAll, so each of them replaces the
		// default of the same name.
		Map<String, String> params = params(
			"sessionSource", "FORM", "policyNo", "7002000201", "claimType", "INPATIENT", "type", "AHS", "planCode", "AHS01",
			"accountType", "SAVING", "insuredName", "Sari Dewi Lestari", "dobInsured", "26/07/1990", "insuredId",
			"3273016607900003", "claimReason", "SICK", "inpatienceDate", "03/12/2026", "inpatienceOutDate", "06/12/2026",
			"inpatienceHospitalName", "RS Santo Borromeus", "bankNm", "Bank Syariah Mandiri", "accountNo", "7010023456",
			"accountName", "Sari Lestari", "stepDraft", "4", "actionSave", actionSave, "redirect", SITE + "/claim-form",
			"authToken", authToken);

		params.putAll(params(namesAndValues));

		return params;
	}

	/**
	 * The fully qualified class name handed to Portal.call together with the method name
	 * generateClaimNo.
	 */
	private static final String _CLAIM_SUBMISSION_UTIL = "web.amfscp.claim.submission.util.ClaimSubmissionUtil";

}
