/*
 * Renders the confirmation page shown after a claim is submitted. The claim number is taken once
 * from the application-scoped session and removed. It is then used to load the stored claim and
 * build four values for the view: a download URL for the claim's PDF, a close link back to the
 * claim submission page on the current site's private pages, the claim number, and an isRLS flag
 * derived from the application ID of the claim's policy. When no claim number is in the session,
 * the user is redirected to the site's private root instead.
 */
package web.amfscp.claim.submission.portlet;

import api.common.amfscp.util.DocumentMediaUtil;
import api.impl.amfscp.EIPImplApiUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;

import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.claim.submission.model.ClaimSubmission;
import svc.amfscp.claim.submission.service.ClaimSubmissionLocalServiceUtil;

import web.amfscp.claim.submission.constants.ClaimSubmissionConstants;
import web.amfscp.claim.submission.constants.ClaimSubmissionPortletKeys;

/**
 * Registered as an instanceable portlet whose default view is /success-claim.jsp.
 */
@Component(immediate = true, property = { "com.liferay.portlet.display-category=" + ClaimSubmissionPortletKeys.CATEGORY,
        "com.liferay.portlet.header-portlet-css=/css/main.css", "com.liferay.portlet.instanceable=true",
        "javax.portlet.display-name=" + ClaimSubmissionPortletKeys.SUCCESS_CLAIM_DISPLAY_NAME, "javax.portlet.init-param.template-path=/",
        "javax.portlet.init-param.view-template=/success-claim.jsp",
        "javax.portlet.name=" + ClaimSubmissionPortletKeys.SUCCESS_CLAIM_PORTLET,
        "javax.portlet.resource-bundle=content.Language", "javax.portlet.version=3.0",
        "javax.portlet.security-role-ref=power-user,user" }, service = Portlet.class)
public class SuccessClaimPortlet extends MVCPortlet {
	private Log log = LogFactoryUtil.getLog(getClass());

    @Override
    public void render(RenderRequest renderRequest, RenderResponse renderResponse)
                    throws IOException, PortletException {

        ThemeDisplay td = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
        String claimNo = "";
        PortletSession portletSession = renderRequest.getPortletSession();
        if (portletSession.getAttribute(ClaimSubmissionConstants.SESSION_CLAIM_NO, PortletSession.APPLICATION_SCOPE) != null) {
        	claimNo = (String) portletSession.getAttribute(ClaimSubmissionConstants.SESSION_CLAIM_NO, PortletSession.APPLICATION_SCOPE);
            // Because the number is removed here, refreshing the success page finds no claim
            // number and takes the redirect branch.
            renderRequest.getPortletSession().removeAttribute(ClaimSubmissionConstants.SESSION_CLAIM_NO, PortletSession.APPLICATION_SCOPE);
            ClaimSubmission claim = ClaimSubmissionLocalServiceUtil.findByClaimNo(claimNo);
            
            // If no claim matches the number, the PDF link stays empty and isRLS stays false, but
            // the page still renders with the claim number.
            String url = claim != null ? DocumentMediaUtil.generateURL(claim.getPdfFileId(), true) : "";
            StringBuilder nextUrl = new StringBuilder();
            // The close link joins the private-group path, the site's friendly URL and the page
            // constant: with a private path "/p" and a site URL "/s" it becomes "/p/s" followed by
            // the constant.
            nextUrl.append(td.getPathFriendlyURLPrivateGroup());
            nextUrl.append(td.getSiteGroup().getFriendlyURL());
            nextUrl.append(ClaimSubmissionConstants.CLAIM_SUBMISSION_PAGE_URL);
            boolean isRLS = false;
            if(claim != null) {
            	String appID = EIPImplApiUtil.getAppId(claim.getPolicyNo());
            	log.info("success with appID : "+appID);
				 // The comparison is exact and case-sensitive, so only an app ID of "RLS" sets the
				 // flag.
				 if(appID.equals("RLS")) {
					 isRLS = true;
				 }
            }
            renderRequest.setAttribute("claimNo", claimNo);
            renderRequest.setAttribute("isRLS", isRLS);
            renderRequest.setAttribute("url", url);
            renderRequest.setAttribute("closeUrl", nextUrl.toString());
            
        } else {
        	// Builds the site's private root (for example "/p/s/") and redirects to it; execution
        	// still continues to super.render afterwards.
        	final HttpServletResponse res = PortalUtil.getHttpServletResponse(renderResponse);
	    	final StringBuilder nextUrl = new StringBuilder();
	        nextUrl.append(td.getPathFriendlyURLPrivateGroup());
	        nextUrl.append(td.getSiteGroup().getFriendlyURL());
	        nextUrl.append("/");
			res.sendRedirect(nextUrl.toString());
        }
        super.render(renderRequest, renderResponse);
    }
}
