/*
 * Handles an AJAX request for the claim types available on one policy. The policyNo parameter must
 * match a policy that the loyalty service lists for the user's screen name; otherwise the reply is
 * {"status":false}. For a match, the policy details from EIPImplApiUtil provide the first policy
 * account's plan code and bracketed status. When that status is listed in
 * ClaimSubmissionConstants.STATUS_POLICY, ClaimSubmissionUtil.getListClaimType fills the output
 * using the portlet's resource bundle for the user's locale.
 */
package web.amfscp.claim.submission.resource;

import api.impl.amfscp.EIPImplApiUtil;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.PortletConfigFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.List;
import java.util.ResourceBundle;

import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;

import web.amfscp.claim.submission.constants.ClaimSubmissionConstants;
import web.amfscp.claim.submission.constants.ClaimSubmissionPortletKeys;
import web.amfscp.claim.submission.util.ClaimSubmissionUtil;

@Component(property = { "javax.portlet.name=" + ClaimSubmissionPortletKeys.CLAIMSUBMISSION,
		"mvc.command.name=loadPolicyResource" }, service = MVCResourceCommand.class)
public class LoadPolicyResource implements MVCResourceCommand {
	
	private Log log = LogFactoryUtil.getLog(this.getClass());

	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {

		try {
			log.info("Load Policy Resource Start ....");
			ThemeDisplay themeDisplay = (ThemeDisplay)resourceRequest
					.getAttribute(WebKeys.THEME_DISPLAY);
			// The resource bundle comes from the config of the portlet currently displayed, so
			// labels follow the page locale.
			PortletConfig portletConfig = PortletConfigFactoryUtil.get(themeDisplay.getPortletDisplay().getId());
			
			ResourceBundle resourceBundle = portletConfig.getResourceBundle(themeDisplay.getLocale());
			User user = themeDisplay.getUser();
			String policyNo = ParamUtil.getString(resourceRequest, "policyNo");
			String userName = user.getScreenName();
			
			JSONObject output = JSONFactoryUtil.createJSONObject();
			List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUsername(userName);
			log.info("size polis : "+list.size());
			String check = "";
			
			if(list.size() > 0) {
				// This only confirms ownership: the match is found with equals, so a hit is
				// policyNo itself. An empty list or no match leaves check as the empty literal.
				check = list.stream().filter(temp -> policyNo.equals(temp.getPolicyNumber())).map(PolicyDto::getPolicyNumber).findAny().orElse("");
			}
			if("" != check) {
				JSONObject response = EIPImplApiUtil.getPolicyDetails(check);
				// Only a Body.status of "1" is processed. Any other status, or a policy status
				// outside the allowed list, writes an empty JSON object rather than a false
				// status.
				if(response.getJSONObject("Body").getString("status").equals("1")) {
					JSONObject policy = response.getJSONObject("Body").getJSONObject("IcAx_AXAAsiaCustomer_Type");
					JSONArray listPolicy = policy.getJSONArray("hasPolicyAccount");
					// Only the first policy account and its first linked product are read.
					JSONArray listPolicyProduct = listPolicy.getJSONObject(0).getJSONArray("isAssociatedWithLifeInsuranceProduct");
					String planCd = listPolicyProduct.getJSONObject(0).getString("planCd").trim();
					String status = listPolicy.getJSONObject(0).getString("policyStatusCD").trim();
					// The status text between the square brackets is used, with spaces turned into
					// underscores. For example "IF [In Force]" gives "In Force", then "In_Force",
					// which is then matched against the allowed statuses.
					String subStatus = status.substring(status.indexOf("[") + 1,status.indexOf("]"));
					subStatus = subStatus.replaceAll(" ", "_");
					
					if(ClaimSubmissionConstants.STATUS_POLICY.contains(subStatus)) {
						
						ClaimSubmissionUtil.getListClaimType(policyNo, output, resourceBundle, planCd);
						
					}
					
				}
			}else {
				output.put("status", false);
			}
			
			resourceResponse.getWriter().println(output.toString());
			
			log.info("Load Policy Resource End ....");
		}catch(Exception e) {
			// On an exception nothing is written, so the client receives an empty body.
			log.error("Error LoadPolicyResource : "+e.getLocalizedMessage());
		}
		return false;
	}

}
