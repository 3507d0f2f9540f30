/*
 * Renders the claim form page and fills request attributes for its view template. It first checks
 * the request's query parameters and that the policy belongs to the signed-in user. For a new form
 * it reads insured persons, address, plan and bank account from four remote policy lookups. For a
 * draft it reads the insured list remotely and takes the rest from the stored draft submission and
 * its documents. Both paths then add document toggle labels, the next page URL and the draft
 * expiry day. Any exception in that block is logged and the view still renders with whatever
 * attributes were already set.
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
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;

import org.osgi.service.component.annotations.Component;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceGroupLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceLocalServiceUtil;
import svc.amfscp.claim.submission.model.ClaimDocument;
import svc.amfscp.claim.submission.model.ClaimSubmission;
import svc.amfscp.claim.submission.service.ClaimDocumentLocalServiceUtil;
import svc.amfscp.claim.submission.service.ClaimSubmissionLocalServiceUtil;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;

import web.amfscp.claim.submission.constants.ClaimSubmissionConstants;
import web.amfscp.claim.submission.constants.ClaimSubmissionPortletKeys;
import web.amfscp.claim.submission.dto.ClaimDocumentDto;
import web.amfscp.claim.submission.dto.ClaimSubmissionDto;
import web.amfscp.claim.submission.dto.InsuredDto;
import web.amfscp.claim.submission.scheduler.DraftHousekeepingListener;
import web.amfscp.claim.submission.util.ClaimSubmissionUtil;

/**
 * Registered as an instanceable portlet whose default view is claim-form.jsp; the attributes set
 * in render are what that page reads.
 */
@Component(
	immediate = true,
	property = {
		"com.liferay.portlet.display-category=" + ClaimSubmissionPortletKeys.CATEGORY,
		"com.liferay.portlet.header-portlet-css=/css/main.css",
		"com.liferay.portlet.instanceable=true",
		"javax.portlet.display-name=" + ClaimSubmissionPortletKeys.CLAIM_AMFS_DISPLAY_NAME,
		"javax.portlet.init-param.template-path=/",
		"javax.portlet.init-param.view-template=/claim-form.jsp",
		"javax.portlet.name=" + ClaimSubmissionPortletKeys.CLAIM_AMFS_PORTLET,
		"javax.portlet.resource-bundle=content.Language",
		"javax.portlet.version=3.0",
		"javax.portlet.security-role-ref=power-user,user"
	},
	service = Portlet.class
)
public class ClaimFormPortlet extends MVCPortlet {
	
	// Named after the runtime class, so log lines of a subclass carry the subclass name.
	private Log _log = LogFactoryUtil.getLog(getClass());
	
