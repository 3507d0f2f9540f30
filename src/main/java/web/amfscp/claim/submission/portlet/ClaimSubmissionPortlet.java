/*
 * Renders the claim submission view for the signed-in user. It first moves a one-time claim number
 * and error message out of the application-scoped portlet session into the request. It then builds
 * the list of the user's policies that a claim may be made on. Policies come from the loyalty
 * service by screen name, and each one is checked with an external policy-details call; a policy
 * is kept only if its bracketed status code passes the allowed-status constant. The filtered list,
 * a CSRF token and a flag that hides the default success banner are set as request attributes
 * before the JSP view renders.
 */
package web.amfscp.claim.submission.portlet;

import api.common.amfscp.util.CSRFValidationUtil;
import api.impl.amfscp.EIPImplApiUtil;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;

import web.amfscp.claim.submission.constants.ClaimSubmissionConstants;
import web.amfscp.claim.submission.constants.ClaimSubmissionPortletKeys;

/**
 * Registered as an instanceable portlet whose default view is /view.jsp, open to the power-user
 * and user roles.
 */
@Component(immediate = true, property = { "com.liferay.portlet.display-category=" + ClaimSubmissionPortletKeys.CATEGORY,
        "com.liferay.portlet.header-portlet-css=/css/main.css", "com.liferay.portlet.instanceable=true",
        "javax.portlet.display-name=" + ClaimSubmissionPortletKeys.DISPLAY_NAME, "javax.portlet.init-param.template-path=/",
        "javax.portlet.init-param.view-template=/view.jsp",
        "javax.portlet.name=" + ClaimSubmissionPortletKeys.CLAIMSUBMISSION,
        "javax.portlet.resource-bundle=content.Language", "javax.portlet.version=3.0",
        "javax.portlet.security-role-ref=power-user,user" }, service = Portlet.class)
public class ClaimSubmissionPortlet extends MVCPortlet {
	private Log log = LogFactoryUtil.getLog(getClass());

    @Override
    public void render(RenderRequest renderRequest, RenderResponse renderResponse)
                    throws IOException, PortletException {

        ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
        String claimNo = "";
        // Handed to the view as the authToken attribute so that forms can send it back for CSRF
        // validation.
        String authToken = CSRFValidationUtil.authToken(renderRequest);
        PortletSession portletSession = renderRequest.getPortletSession();
        User user = themeDisplay.getUser();
        String userName = user.getScreenName();
        List<PolicyDto> listPolicies = new ArrayList<PolicyDto>();
        
        // Application scope lets this portlet read a value stored by another portlet in the same
        // session. Removing the value after reading it means a page refresh no longer shows the
        // claim number.
        if (portletSession.getAttribute(ClaimSubmissionConstants.SESSION_CLAIM_NO, PortletSession.APPLICATION_SCOPE) != null) {
        	claimNo = (String) portletSession.getAttribute(ClaimSubmissionConstants.SESSION_CLAIM_NO, PortletSession.APPLICATION_SCOPE);
            renderRequest.getPortletSession().removeAttribute(ClaimSubmissionConstants.SESSION_CLAIM_NO, PortletSession.APPLICATION_SCOPE);
            renderRequest.setAttribute("claimNo", claimNo);
        }
        
        // The message is used as the SessionErrors key, so the view's error tags can show it once;
        // the session copy is removed first so it does not reappear.
        if (portletSession.getAttribute(ClaimSubmissionConstants.SESSION_ERROR_MESSAGE, PortletSession.APPLICATION_SCOPE) != null) {
        	String errorMessage = (String) portletSession.getAttribute(ClaimSubmissionConstants.SESSION_ERROR_MESSAGE, PortletSession.APPLICATION_SCOPE);
            renderRequest.getPortletSession().removeAttribute(ClaimSubmissionConstants.SESSION_ERROR_MESSAGE, PortletSession.APPLICATION_SCOPE);
            SessionErrors.add(renderRequest, errorMessage);
        }
        
        // One external policy-details call is made per policy, so render time grows with the
        // number of policies the user holds.
        List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUsername(userName);
        if(!list.isEmpty()){
        	for(int i = 0 ; i < list.size() ; i++){
        		JSONObject response = EIPImplApiUtil.getPolicyDetails(list.get(i).getPolicyNumber());
                // Only responses whose Body status is the string "1" are examined; any other
                // policy is left out without a log entry.
                if(response.getJSONObject("Body").getString("status").equals("1")){
                	try {
                		JSONObject policy = response.getJSONObject("Body").getJSONObject("IcAx_AXAAsiaCustomer_Type");
                        JSONArray listPolicy = policy.getJSONArray("hasPolicyAccount");
						// Only the first policy account's status code is used, even when the
						// response lists several accounts.
						String status = listPolicy.getJSONObject(0).getString("policyStatusCD").trim();
						// The text between the first "[" and the first "]" is taken, and its
						// spaces become underscores: "Active [In Force]" gives "In_Force". A
						// status without brackets makes substring throw, and the catch below skips
						// that policy.
						String subStatus  = status.substring(status.indexOf("[") + 1, status.indexOf("]"));
						subStatus = subStatus.replaceAll(" ", "_");
                		// Only policies whose normalised status passes this check against the
                		// allowed-status constant reach the view.
                		if(ClaimSubmissionConstants.STATUS_POLICY.contains(subStatus)) {
                			// Only the policy number is copied into the new DTO; the view gets no
                			// other fields from the loyalty record.
                			PolicyDto dto = new PolicyDto();
        					dto.setPolicyNumber(list.get(i).getPolicyNumber());
        					listPolicies.add(dto);
                		}
        				} catch (Exception e) {
        					// policies whose status cannot be read are skipped
        				}
                }
        	}
        }
        
        renderRequest.setAttribute("authToken", authToken);
        renderRequest.setAttribute("listPolicy", listPolicies);
        // Adding this key for the current portlet ID stops the portal's generic success message
        // from showing on this render.
        SessionMessages.add(renderRequest, PortalUtil.getPortletId(renderRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_SUCCESS_MESSAGE);
        super.render(renderRequest, renderResponse);
    }
}
