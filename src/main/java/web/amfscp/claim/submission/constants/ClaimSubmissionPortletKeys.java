/*
 * Portlet identifiers, a shared category and display names for the claim submission portlets.
 * SubmitFormAction binds itself to the portlet named by CLAIMSUBMISSION through its
 * javax.portlet.name property.
 */
package web.amfscp.claim.submission.constants;

public class ClaimSubmissionPortletKeys {

	/**
	 * Each ID is the package path with dots replaced by underscores, followed by the portlet class
	 * name.
	 */
	public static final String CLAIMSUBMISSION = "web_amfscp_claim_submission_ClaimSubmissionPortlet";
	public static final String CLAIM_AMFS_PORTLET = "web_amfscp_claim_submission_ClaimAmfsPortlet";
	public static final String PERNYATAAN_KUASA_PORTLET = "web_amfscp_claim_submission_PernyataanKuasaPortlet";
	public static final String SUCCESS_CLAIM_PORTLET = "web_amfscp_claim_submission_SuccessClaimPortlet";
	public static final String CLAIM_DRAFT_PORTLET = "web_amfscp_claim_submission_ClaimDraftPortlet";
	public static final String CLAIM_REPORT_PORTLET = "web_amfscp_claim_submission_ClaimReportPortlet";

	/**
	 * One category shared by all six portlets.
	 */
	public static final String CATEGORY = "AMFSCP.Claim.Submission";
	
	/**
	 * DISPLAY_NAME belongs to CLAIMSUBMISSION; each other display name pairs with the portlet key
	 * of the same prefix.
	 */
	public static final String DISPLAY_NAME = "Claim Submission";
	public static final String CLAIM_AMFS_DISPLAY_NAME = "Claim Form";
	public static final String PERNYATAAN_KUASA_DISPLAY_NAME = "Pernyataan Kuasa";
	public static final String SUCCESS_CLAIM_DISPLAY_NAME = "Success Claim Submission";
	public static final String CLAIM_DRAFT_DISPLAY_NAME = "Claim Draft";
	public static final String CLAIM_REPORT_DISPLAY_NAME = "Claim Report";
}