	// Sets attributes only when all four required parameters are present and the policy is one of
	// the user's; otherwise it falls straight through to the default view with none of them.
	@Override
	public void render(RenderRequest renderRequest, RenderResponse renderResponse)
			throws IOException, PortletException {
		
		// created per call: SimpleDateFormat is not thread-safe and this portlet serves every request
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Display format for birth dates: a remote value of 19850314 parsed with sdf becomes
		// 14/03/1985.
		SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
		
		try {
			// Computed before any lookup so the same token can be handed to the view further down.
			final String authToken = CSRFValidationUtil.authToken(renderRequest);
			
			ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
			
			User user = themeDisplay.getUser();
			
			String email = user.getEmailAddress();
			
			// Locale text such as en_US, used later to pick the localized name of each document
			// toggle parameter.
			String locale = themeDisplay.getLocale().toString();
			
			// Parse get parameters
			HttpServletRequest request =  PortalUtil.getOriginalServletRequest(PortalUtil.getHttpServletRequest(renderRequest));
			// Read from the original servlet request so the plain page query string is seen rather
			// than the portlet's own parameters.
			String sessionSource = request.getParameter("sessionSource");
			String policyNo = request.getParameter("policyNo");
			String claimType = request.getParameter("claimType");
			String type = request.getParameter("type");
			// Optional, unlike the four above; it only narrows the draft lookup and feeds
			// draftParam, and it is replaced by the stored number when a draft is found.
			String claimNo = request.getParameter("claimNo");
			
			// Bank Common
	        
	        String accountTypeCode = "CREDITCARD"; // default
	        
	        // Only build the form when all required parameters are present and the policy is the user's
			if(Validator.isNotNull(sessionSource) && 
					Validator.isNotNull(policyNo) && 
					Validator.isNotNull(claimType) && 
					Validator.isNotNull(type) &&
					LoyaltyLocalServiceUtil.getPolicyByUsername(user.getScreenName()).stream().anyMatch(temp -> policyNo.equals(temp.getPolicyNumber()))) {
				
				// if Session Source from form
				if(sessionSource.equals("FORM")) {
					
					// get insured detail
					JSONObject response = EIPImplApiUtil.getPolicyInsuredDetails(policyNo);

					// success query insured details
					if (response.getJSONObject("Body").getString("status").equals("1")) {
						// Filled with one entry per insured person listed under the first policy
						// account.
						List<InsuredDto> list = new ArrayList<>();
						JSONObject insured = response.getJSONObject("Body").getJSONObject("IcAx_AXAAsiaCustomer_Type");
						
						// hasPolicyAccount
						 JSONArray listInsured = insured.getJSONArray("hasPolicyAccount");
						 // Only the first policy account is read; with none, an empty list is
						 // still exposed to the view.
						 if (listInsured.length() > 0) {
							 JSONArray listInsDetail = listInsured.getJSONObject(0)
									 		.getJSONArray("hasDetailsOfRisksIn"); 
							 for(int i = 0; i < listInsDetail.length(); i++) {
								 InsuredDto dto = new InsuredDto();
								 // has personal details
								 JSONArray listPeson = listInsDetail.getJSONObject(i)
										 		.getJSONArray("hasPersonalDetailsIn");
								 // has address
								 JSONArray listAddr = listPeson.getJSONObject(0)
										 	.getJSONArray("hasAddressesIn");
								 
								 // insured full name
								 String firstName = listPeson.getJSONObject(0).getString("firstNM").trim();
								 String midleName = listPeson.getJSONObject(0).getString("middleNM").trim();		
								 String lastName = listPeson.getJSONObject(0).getString("lastNM").trim();
								 
								 // A present middle name keeps a trailing space, so first Ann,
								 // middle B, last Lee gives Ann B Lee and an empty middle gives
								 // Ann Lee.
								 String midName = Validator.isNotNull(midleName) ? midleName.concat(" ") : "";  // space
								 
								 // insured identity
								 String insuredIdentity = listInsDetail.getJSONObject(i).getString("insuredID").trim();
										
								 // insured Phone No
								 String insuredPhoneNo = listAddr.getJSONObject(0).getString("mobilePhoneNO").trim(); // Phone
								 
								 String fullName = firstName + " " +  midName + lastName;		
									
								 // insured DoB
								 Date dob = sdf.parse(listPeson.getJSONObject(0).getString("birthDT").trim());
								 
								 dto.setInsuredName(fullName);
								 dto.setInsuredIdentity(insuredIdentity);
								 dto.setInsuredPhoneNo(insuredPhoneNo);
								 dto.setInsuredDob(fmt.format(dob));
								 
								 list.add(dto);
							 }  
						 }  
						 renderRequest.setAttribute("listInsured", list);		
						 // On a new form the email comes from the signed-in user, not from the
						 // remote data.
						 renderRequest.setAttribute("insuredEmail", email);
				 
					}
					
					// customer info 
					JSONObject responseCust = EIPImplApiUtil.getCustomerInfo(policyNo);

					// success query customer info
					if (responseCust.getJSONObject("Body").getString("status").equals("1")) {
						JSONObject customer = responseCust.getJSONObject("Body")
								.getJSONObject("IcAx_AXAAsiaCustomer_Type").getJSONObject("canBeIndividual");

						// has address
						JSONArray listAddress = customer.getJSONArray("hasAddressesIn");

						// insured address
						String addressLine4 = listAddress.getJSONObject(0).getString("addressLine4").trim();
						String addressLine3 = listAddress.getJSONObject(0).getString("addressLine3").trim();
						String addressLine2 = listAddress.getJSONObject(0).getString("addressLine2").trim();
						String addressLine1 = listAddress.getJSONObject(0).getString("addressLine1").trim();

						// Lines are joined in order 1 to 4 with one space each, so empty lines
						// leave extra spaces in the text.
						renderRequest.setAttribute("insuredAddress", addressLine1 + " " + addressLine2 + " " + addressLine3 + " " + addressLine4);
					} 
					
					// policy detail
					JSONObject responsePolicy = EIPImplApiUtil.getPolicyDetails(policyNo);

					// success query policy details
					if (responsePolicy.getJSONObject("Body").getString("status").equals("1")) {
						JSONObject policy = responsePolicy.getJSONObject("Body")
								.getJSONObject("IcAx_AXAAsiaCustomer_Type");

						// has policy account
						JSONArray listPolicy = policy.getJSONArray("hasPolicyAccount");
						// The payment method of the first policy account decides the default bank
						// account type shown on the form.
						String payMethod = listPolicy.getJSONObject(0).getString("paymentMethodCD").trim();
						
						// A match switches the type to SAVING; any other code keeps CREDITCARD.
						// The value reaches the view only through the payment lookup below.
						if (ClaimSubmissionConstants.FLAG_SAVING.contains(payMethod)) {
							accountTypeCode = "SAVING";
						}
						
						// isAssociatedWithLifeInsuranceProduct
						JSONArray listPolicyProduct = listPolicy.getJSONObject(0)
								.getJSONArray("isAssociatedWithLifeInsuranceProduct");
						// Plan code of the first product on the first policy account.
						String planCd = listPolicyProduct.getJSONObject(0).getString("planCd").trim();
						renderRequest.setAttribute("planCode", planCd);
					}
					
					// info payment detail
					JSONObject responsePayment = EIPImplApiUtil.getCustomerInfoAccountDetail(policyNo);

					// success query info account details
					if (responsePayment.getJSONObject("Body").getString("status").equals("1")) {
						JSONObject account = responsePayment.getJSONObject("Body")
								.getJSONObject("IcAx_AXAAsiaCustomer_Type");

						// has policy account
						JSONArray listAcc = account.getJSONArray("hasPolicyAccount");
						// has party details
						JSONArray listAccDetail = listAcc.getJSONObject(0).getJSONArray("hasPartyDetailsIn");

						// Bank attributes, including accountType, are set only when at least one
						// party detail exists.
						if (listAccDetail.length() > 0) {
							// bank details 
							String bankName = "";
							String accountNo = "";
							String firstName = "";
							String lastNm = "";
							String lastName = "";

							// Every entry is scanned and the last one with a SAVING account wins;
							// with no such entry the bank fields stay empty strings.
							for (int i = 0; i < listAccDetail.length(); i++) {
								JSONObject individual = listAccDetail.getJSONObject(i).getJSONObject("canBeIndividual");
								JSONObject partyAccount = individual.getJSONObject("hasPartyAccountDetailsIn");
								String accountType = partyAccount.getString("accountTypeCD").trim();

								if (accountType.equalsIgnoreCase("SAVING")) {
									String bank = partyAccount.getString("bankName").trim();
									
									// Short bank codes map to display names; any code not listed
									// falls to the third name.
									if (bank.equals("M") || bank.equals("BMD")) {
										bankName = "Bank Mandiri";
									} else if (bank.equals("S") ||  bank.equals("BSM")) {
										bankName = "Bank Syariah Mandiri";
									} else {
										bankName = "Bank Mantap";
									}
										
									accountNo = partyAccount.getString("accountNO").trim();

									// payor name
									firstName = partyAccount.getString("payorFirstNM").trim();
									lastNm = partyAccount.getString("payorLastNM").trim();

									// The last name keeps a leading space so first Ann and last
									// Lee join to Ann Lee, and a missing last name leaves just
									// Ann.
									lastName = Validator.isNotNull(lastNm) ? " ".concat(lastNm) : "";
								}

							}
							
							_log.info("accountNo : " +accountNo);
							_log.info("accountType : " +accountTypeCode);

							renderRequest.setAttribute("accountType", accountTypeCode);
							renderRequest.setAttribute("bankName", bankName);
							renderRequest.setAttribute("accountNo", accountNo);
							renderRequest.setAttribute("accountName", firstName + lastName);

						}

					}
				}
				// if Session Source from draft submission
				else if(sessionSource.equals("DRAFT")) {
					// May return null, so the stored values below are applied only when a draft
					// matches policy, type, claim type, status and claim number.
					ClaimSubmission claimSubmission = ClaimSubmissionLocalServiceUtil.findBySourcePolicyClaim(policyNo, type, claimType, "DRAFT", claimNo);
					
					// get insured details
					JSONObject response = EIPImplApiUtil.getPolicyInsuredDetails(policyNo);

					// success query insured details 
					if (response.getJSONObject("Body").getString("status").equals("1")) {
						// Same insured list as the new form path, but the email is taken from the
						// stored draft instead of the user.
						List<InsuredDto> list = new ArrayList<>();
						JSONObject insured = response.getJSONObject("Body").getJSONObject("IcAx_AXAAsiaCustomer_Type");

						// has policy accounts
						JSONArray listInsured = insured.getJSONArray("hasPolicyAccount");
						if (listInsured.length() > 0) {

							// has details of risks in
							JSONArray listInsDetail = listInsured.getJSONObject(0).getJSONArray("hasDetailsOfRisksIn");
							for (int i = 0; i < listInsDetail.length(); i++) {
								InsuredDto dto = new InsuredDto();

								// has personal details in
								JSONArray listPeson = listInsDetail.getJSONObject(i)
										.getJSONArray("hasPersonalDetailsIn");

								// has addresses in
								JSONArray listAddr = listPeson.getJSONObject(0).getJSONArray("hasAddressesIn");

								// insured first name, middle name, last name								
								String firstName = listPeson.getJSONObject(0).getString("firstNM").trim();
								String midleName = listPeson.getJSONObject(0).getString("middleNM").trim();		
								String lastName = listPeson.getJSONObject(0).getString("lastNM").trim();
								
								String midName = Validator.isNotNull(midleName) ? midleName.concat(" ") : "";  // space

								// insured identity
								String insuredIdentity = listInsDetail.getJSONObject(i).getString("insuredID").trim();

								// insured phone no
								String insuredPhoneNo = listAddr.getJSONObject(0).getString("mobilePhoneNO").trim(); // Phone

								// insured full name
								String fullName = firstName + " " + midName + lastName;

								// insured dob
								Date dob = sdf.parse(listPeson.getJSONObject(0).getString("birthDT").trim());

								dto.setInsuredName(fullName);
								dto.setInsuredIdentity(insuredIdentity);
								dto.setInsuredPhoneNo(insuredPhoneNo);
								dto.setInsuredDob(fmt.format(dob));

								list.add(dto);												 
							}			
						}
						renderRequest.setAttribute("listInsured", list);
					}
					
					// With no draft found, only the insured list and the common attributes further
					// down reach the view.
					if(claimSubmission != null) {						
						renderRequest.setAttribute("insuredName",  claimSubmission.getInsuredName());
						// A missing stored birth date becomes an empty string instead of being
						// formatted.
						renderRequest.setAttribute("insuredDob",  Validator.isNotNull(claimSubmission.getInsuredDob()) ? fmt.format(claimSubmission.getInsuredDob()) : "");
						renderRequest.setAttribute("insuredIdentity",  claimSubmission.getInsuredIdentity());
						renderRequest.setAttribute("insuredEmail",  claimSubmission.getInsuredEmail());
						renderRequest.setAttribute("insuredPhoneNo",  claimSubmission.getInsuredPhoneNo());
						renderRequest.setAttribute("insuredAddress",  claimSubmission.getInsuredAddress());
						renderRequest.setAttribute("accountType",  claimSubmission.getAccountType());
						renderRequest.setAttribute("bankName",  claimSubmission.getBankName());
						renderRequest.setAttribute("accountNo",  claimSubmission.getBankAccountNumber());
						renderRequest.setAttribute("accountName",  claimSubmission.getBankAccountName());
						renderRequest.setAttribute("claimNo",  claimSubmission.getClaimNo());
						// Step the draft was saved at, so the page can resume from it.
						renderRequest.setAttribute("currentDraft", claimSubmission.getDraftStep());
						renderRequest.setAttribute("planCode", claimSubmission.getPlanCode());		
						
						// From here on draftParam carries the stored claim number even if the
						// query had none.
						claimNo = claimSubmission.getClaimNo();
						
						// fetch Master Document
						ClaimSubmissionDto dto = ClaimSubmissionUtil.getClaimSubmissionDraft(claimSubmission);
						// Documents stored with option M for this submission, turned into display
						// DTOs by the util call below.
						List<ClaimDocument> listDocMandatory = ClaimDocumentLocalServiceUtil.findByDocumentOption(claimSubmission.getClaimSubmissionId(), "M");
						List<ClaimDocumentDto> listDoc = ClaimSubmissionUtil.getListDetail(listDocMandatory);
						for(int i = 0; i < listDoc.size(); i++) {
							// Each field goes into its own attribute whose name ends with the
							// document code, e.g. code X1 gives claimDocumentIdX1; two documents
							// with the same code leave the later one's values.
							renderRequest.setAttribute("claimDocumentId" + listDoc.get(i).getDocumentCode(), listDoc.get(i).getClaimDocumentId());
							renderRequest.setAttribute("claimSubmissionId" + listDoc.get(i).getDocumentCode(), listDoc.get(i).getClaimSubmissionId());
							renderRequest.setAttribute("existDocument" + listDoc.get(i).getDocumentCode(), listDoc.get(i).getExistDocument());
							renderRequest.setAttribute("fileName" + listDoc.get(i).getDocumentCode(), listDoc.get(i).getFileName());
							renderRequest.setAttribute("urlFile" + listDoc.get(i).getDocumentCode(), listDoc.get(i).getLinkUrl());
						}						
						renderRequest.setAttribute("dto", dto);
						
						// fetch optional document
						List<ClaimDocument> listDocOptional = ClaimDocumentLocalServiceUtil.findByDocumentOption(claimSubmission.getClaimSubmissionId(), "O");
						List<ClaimDocumentDto> listDocOpt = ClaimSubmissionUtil.getListDetail(listDocOptional);
						_log.info("size optDocument : " +listDocOpt.size());
						renderRequest.setAttribute("listDocOpt", listDocOpt);
					}
				}
				
				// build the next page URL
				StringBuilder nextUrl = new StringBuilder();
				// Next page path is the private group prefix, then the site's friendly URL, then
				// the fixed page suffix.
				nextUrl.append(themeDisplay.getPathFriendlyURLPrivateGroup());
				nextUrl.append(themeDisplay.getSiteGroup().getFriendlyURL());
				nextUrl.append(ClaimSubmissionConstants.PERNYATAAN_KUASA_URL);
				
				// fetch toggle document
				String docToggle1 = "", docToggle2 = "", docToggle3 = "", docToggle4 = "",  docToggle5 = "",  docToggle6 = "";
				
				// Any failure here is swallowed, so missing toggles just stay as empty labels and
				// rendering goes on.
				try {
					ParameterMaintenanceGroup group = ParameterMaintenanceGroupLocalServiceUtil.findByCode(ClaimSubmissionConstants.PARAM_GROUP_DOC_TOGGLE);
					
					if(group != null) {
						// Each toggle is looked up by its code within the group and shown by its
						// name in the current locale.
						ParameterMaintenance param1 = ParameterMaintenanceLocalServiceUtil.findByCode(group.getPrimaryKey(), group.getGroupId(), "DOC_TOGGLE1");
						if(param1 != null)
							docToggle1 = param1.getParamName(locale);
						
						ParameterMaintenance param2 = ParameterMaintenanceLocalServiceUtil.findByCode(group.getPrimaryKey(), group.getGroupId(), "DOC_TOGGLE2");
						if(param2 != null)
							docToggle2 = param2.getParamName(locale);
						
						ParameterMaintenance param3 = ParameterMaintenanceLocalServiceUtil.findByCode(group.getPrimaryKey(), group.getGroupId(), "DOC_TOGGLE3");
						if(param3 != null)
							docToggle3 = param3.getParamName(locale);
						
						ParameterMaintenance param4 = ParameterMaintenanceLocalServiceUtil.findByCode(group.getPrimaryKey(), group.getGroupId(), "DOC_TOGGLE4");
						if(param4 != null)
							docToggle4 = param4.getParamName(locale);
						
						ParameterMaintenance param5 = ParameterMaintenanceLocalServiceUtil.findByCode(group.getPrimaryKey(), group.getGroupId(), "DOC_TOGGLE5");
						if(param5 != null)
							docToggle5 = param5.getParamName(locale);
						
						ParameterMaintenance param6 = ParameterMaintenanceLocalServiceUtil.findByCode(group.getPrimaryKey(), group.getGroupId(), "DOC_TOGGLE6");
						if(param6 != null)
							docToggle6 = param6.getParamName(locale);
														
					}
									
				} catch (Exception e) {}
				
				// Always set, even as empty strings, so the view can rely on all six attributes.
				renderRequest.setAttribute("docToggle1", docToggle1);
				renderRequest.setAttribute("docToggle2", docToggle2);
				renderRequest.setAttribute("docToggle3", docToggle3);	
				renderRequest.setAttribute("docToggle4", docToggle4);
				renderRequest.setAttribute("docToggle5", docToggle5);
				renderRequest.setAttribute("docToggle6", docToggle6);			
				
				// Passed on so the page can send it back with its later requests.
				renderRequest.setAttribute("authToken", authToken);
				renderRequest.setAttribute("sessionSource", sessionSource);
				renderRequest.setAttribute("policyNo", policyNo);
				renderRequest.setAttribute("claimType", claimType);
				renderRequest.setAttribute("type", type);
				renderRequest.setAttribute("pernyataanUrl", nextUrl.toString());	
				
				
				// get parameter expiry day for saving draft
				int expiryDay = DraftHousekeepingListener.DEFAULT_EXPIRY_DAY;
				// Looked up outside the toggle try block, so an exception here reaches the outer
				// catch and skips the attributes after it.
				ParameterMaintenanceGroup housekeepingGroup = ParameterMaintenanceGroupLocalServiceUtil.findByCode(ClaimSubmissionConstants.PARAMETER_GROUP_DRAFT_SCHEDULER);
				
				// Check if null
				if(Validator.isNull(housekeepingGroup)) {
					_log.warn("Parameter Group with code : CLAIM-HOUSEKEEPING-SCHEDULER not found");
				}
				else {
					
					// get draft expiry day parameter
					List<ParameterMaintenance> expiryDayParams = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(
							housekeepingGroup.getParameterMaintenanceGroupId(), ClaimSubmissionConstants.PARAMETER_CLAIM_DRAFT_EXPIRY_DAY);
					
					// Check if null
					if(Validator.isNotNull(expiryDayParams) && expiryDayParams.size() > 0) {
						try{
							// Only the first matching parameter is read; a non-numeric value
							// leaves the default in place.
							expiryDay = Integer.parseInt(expiryDayParams.get(0).getParamValue());
						}catch(Exception ex) {}
					}
					else {
						_log.warn("Parameter with code : CLAIM-DRAFT-EXPIRY-DAY not found");
					}
				}
				
				renderRequest.setAttribute("expiryDay", expiryDay);
				
				// claim number and expiry day for the draft process
				renderRequest.setAttribute("draftParam", claimNo + "," + expiryDay);
			}
			
		} catch(Exception e) {
			// Only the message is logged; the view still renders below with whatever attributes
			// were set before the failure.
			_log.error("Error While Rendering Claim Draft/Submit Portlet : " + e.getLocalizedMessage());
		}
		
		// hide default success message
		SessionMessages.add(renderRequest, PortalUtil.getPortletId(renderRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_SUCCESS_MESSAGE);
		
		// Dispatches to the view template, which reads the request attributes set above.
		super.render(renderRequest, renderResponse);
	}
	
}
