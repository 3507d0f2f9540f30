/*
 * Handles the claim portlet's "submitFormAction" command, which reads the policy number, claim
 * type and type from the request. A false authorization or CSRF flag sends the user to an error
 * page. A failed XSS flag, or a policy the logged-in user does not own, throws an exception. If a
 * draft claim already exists, the user is redirected back and the draft's claim number is stored
 * in the session. Otherwise the user is redirected to the claim form page. The catch block logs
 * every exception and turns it into a "failed-claim" message, so none leaves this method.
 */
package web.amfscp.claim.submission.action;

import api.common.amfscp.util.CommonUtil;

import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.BaseMVCActionCommand;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCActionCommand;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.JavaConstants;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletConfig;
import javax.portlet.PortletSession;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.claim.submission.model.ClaimSubmission;
import svc.amfscp.claim.submission.service.ClaimSubmissionLocalServiceUtil;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;
import web.amfscp.claim.submission.constants.ClaimSubmissionConstants;
import web.amfscp.claim.submission.constants.ClaimSubmissionPortletKeys;

@Component(immediate = true, property = { "javax.portlet.name="+ ClaimSubmissionPortletKeys.CLAIMSUBMISSION,
		"mvc.command.name=submitFormAction" }, service = MVCActionCommand.class)
public class SubmitFormAction extends BaseMVCActionCommand {
	
	// Logger named after the runtime class; each instance has its own field.
	private Log log = LogFactoryUtil.getLog(getClass());

	@Override
	protected void doProcessAction(ActionRequest actionRequest, ActionResponse actionResponse) throws Exception {
		try {
			log.info("Submit Form Action Start ....");
			
			ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
			String policyNo = ParamUtil.getString(actionRequest, "policyNo");
			String claimType = ParamUtil.getString(actionRequest, "claimType");
			String type = ParamUtil.getString(actionRequest, "type");
			// An empty or escaped-away value makes the later Validator.isNotNull check fall back
			// to the portal URL.
			String redirect = PortalUtil.escapeRedirect(ParamUtil.getString(actionRequest, "redirect"));
			
			log.info("policyNo : " + policyNo);
			log.info("claimType : " + claimType);
			log.info("type : " + type);
			
			// ParamUtil.getBoolean yields false when a parameter is absent, so a request that
			// omits any of these flags is rejected.
			boolean isAuthorized = ParamUtil.getBoolean(actionRequest, "isAuthorized");
			boolean validCSRF = ParamUtil.getBoolean(actionRequest, "validCSRF");
			boolean xssPass = ParamUtil.getBoolean(actionRequest, "xssPass");
			
			// This path returns without an exception, so the catch block and its "failed-claim"
			// message are skipped.
			if(!isAuthorized || !validCSRF){
				log.error("AddProcedureAction - isAuthorized : " + isAuthorized + " | validCSRF : " + validCSRF);
				actionResponse.getRenderParameters().setValue("mvcPath", "/error.jsp");
				return;
			}
			
			if(!xssPass){				
				PortletConfig portletConfig = (PortletConfig) actionRequest.getAttribute(JavaConstants.JAVAX_PORTLET_CONFIG);
				// The localized text is only the exception message; the catch block logs it, and
				// the user sees "failed-claim".
				String msg = LanguageUtil.format(portletConfig.getResourceBundle(themeDisplay.getLocale()), "xss-validation-not-pass", xssPass);
				throw new Exception(msg);
			}
			
			// only the user's own policies
			if(LoyaltyLocalServiceUtil.getPolicyByUsername(themeDisplay.getUser().getScreenName()).stream().noneMatch(temp -> policyNo.equals(temp.getPolicyNumber()))) {
				throw new Exception("policy " + policyNo + " is not the user's");
			}

			HttpServletResponse res = PortalUtil.getHttpServletResponse(actionResponse);
			StringBuilder nextUrl = new StringBuilder();
			String url = ClaimSubmissionConstants.FORM_PAGE_URL;
			
			// An existing draft for the same policy sends the user back instead of opening a new form
			ClaimSubmission claim = ClaimSubmissionLocalServiceUtil.findBySourcePolicy(policyNo, type, claimType, "DRAFT");
			if(claim != null) {
				// a redirect off the portal is not followed
				res.sendRedirect(Validator.isNotNull(redirect) ? redirect : PortalUtil.getPortalURL(actionRequest));
				CommonUtil.errorMessage(actionRequest, new String[] { "already-submission" });
				PortletSession portletSession = actionRequest.getPortletSession();
				// Application scope lets other portlets of the same web application read the
				// draft's claim number under SESSION_CLAIM_NO.
				portletSession.setAttribute(ClaimSubmissionConstants.SESSION_CLAIM_NO, claim.getClaimNo(), PortletSession.APPLICATION_SCOPE);
			}
			else {
				nextUrl.append(themeDisplay.getPathFriendlyURLPrivateGroup());
				nextUrl.append(themeDisplay.getSiteGroup().getFriendlyURL());
				// For policyNo P1, claimType C and type T, this appends
				// "/claim-form?sessionSource=FORM&policyNo=P1&claimType=C&type=T" after the
				// private group path and site URL.
				nextUrl.append(url.concat("?sessionSource=FORM&policyNo=" + policyNo + "&claimType=" + claimType + "&type=" + type));
				res.sendRedirect(nextUrl.toString());
			}
			
			log.info("Submit Form Action End ....");
			
		} catch ( Exception e ) {
			log.error("Error SubmitFormAction : "+ e.getLocalizedMessage());
			CommonUtil.errorMessage(actionRequest, new String[] { "failed-claim" });
		}
	}

}
