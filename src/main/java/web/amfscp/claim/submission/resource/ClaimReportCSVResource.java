/*
 * Serves a CSV download of submitted claims for the claim report portlet, limited to the date
 * range in the request. Each claim becomes a ClaimReportDto row holding the creator's full name,
 * the policy number, a localized type description, the formatted creation date and the claim
 * number. The CSV utility writes the file to the response under a name stamped with the current
 * date. An empty result still produces a file, with one placeholder row.
 */
package web.amfscp.claim.submission.resource;

import api.common.amfscp.util.CSVGeneratorUtil;
import api.common.amfscp.util.DateUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.PortletConfigFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.service.UserLocalServiceUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.claim.submission.model.ClaimSubmission;
import svc.amfscp.claim.submission.service.ClaimSubmissionLocalServiceUtil;

import web.amfscp.claim.submission.constants.ClaimSubmissionPortletKeys;
import web.amfscp.claim.submission.dto.ClaimReportDto;
import web.amfscp.claim.submission.util.ClaimSubmissionUtil;

/**
 * Bound to the claim report portlet under the command name claimReportCSVResource.
 */
@Component(immediate = true, property = { "mvc.command.name=claimReportCSVResource",
		"javax.portlet.name=" + ClaimSubmissionPortletKeys.CLAIM_REPORT_PORTLET }, service = MVCResourceCommand.class)
public class ClaimReportCSVResource implements MVCResourceCommand {

	private Log log = LogFactoryUtil.getLog(getClass());

	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {
		try {
			log.info("generating csv - start");
			ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);
        	// The resource bundle comes from the portlet serving the request, so type descriptions
        	// follow the user's locale.
        	PortletConfig portletConfig = PortletConfigFactoryUtil.get(themeDisplay.getPortletDisplay().getId());
        	ResourceBundle resourceBundle = portletConfig.getResourceBundle(themeDisplay.getLocale());
        	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        	// Dates are parsed as dd-MM-yyyy; a missing or unparseable parameter yields null.
        	Date fromDate = ParamUtil.getDate(resourceRequest, "fromDate", sdf, null);
        	Date toDate = ParamUtil.getDate(resourceRequest, "toDate", sdf, null);
        	log.info("fromDate : "+fromDate);
        	log.info("toDate : "+toDate);
        	List<Object> dtos = new ArrayList<>();
        	// ClaimReportResource uses the same -1, -1 pair to count every matching claim, so the
        	// whole range is exported here without paging.
        	List<ClaimSubmission> claimSubmission = ClaimSubmissionLocalServiceUtil.getListClaim(fromDate, toDate, -1, -1, null);
			if(!claimSubmission.isEmpty()){
				for(ClaimSubmission sc : claimSubmission){
					// a creator who was deleted shows as "-"
					User user = UserLocalServiceUtil.fetchUser(sc.getCreateBy());
					String createDate = DateUtil.toString(sc.getCreateDate());
					dtos.add(new ClaimReportDto(
							user != null ? user.getFullName() : "-", 
							sc.getPolicyNo(), 
							ClaimSubmissionUtil.getTypeDesc(sc.getType(), resourceBundle), 
							createDate,
							sc.getClaimNo()));
				}
			}else {
				// Keeps the file from being empty: one row with dashes and "No data available".
				dtos.add(new ClaimReportDto("-", "-", "No data available", "-", "-"));
			}
			// The file is named "Claim_Report_" plus the current date in dd-MM-yyyy and ".csv",
			// using the same formatter that parsed the request dates.
			CSVGeneratorUtil.exportCSV("Claim_Report".concat("_").concat(sdf.format(new Date())).concat(".csv"), dtos, resourceResponse);	
			log.info("generating csv - end");	
			// Success returns false and any exception returns true, the same convention as the
			// other report resources.
			return false;
		} catch (Exception e) {
			log.error("Error Occured By :" + e.getMessage(), e);
			return true;
		} 
	}
}
