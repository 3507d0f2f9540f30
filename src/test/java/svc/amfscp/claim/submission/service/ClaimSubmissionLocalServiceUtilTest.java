/*
 * Tests the service finders on claims written straight to the store with ClaimTestUtil.addClaim,
 * after ClaimTestUtil.start has run before each test. The duplicate finder is queried by policy
 * number, claim type, type, insured name and a day. The list finder is queried by a range of
 * create dates, a window of rows and an optional order. Each check turns the returned claims into
 * a bracketed list of claim numbers, so a whole result, order included, is compared in one
 * assertion.
 */
package svc.amfscp.claim.submission.service;

import static web.amfscp.claim.submission.ClaimTestUtil.addClaim;

import com.liferay.portal.kernel.dao.orm.OrderFactoryUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import svc.amfscp.claim.submission.model.ClaimSubmission;

import web.amfscp.claim.submission.ClaimTestUtil;

/**
 * The finders that the duplicate check, the claim report and the housekeeping rest on.
 */
public class ClaimSubmissionLocalServiceUtilTest {

	@Before
	public void setUp() throws Exception {
		ClaimTestUtil.start();
	}

	@Test
	public void testGetDuplicateClaims() throws Exception {
		Date now = new Date();

		ClaimSubmission claim = addClaim(1, "5001000101", "AMFS", "INPATIENT", "SUBMIT", now);

		// This stay starts one minute before midnight of the searched day, yet a search from that
		// midnight finds it. The finder therefore compares whole days, and a search on the next
		// day finds nothing.
		claim.setDateInInpatience(_date("01/12/2026 23:59"));

		ClaimSubmissionLocalServiceUtil.updateClaimSubmission(claim);

		claim = addClaim(2, "7002000201", "AHS", "INPATIENT", "SUBMIT", now);

		claim.setInpatienceDate(_date("01/12/2026 00:00"));
		claim.setTreatsDate(_date("05/12/2026 00:00"));

		ClaimSubmissionLocalServiceUtil.updateClaimSubmission(claim);

		// This outpatient claim has a stay date four days after its treatment date. The searches
		// below find it on the treatment day and not on the stay day, so for this kind the
		// treatment date counts. The inpatient claim above is found by its stay date instead.
		claim = addClaim(3, "7002000201", "AHS", "OUTPATIENT", "SUBMIT", now);

		claim.setInpatienceDate(_date("05/12/2026 00:00"));
		claim.setTreatsDate(_date("01/12/2026 10:00"));

		ClaimSubmissionLocalServiceUtil.updateClaimSubmission(claim);

		claim = addClaim(4, "5001000101", "AMFS", "OUTPATIENT", "DRAFT", now);

		claim.setDateInInpatience(_date("01/12/2026 00:00"));

		ClaimSubmissionLocalServiceUtil.updateClaimSubmission(claim);

		Date day = _date("01/12/2026 00:00");

		// _duplicates fixes the insured name, so these cases differ only in policy, claim type,
		// type and day.
		Assert.assertEquals("[CLAIM-TEST-1]", _duplicates("5001000101", "AMFS", "INPATIENT", day));
		Assert.assertEquals("[]", _duplicates("5001000101", "AMFS", "INPATIENT", _date("02/12/2026 00:00")));
		Assert.assertEquals("[CLAIM-TEST-2]", _duplicates("7002000201", "AHS", "INPATIENT", day));
		Assert.assertEquals("[CLAIM-TEST-3]", _duplicates("7002000201", "AHS", "OUTPATIENT", day));
		Assert.assertEquals("[]", _duplicates("7002000201", "AHS", "OUTPATIENT", _date("05/12/2026 00:00")));

		// a draft is no claim yet

		Assert.assertEquals("[]", _duplicates("5001000101", "AMFS", "OUTPATIENT", day));
	}

	@Test
	public void testGetListClaim() throws Exception {
		// The range below runs from noon on the second claim's day to the midnight that opens the
		// third claim's day, yet it returns both claims. The start is taken back to the beginning
		// of its day and the end carried to the end of its day. The first claim, one minute before
		// the start day, stays out. Unlike the duplicate finder, this finder lists the draft.
		addClaim(1, "5001000101", "AMFS", "INPATIENT", "SUBMIT", _date("30/11/2026 23:59"));
		addClaim(2, "5001000102", "AMFS", "OUTPATIENT", "SUBMIT", _date("01/12/2026 00:00"));
		addClaim(3, "5001000103", "AMFS", "INPATIENT", "DRAFT", _date("02/12/2026 23:59"));
		addClaim(4, "5001000101", "AMFS", "OUTPATIENT", "SUBMIT", _date("03/12/2026 00:00"));

		// whole days, newest first

		Assert.assertEquals(
			"[CLAIM-TEST-3, CLAIM-TEST-2]",
			_claimNos(ClaimSubmissionLocalServiceUtil.getListClaim(_date("01/12/2026 12:00"), _date("02/12/2026 00:00"), -1, -1, null)));
		// Newest first, the claims run 4, 3, 2, 1. Start 2 skips the two newest and end 4 takes
		// the rest, giving positions 2 and 3. A value of -1 for both start and end means no
		// window.
		Assert.assertEquals(
			"[CLAIM-TEST-2, CLAIM-TEST-1]", _claimNos(ClaimSubmissionLocalServiceUtil.getListClaim(null, null, 2, 4, null)));

		// a property of the report sorts; any other keeps newest first

		Assert.assertEquals(
			"[CLAIM-TEST-3, CLAIM-TEST-2, CLAIM-TEST-4, CLAIM-TEST-1]",
			_claimNos(ClaimSubmissionLocalServiceUtil.getListClaim(null, null, -1, -1, OrderFactoryUtil.desc("policyNo"))));
		// In the descending policy order above, the fourth and first claims share a policy number
		// and keep their newest-first order between them.
		Assert.assertEquals(
			"[CLAIM-TEST-4, CLAIM-TEST-3, CLAIM-TEST-2, CLAIM-TEST-1]",
			_claimNos(ClaimSubmissionLocalServiceUtil.getListClaim(null, null, -1, -1, OrderFactoryUtil.asc("insuredDob"))));
	}

	/**
	 * Builds the list in the order the claims are returned and prints it with List.toString, so an
	 * empty result reads "[]" and a wrong order shows in the failure message.
	 */
	private String _claimNos(List<ClaimSubmission> claims) {
		List<String> claimNos = new ArrayList<>();

		for (ClaimSubmission claim : claims) {
			claimNos.add(claim.getClaimNo());
		}

		return claimNos.toString();
	}

	/**
	 * Parses day/month/year with hours and minutes in the JVM's default time zone, using a new
	 * SimpleDateFormat on each call.
	 */
	private Date _date(String text) throws Exception {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(text);
	}

	/**
	 * The insured name is the same on every call, so a case can only fail on the other four
	 * values.
	 */
	private String _duplicates(String policyNo, String claimType, String type, Date fromDate) {
		return _claimNos(ClaimSubmissionLocalServiceUtil.getDuplicateClaims(policyNo, claimType, type, "Budi Santoso", fromDate));
	}

}
