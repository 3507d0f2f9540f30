/*
 * Publishes a Liferay MVCPortlet as an OSGi portlet service that is activated at once. The class
 * adds no code, so all its behaviour comes from MVCPortlet and from the component properties
 * below.
 */
package web.amfscp.claim.submission.portlet;

import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;

import javax.portlet.Portlet;

import org.osgi.service.component.annotations.Component;

import web.amfscp.claim.submission.constants.ClaimSubmissionPortletKeys;

/**
 * The view-template makes /claim-report.jsp the page rendered first, which the report tests check.
 * Instanceable lets one page hold several copies, and the security-role-ref lets portlet code ask
 * about the power-user and user roles.
 */
@Component(immediate = true, property = { "com.liferay.portlet.display-category=" + ClaimSubmissionPortletKeys.CATEGORY,
        "com.liferay.portlet.header-portlet-css=/css/main.css", "com.liferay.portlet.instanceable=true",
        "javax.portlet.display-name=" + ClaimSubmissionPortletKeys.CLAIM_REPORT_DISPLAY_NAME, "javax.portlet.init-param.template-path=/",
        "javax.portlet.init-param.view-template=/claim-report.jsp",
        "javax.portlet.name=" + ClaimSubmissionPortletKeys.CLAIM_REPORT_PORTLET,
        "javax.portlet.resource-bundle=content.Language", "javax.portlet.version=3.0",
        "javax.portlet.security-role-ref=power-user,user" }, service = Portlet.class)
public class ClaimReportPortlet extends MVCPortlet {
}
