/*
 * Deletes every claim submission in the requested date range together with each claim's documents,
 * then replies with a JSON status object. It makes the same getListClaim call, with the same
 * dd-MM-yyyy parameters, as the CSV export, so the deleted set is what that export would list for
 * the same range. On any exception only the message is logged and no JSON body is written.
 */
package web.amfscp.claim.submission.resource;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.util.ParamUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.portlet.PortletException;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.claim.submission.model.ClaimDocument;
import svc.amfscp.claim.submission.model.ClaimSubmission;
import svc.amfscp.claim.submission.service.ClaimDocumentLocalServiceUtil;
import svc.amfscp.claim.submission.service.ClaimSubmissionLocalServiceUtil;

import web.amfscp.claim.submission.constants.ClaimSubmissionPortletKeys;

/**
 * Bound to the claim report portlet under the command name claimReportDeleteResource.
 */
@Component(immediate = true, property = { "mvc.command.name=claimReportDeleteResource",
		"javax.portlet.name=" + ClaimSubmissionPortletKeys.CLAIM_REPORT_PORTLET }, service = MVCResourceCommand.class)
public class ClaimReportDeleteResource implements MVCResourceCommand {
	
	private Log log = LogFactoryUtil.getLog(getClass());

	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {
		try {
			log.info("delete data - start");
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        	Date fromDate = ParamUtil.getDate(resourceRequest, "fromDate", sdf, null);
        	Date toDate = ParamUtil.getDate(resourceRequest, "toDate", sdf, null);
        	List<ClaimSubmission> claimSubmission = ClaimSubmissionLocalServiceUtil.getListClaim(fromDate, toDate, -1, -1, null);
			// Each claim is deleted before its documents are looked up; the lookup still works
			// because the ID is read from the claim object already in memory.
			for(ClaimSubmission sc : claimSubmission){
				ClaimSubmissionLocalServiceUtil.deleteClaimSubmission(sc);
				List<ClaimDocument> cdoc = ClaimDocumentLocalServiceUtil.findByClaimSubmissionId(sc.getClaimSubmissionId());
				if(!cdoc.isEmpty()){
					for(ClaimDocument del : cdoc){
						ClaimDocumentLocalServiceUtil.deleteClaimDocument(del);
					}
				}
			}
			// {"status":"ok"} is written only after every claim and document in the range has been
			// processed.
			JSONObject response = JSONFactoryUtil.createJSONObject();
			response.put("status", "ok");
			resourceResponse.getWriter().println(response.toString());
			log.info("delete data - end");
			return false;
		} catch (Exception e) {
			// Unlike the other report resources, the stack trace is not logged here.
			log.error("Error Occured By :" + e.getMessage());
			return true;
		}
	}
}
