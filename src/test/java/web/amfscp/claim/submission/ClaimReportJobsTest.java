/*
 * Runs the claim report end to end through Portal. It covers the report page, the JSON feed for a
 * paged and sorted table, the CSV export, and the deletion of one period's claims. It also covers
 * the daily scheduler that removes drafts past their expiry. Claims are written straight to the
 * store with addClaim and dated with daysAgo, so the report's date filters are tested against
 * times relative to the run. Each test runs ClaimTestUtil.start and signs in a test user first.
 */
package web.amfscp.claim.submission;

import static web.amfscp.claim.submission.ClaimTestUtil.SITE;
import static web.amfscp.claim.submission.ClaimTestUtil.addClaim;
import static web.amfscp.claim.submission.ClaimTestUtil.amfsClaim;
import static web.amfscp.claim.submission.ClaimTestUtil.daysAgo;
import static web.amfscp.claim.submission.ClaimTestUtil.outbox;
import static web.amfscp.claim.submission.ClaimTestUtil.params;
import static web.amfscp.claim.submission.ClaimTestUtil.signIn;
import static web.amfscp.claim.submission.ClaimTestUtil.uploads;

import api.common.amfscp.util.DocumentMediaUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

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

import web.amfscp.claim.submission.scheduler.DraftHousekeepingListener;

/**
 * Jobs 9 to 12: the staff's claim report, its CSV and deletion, and the daily removal of expired drafts.
 */
public class ClaimReportJobsTest {

	@Before
	public void setUp() throws Exception {
		ClaimTestUtil.start();

		signIn("budi");
	}

