/*
 * Handles an AJAX request that creates a one-time password for the signed-in user and sends it by
 * email or SMS, depending on the confirmationType request parameter. The user's loyalty account
 * supplies the email address or phone number. For SMS, the message template comes from the
 * parameter maintenance group SMS_CUST_PORTAL, code SMS_FORMAT. Once the code has been sent, it is
 * stored with status DRAFT along with the channel and target, and the reply is {"status":true}.
 */
package web.amfscp.claim.submission.resource;

import api.impl.amfscp.EIPImplApiUtil;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;

import javax.mail.internet.InternetAddress;
import javax.portlet.PortletException;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceGroupLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceLocalServiceUtil;
import svc.amfscp.loyalty.dto.LoyaltyAccountDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;
import svc.amfscp.otp.service.OtpConfirmationLocalServiceUtil;

import web.amfscp.claim.submission.constants.ClaimSubmissionConstants;
import web.amfscp.claim.submission.constants.ClaimSubmissionPortletKeys;
import web.amfscp.claim.submission.util.ClaimSubmissionUtil;

@Component(property = {
		"javax.portlet.name=" + ClaimSubmissionPortletKeys.CLAIM_AMFS_PORTLET,
		"mvc.command.name=generateOtpResource" }, service = MVCResourceCommand.class)
public class GenerateOtpResource implements MVCResourceCommand {

	private Log log = LogFactoryUtil.getLog(this.getClass());
	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {

		
		try {
			log.info("Generate Otp Resource Start ...");
			ThemeDisplay themeDisplay = (ThemeDisplay)resourceRequest
					.getAttribute(WebKeys.THEME_DISPLAY);
			User user = themeDisplay.getUser();
			
			String confirmationType = ParamUtil.getString(resourceRequest, "confirmationType");

			String otp = ClaimSubmissionUtil.generateOTP(6);
			log.info("OTP Number generated");
			log.info("confirmationType : "+confirmationType);
			String confirmationValue = "";
			// The loyalty account is looked up by screen name. When none exists, the email address
			// or phone number becomes the empty string.
			LoyaltyAccountDto dto = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(user.getScreenName());
			
			// ParamUtil returns "" for a missing parameter, so a missing type and any value other
			// than OTP_EMAIL both take the SMS branch.
			if(confirmationType.equals(ClaimSubmissionConstants.OTP_EMAIL)) {
				confirmationValue = Validator.isNotNull(dto) ? dto.getEmail():"";
				InternetAddress email = new InternetAddress(confirmationValue);
				ClaimSubmissionUtil.sendEmailOtp(email, otp, user.getLanguageId(), user.getFullName());
			}else {
				confirmationValue = Validator.isNotNull(dto) ? dto.getPhoneNumber():"";
				String formatMessage = "";
				// The SMS template stays empty unless the group exists, the SMS_FORMAT entry
				// exists and its value is non-empty. In that case the text is the entry's name
				// localized to the user's language.
				ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil.findByCode("SMS_CUST_PORTAL");
				if(pg != null) {
					ParameterMaintenance param = ParameterMaintenanceLocalServiceUtil.findByCode(pg.getPrimaryKey(),pg.getGroupId(),"SMS_FORMAT");
					if(param != null) {
						if(!param.getParamValue().equals("")) {
							formatMessage = param.getParamName(user.getLanguageId());
						}
					}
				}
				
				// The XXXX placeholder in the template is replaced by the OTP. An empty template
				// yields an empty message.
				EIPImplApiUtil.sendCommunicationMessage(confirmationValue, formatMessage.replace("XXXX", otp));
			}

			// Saving happens only after delivery returns. An exception while sending skips the
			// save and falls through to the false reply.
			OtpConfirmationLocalServiceUtil.saveOtp(user, "DRAFT", otp, confirmationType, confirmationValue, themeDisplay);
			
			JSONObject response = JSONFactoryUtil.createJSONObject();
			
			response.put("status", true);

			resourceResponse.getWriter().println(response.toString());
			
			log.info("Generate Otp Resource End ...");

		}catch(Exception e) {
			log.error("Error Generate Otp Resource : "+e.getLocalizedMessage());
			try {
				// A second failure, while writing the error reply itself, is only logged.
				resourceResponse.getWriter().println(JSONFactoryUtil.createJSONObject().put("status", false).toString());
			}catch(IOException ioe) {
				log.error(ioe);
			}
		}
		// Errors are logged and answered with {"status":false}.
		return false;
	}
	
	
}