	@Test
	public void testClaimReport() throws Exception {
		// The create date is kept so the row's formatted date can be compared exactly below.
		Date createDate = daysAgo(2);

		addClaim(1, "5001000101", "AMFS", "INPATIENT", "SUBMIT", createDate);
		addClaim(2, "5001000102", "AMFS", "OUTPATIENT", "SUBMIT", daysAgo(1));

		Assert.assertEquals("/claim-report.jsp", Portal.openPage(SITE + "/claim-report").view);

		// Dates go in as day-month-year with dashes, over a period wide enough for every claim.
		// The paging and sorting names are those of the DataTables server-side protocol: start 0,
		// length 10 and one sort column.
		Result result = Portal.resource(
			"ClaimReportPortlet", "reportResource",
			params(
				"fromDate", "01-01-2000", "toDate", "31-12-2099", "iDisplayStart", "0", "iDisplayLength", "10", "iSortCol_0",
				"4", "sSortDir_0", "asc", "iSortingCols", "1", "sEcho", "7"));

		JSONObject jsonObject = new JSONObject(result.body);

		Assert.assertEquals("application/json", result.contentType);
		// Both totals are 2 because the period covers both claims and no filter drops either.
		// sEcho comes back unchanged, as a string, so a table can match the reply to its request.
		Assert.assertEquals(2, jsonObject.getInt("iTotalRecords"));
		Assert.assertEquals(2, jsonObject.getInt("iTotalDisplayRecords"));
		Assert.assertEquals("7", jsonObject.getString("sEcho"));

		JSONObject row = jsonObject.getJSONArray("aaData").getJSONObject(0);

		Assert.assertEquals("CLAIM-TEST-1", row.getString("claimNo"));
		Assert.assertEquals("5001000101", row.getString("policyNo"));
		Assert.assertEquals("Budi Santoso", row.getString("insuredName"));
		// The stored type INPATIENT comes back as the label Inpatient. The create date is shown as
		// day/month/year with hours and minutes.
		Assert.assertEquals("Inpatient", row.getString("type"));
		Assert.assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(createDate), row.getString("createDate"));
	}

	@Test
	public void testClaimReportCSV() throws Exception {
		Date createDate = daysAgo(1);

		// The CRITICAL_ILLNESS type shows how a constant with an underscore is labelled in the
		// CSV: Critical Illness.
		addClaim(1, "5001000101", "AMFS", "INPATIENT", "SUBMIT", daysAgo(2));
		addClaim(2, "5001000102", "AMFS", "CRITICAL_ILLNESS", "SUBMIT", createDate);
		addClaim(3, "5001000101", "AMFS", "OUTPATIENT", "SUBMIT", daysAgo(0));

		// The resource takes dates with dashes while the rows show slashes, so two formats are
		// used here.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

		Result result = Portal.resource(
			"ClaimReportPortlet", "claimReportCSVResource",
			params("fromDate", simpleDateFormat.format(createDate), "toDate", simpleDateFormat.format(new Date())));

		String[] lines = result.body.split("\n");

		// newest first, the claim made two days ago is outside the period

		Assert.assertEquals("text/csv", result.contentType);
		// One header line plus the two claims inside the period. The body is split on the newline
		// character only.
		Assert.assertEquals(3, lines.length);
		// Every field, header included, is wrapped in double quotes. The columns run name, policy,
		// type, claim date, claim number.
		Assert.assertEquals("\"customerName\",\"policyNo\",\"type\",\"claimDate\",\"claimNo\"", lines[0]);
		// The claim made today comes first, and only the claim number at the end of its line is
		// checked.
		Assert.assertTrue(lines[1], lines[1].endsWith("\"CLAIM-TEST-3\""));
		Assert.assertEquals(
			"\"Budi Santoso\",\"5001000102\",\"Critical Illness\",\"" +
				new SimpleDateFormat("dd/MM/yyyy HH:mm").format(createDate) + "\",\"CLAIM-TEST-2\"",
			lines[2]);
	}

	@Test
	public void testDeleteClaims() throws Exception {
		// One submitted claim three days old and one draft made today, each given one document.
		// This shows that deletion reaches the documents and stops at the edge of the period.
		ClaimSubmission oldClaim = addClaim(1, "5001000101", "AMFS", "INPATIENT", "SUBMIT", daysAgo(3));
		ClaimSubmission claim = addClaim(2, "5001000102", "AMFS", "INPATIENT", "DRAFT", daysAgo(0));

		_addClaimDocument(11, oldClaim);
		_addClaimDocument(12, claim);

		// The period is today alone, given as both ends.
		String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

		Result result = Portal.resource(
			"ClaimReportPortlet", "claimReportDeleteResource", params("fromDate", today, "toDate", today));

		// The reply is a JSON status object; trim drops any whitespace around it, such as a
		// trailing newline.
		Assert.assertEquals("{\"status\":\"ok\"}", result.body.trim());
		Assert.assertNull(ClaimSubmissionLocalServiceUtil.findByClaimNo("CLAIM-TEST-2"));
		// The deleted draft's documents, looked up by its submission ID 2, go with it, while the
		// older claim keeps its single document.
		Assert.assertTrue(ClaimDocumentLocalServiceUtil.findByClaimSubmissionId(2).isEmpty());
		Assert.assertNotNull(ClaimSubmissionLocalServiceUtil.findByClaimNo("CLAIM-TEST-1"));
		Assert.assertEquals(1, ClaimDocumentLocalServiceUtil.findByClaimSubmissionId(1).size());
	}

	@Test
	public void testDeleteExpiredDrafts() throws Exception {
		// The scheduler must be registered for this listener with a cron expression that has
		// seconds first. It fires at 00:02:00 every day.
		Assert.assertEquals(DraftHousekeepingListener.class.getName(), Portal.scheduledListener());
		Assert.assertEquals("0 2 0 1/1 * ? *", Portal.cronExpression());

		String authToken = signIn("budi");

		// A draft is saved through the real claim action with one uploaded PDF, so its document,
		// its stored file and its folder exist as the action makes them.
		Result result = Portal.action(
			"ClaimAmfsPortlet", "submitClaimAction", amfsClaim(authToken, "DRAFT"), uploads("doc1", "sample.pdf"));

		// The file produced for the upload is kept so the test can later confirm it is gone.
		File file = outbox(result, "document-1_sample");

		// The new draft is the only claim in the store, so it is the first row of the unfiltered
		// list. Its create date is moved back ten days, beyond the seven days a draft is kept by
		// default.
		ClaimSubmission claim = ClaimSubmissionLocalServiceUtil.getListClaim(null, null, -1, -1, null).get(0);

		claim.setCreateDate(daysAgo(10));

		ClaimSubmissionLocalServiceUtil.updateClaimSubmission(claim);

		// Firing the scheduler runs the listener once, outside its cron time, and collects what
		// the run produced in the result.
		result = Portal.fireScheduler();

		Assert.assertNull(ClaimSubmissionLocalServiceUtil.findByClaimNo(claim.getClaimNo()));
		Assert.assertTrue(ClaimDocumentLocalServiceUtil.findByClaimSubmissionId(claim.getClaimSubmissionId()).isEmpty());
		Assert.assertFalse(file.exists());

		// The claim's folder, named by its claim number, sat under the CLAIM_SUBMISSION root
		// folder. After the run the root remains and the claim's folder does not.
		long folderId = DocumentMediaUtil.findFolder(0, "CLAIM_SUBMISSION", 20126).getFolderId();

		Assert.assertNull(DocumentMediaUtil.findFolder(folderId, claim.getClaimNo(), 20126));
		// Audit records are expected for the deleted documents and for the claim, the claim's
		// record carrying its ID and the DELETE EXPIRED CLAIM DRAFT label.
		Assert.assertNotNull(outbox(result, "audit-ClaimDocument-"));
		Assert.assertNotNull(outbox(result, "audit-ClaimSubmission-" + claim.getClaimSubmissionId() + "-DELETE EXPIRED CLAIM DRAFT"));
	}

	/**
	 * Writes a bare document row, linked to the claim by its submission ID, with document code 1
	 * and option M and no file behind it. The tests here only count such rows.
	 */
	private void _addClaimDocument(long claimDocumentId, ClaimSubmission claim) {
		ClaimDocument claimDocument = ClaimDocumentLocalServiceUtil.createClaimDocument(claimDocumentId);

		claimDocument.setClaimSubmissionId(claim.getClaimSubmissionId());
		claimDocument.setDocumentCode("1");
		claimDocument.setDocumentOption("M");

		ClaimDocumentLocalServiceUtil.updateClaimDocument(claimDocument);
	}

}
