/*
 * Handles the claim form's submitClaimAction request for AMFS and AHS claims. It checks the
 * request flags and that the policy and any existing claim belong to the signed-in user, fills a
 * ClaimSubmission from the request, and stops early when a matching claim already exists. Uploaded
 * JPEG and PDF files are converted to TIFF or resized and stored in a document-library folder
 * named after the claim number, while ClaimDocument rows track the numbered mandatory slots and
 * the optional extras. A draft is saved and the user is sent back to the form. A submit generates
 * the claim PDF and, when the user's pending OTP matches, sends the form and each document to the
 * external claim API chosen by type and app id; the result picks the success page, removal of a
 * duplicate, or a return to draft, and the temporary files are deleted in every case.
 */
package web.amfscp.claim.submission.action;

import api.common.amfscp.util.CommonUtil;
import api.common.amfscp.util.CompressImageUtil;
import api.common.amfscp.util.CustomParamUtil;
import api.common.amfscp.util.DocumentMediaUtil;
import api.impl.amfscp.ClaimApiUtil;
import api.impl.amfscp.EIPImplApiUtil;

import com.liferay.counter.kernel.service.CounterLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.bridges.mvc.BaseMVCActionCommand;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCActionCommand;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.Folder;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.service.ServiceContextFactory;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.upload.UploadPortletRequest;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.JavaConstants;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.mail.internet.InternetAddress;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletConfig;
import javax.portlet.PortletSession;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceGroupLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceLocalServiceUtil;
import svc.amfscp.audittrail.service.AuditTrailLocalServiceUtil;
import svc.amfscp.claim.submission.model.ClaimDocument;
import svc.amfscp.claim.submission.model.ClaimSubmission;
import svc.amfscp.claim.submission.service.ClaimDocumentLocalServiceUtil;
import svc.amfscp.claim.submission.service.ClaimSubmissionLocalServiceUtil;
import svc.amfscp.loyalty.dto.LoyaltyAccountDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;
import svc.amfscp.otp.model.OtpConfirmation;
import svc.amfscp.otp.service.OtpConfirmationLocalServiceUtil;

import web.amfscp.claim.submission.constants.ClaimSubmissionConstants;
import web.amfscp.claim.submission.constants.ClaimSubmissionPortletKeys;
import web.amfscp.claim.submission.dto.DocumentDto;
import web.amfscp.claim.submission.util.ClaimSubmissionUtil;

/**
 * Registered as the MVC action command submitClaimAction of the claim portlet, so the form must
 * post to that command name for this class to run.
 */
@Component(immediate = true, property = {"javax.portlet.name=" + ClaimSubmissionPortletKeys.CLAIM_AMFS_PORTLET,
		"mvc.command.name=submitClaimAction"}, service = MVCActionCommand.class)
public class SubmitClaimAction extends BaseMVCActionCommand {
	private Log log = LogFactoryUtil.getLog(this.getClass());
	
	// Runs the whole flow inside one try block. Any exception thrown before the final redirect
	// lands in the catch, which redirects and shows an error; this covers date parse errors,
	// non-numeric draft steps, ownership failures and storage errors. The finally block always
	// deletes the files gathered in listTempFile. The two early exits, the error page and the
	// duplicate check, return before the claim is saved.
	@Override
	protected void doProcessAction(ActionRequest actionRequest, ActionResponse actionResponse) throws Exception {
		
		// created per call: SimpleDateFormat is not thread-safe and this command serves every request
		SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat fmtCode = new SimpleDateFormat("MMMMddyyyy_hhmmss");
		// Used only to stamp the document names sent to the AHS document API.
		SimpleDateFormat fmtDoc = new SimpleDateFormat("yyyy-MM-dd HHmmss");
		// Stamps the names of the claim form and the documents sent through claimRlsDocument.
		SimpleDateFormat fmtRLS = new SimpleDateFormat("yyyyMMdd_HHmmss");
		
		// Used only as the redirect target of the catch block, which falls back to the portal URL
		// when this is empty.
		String redirect = PortalUtil.escapeRedirect(ParamUtil.getString(actionRequest, "redirect"));
		// Every redirect in the normal flow goes through this raw servlet response, except the
		// authorization failure, which sets mvcPath instead.
		HttpServletResponse res = PortalUtil.getHttpServletResponse(actionResponse);
		// Gathers each uploaded original and each conversion output as they appear, so the finally
		// block can delete them whichever path the request takes.
		List<File> listTempFile = new ArrayList<>();
		
		try {
			log.info("Sumbit Claim Action Start...");
			
			ThemeDisplay td = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
			// Uploaded files are read only from this multipart wrapper, under the names doc1..docN
			// for slots and docOpt_<n> for optional documents.
			UploadPortletRequest uploadRequest = PortalUtil.getUploadPortletRequest(actionRequest);
			User user = td.getUser();
			Date now = new Date();
			
			// Set per claim type below and used only in the internal notification mail.
			String hospital ="";
			
			String sessionSource = ParamUtil.getString(actionRequest, "sessionSource");
			String policyNo = ParamUtil.getString(actionRequest, "policyNo");
			String claimType = ParamUtil.getString(actionRequest, "claimType");
			String type = ParamUtil.getString(actionRequest, "type");
			
			//INSURED INFO
			String insuredName = ParamUtil.getString(actionRequest, "insuredName");
			String dobInsured = ParamUtil.getString(actionRequest, "dobInsured");
			
			//CLAIM INFO
			String hospitalName = ParamUtil.getString(actionRequest, "hospitalName");
			String consultDate = ParamUtil.getString(actionRequest, "consultDate");
			String doctorName = ParamUtil.getString(actionRequest, "doctorName");
			// Free-text fields are read through CustomParamUtil.getEscapedString, while short
			// fields use plain ParamUtil.getString.
			String reasonConsult = CustomParamUtil.getEscapedString(actionRequest, "reasonConsult");
			String doctorAddress = CustomParamUtil.getEscapedString(actionRequest, "doctorAddress");
			String dateInpatience = ParamUtil.getString(actionRequest, "dateInInpatience");
			String diagnosisDate = ParamUtil.getString(actionRequest, "diagnosisDate");
			String dateOutInpatience = ParamUtil.getString(actionRequest, "dateOutInpatience");
			String reasonLateSubmission = CustomParamUtil.getEscapedString(actionRequest, "reasonLateSubmission");
			String accidentDate = ParamUtil.getString(actionRequest, "accidentDate");
			String chronologicalAccident = CustomParamUtil.getEscapedString(actionRequest, "chronologicalAccident");
			
			//PAYMENT INFO
			String accountType = ParamUtil.getString(actionRequest, "accountType");
			String bankAccountNumber = ParamUtil.getString(actionRequest, "bankAccountNumber");
			String accountNo = ParamUtil.getString(actionRequest, "accountNo");
			String bankAccountName = ParamUtil.getString(actionRequest, "bankAccountName");
			String accountName = ParamUtil.getString(actionRequest, "accountName");
			String bankName = ParamUtil.getString(actionRequest, "bankName");
			String bankNm = ParamUtil.getString(actionRequest, "bankNm");
			String branchName = ParamUtil.getString(actionRequest, "branchName");
			String bankAddress = CustomParamUtil.getEscapedString(actionRequest, "bankAddress");
			
			
			//AHS 
			String applicantsName = ParamUtil.getString(actionRequest, "applicantsName");
			String insuredRelation = ParamUtil.getString(actionRequest, "insuredRelation");
			String applicantsIdentity = ParamUtil.getString(actionRequest, "applicantsIdentity");
			String applicantsEmail = ParamUtil.getString(actionRequest, "applicantsEmail");
			String applicantsAddress = CustomParamUtil.getEscapedString(actionRequest, "applicantsAddress");
			String applicantsPhoneNo = ParamUtil.getString(actionRequest, "applicantsPhoneNo");
			String insuredIdentity = ParamUtil.getString(actionRequest, "insuredIdentity");
			String insuredId = ParamUtil.getString(actionRequest, "insuredId");
			String insuredEmail = ParamUtil.getString(actionRequest, "insuredEmail");
			String insuredAddress = CustomParamUtil.getEscapedString(actionRequest, "insuredAddress");
			String insuredPhoneNo = ParamUtil.getString(actionRequest, "insuredPhoneNo");
			String isOtherInsurance = ParamUtil.getString(actionRequest, "isOtherInsurance");
			String companyInsName = ParamUtil.getString(actionRequest, "companyInsName");
			String productInsName = ParamUtil.getString(actionRequest, "productInsName");
			String typeProductInsName = ParamUtil.getString(actionRequest, "typeProductInsName");
			
			String claimReason = ParamUtil.getString(actionRequest, "claimReason");
			String treatsDate = ParamUtil.getString(actionRequest, "treatsDate");
			String treatsName = ParamUtil.getString(actionRequest, "treatsName");
			String treatsAddress = CustomParamUtil.getEscapedString(actionRequest, "treatsAddress");
			String treatsPhone = ParamUtil.getString(actionRequest, "treatsPhone");
			boolean isReference = ParamUtil.getBoolean(actionRequest, "isReference");
			String referDate = ParamUtil.getString(actionRequest, "referDate");
			String referName = ParamUtil.getString(actionRequest, "referName");
			String referAddress = CustomParamUtil.getEscapedString(actionRequest, "referAddress");
			String referPhone = ParamUtil.getString(actionRequest, "referPhone");
			String inpatienceDate = ParamUtil.getString(actionRequest, "inpatienceDate");
			String inpatienceOutDate = ParamUtil.getString(actionRequest, "inpatienceOutDate");
			String inpatienceHospitalName = ParamUtil.getString(actionRequest, "inpatienceHospitalName");
			String inpatienceHospitalAddress = CustomParamUtil.getEscapedString(actionRequest, "inpatienceHospitalAddress");
			String symptomsExperienced = CustomParamUtil.getEscapedString(actionRequest, "symptomsExperienced");
			String symptomsDate = ParamUtil.getString(actionRequest, "symptomsDate");
			String careReceived = CustomParamUtil.getEscapedString(actionRequest, "careReceived");
			String isSymptomsBefore = ParamUtil.getString(actionRequest, "isSymptomsBefore");
			String symptomsBeforeDate = ParamUtil.getString(actionRequest, "symptomsBeforeDate");
			String symptomsBeforeDiagnose = ParamUtil.getString(actionRequest, "symptomsBeforeDiagnose");
			String symptomsBeforeDoctName = ParamUtil.getString(actionRequest, "symptomsBeforeDoctName");
			String symptomsBeforeDoctAddress = ParamUtil.getString(actionRequest, "symptomsBeforeDoctAddress");
			String symptomsBeforeCareReceived = CustomParamUtil.getEscapedString(actionRequest, "symptomsBeforeCareReceived");
			 
			// An empty claimNo means a new claim; a value means an existing draft is being saved
			// again.
			String claimNo = ParamUtil.getString(actionRequest, "claimNo");
			String stepDraft = ParamUtil.getString(actionRequest, "stepDraft");
			String actionSave = ParamUtil.getString(actionRequest, "actionSave");
			String planCode = ParamUtil.getString(actionRequest, "planCode");
			
			String inputOtp = ParamUtil.getString(actionRequest, "inputOtp");
			
			// Index numbers of the optional upload inputs (docOpt_<n>). An absent parameter gives
			// an empty array, so the optional-document loop does nothing.
			int counter[] = ParamUtil.getIntegerValues(actionRequest, "counter",new int[0]);
			
			// Empty date strings become null; a non-empty one must match dd/MM/yyyy or the request
			// fails.
			Date insuredDob = Validator.isNotNull(dobInsured) ? fmt.parse(dobInsured) : null;
			Date accDate = Validator.isNotNull(accidentDate) ? fmt.parse(accidentDate) : null;
			
			// Each of these fields has two possible form names, and the first wins when it is not
			// empty. For example, an empty bankAccountNumber and accountNo 123 give 123.
			bankAccountNumber = Validator.isNotNull(bankAccountNumber) ? bankAccountNumber : accountNo;
			bankAccountName = Validator.isNotNull(bankAccountName) ? bankAccountName : accountName;
			bankName = Validator.isNotNull(bankName) ? bankName : bankNm;
			
			insuredIdentity = Validator.isNotNull(insuredIdentity) ? insuredIdentity : insuredId;
			
			log.info("sessionSource : "+sessionSource);
			log.info("policyNo : "+policyNo);
			log.info("claimType : "+claimType);
			log.info("type : "+type);
			log.info("planCode : "+planCode);
			
			// Either loaded by claimNo or newly created below. It is not written to the database
			// until after the duplicate check and the document handling.
			ClaimSubmission claim = null;
			
			// Stays 0 for a new claim, so the step sent by the request always wins.
			int compareDraft = 0;
			String draft = "";
			String fromDate = "";
			String toDate = "";
			
			// Root document-library folder. Each claim gets a subfolder inside it named with its
			// claimNo.
			String folderName = "CLAIM_SUBMISSION";

			// These flags arrive as request parameters, and ParamUtil.getBoolean gives false when
			// one is absent. A request without isAuthorized or validCSRF goes to the error page,
			// and one without xssPass fails with an exception.
			boolean isAuthorized = ParamUtil.getBoolean(actionRequest, "isAuthorized");
			boolean validCSRF = ParamUtil.getBoolean(actionRequest, "validCSRF");
			boolean xssPass = ParamUtil.getBoolean(actionRequest, "xssPass");

			// The user's pending OTP row in DRAFT status. Its code is compared with inputOtp only
			// when a submit reaches the external API step, and the row is deleted after a
			// successful submission.
			OtpConfirmation otpConfirmation = OtpConfirmationLocalServiceUtil.findByUserStatus(user.getUserId(), "DRAFT");
			// Empty when the user has no pending OTP. flagOtp also tests the row itself, so an
			// empty inputOtp cannot match in that case.
			String validateOtp = otpConfirmation != null ? otpConfirmation.getOtpCode():"";

			if (!isAuthorized || !validCSRF) {
				log.error("AddProcedureAction - isAuthorized : " + isAuthorized + " | validCSRF : " + validCSRF);
				// Nothing has been read from or written to the claim tables yet when this exit is
				// taken.
				actionResponse.getRenderParameters().setValue("mvcPath", "/error.jsp");
				return;
			}
			
			if(!xssPass) {
				PortletConfig portletConfig = (PortletConfig) actionRequest.getAttribute(JavaConstants.JAVAX_PORTLET_CONFIG);
				// The message text comes from the portlet's resource bundle. The thrown exception
				// reaches the catch, which shows failed-claim unless the text contains
				// invalid-otp.
				String msg = LanguageUtil.format(portletConfig.getResourceBundle(td.getLocale()), "xss-validation-not-pass", xssPass);
				throw new Exception(msg);
			}
			
			// only the user's own policies and claims
			if(LoyaltyLocalServiceUtil.getPolicyByUsername(user.getScreenName()).stream().noneMatch(temp -> policyNo.equals(temp.getPolicyNumber()))) {
				throw new Exception("policy " + policyNo + " is not the user's");
			}
			
			// Becomes UPDATE when an existing claim is loaded, and is recorded in the audit trail
			// after the claim is saved.
			String auditAction = "CREATE";
			if(Validator.isNotNull(claimNo)) {
				// The loaded claim must have been created by the current user; otherwise the
				// exception sends the request to the catch without changing anything.
				claim = ClaimSubmissionLocalServiceUtil.findByClaimNo(claimNo);
				if(claim.getCreateBy() != user.getUserId()) {
					throw new Exception("claim " + claimNo + " is not the user's");
				}
				claim.setModifiedBy(user.getUserId());
				claim.setModifiedDate(now);
				
				// The stored draft step must be numeric, or Integer.valueOf throws and the request
				// ends in the catch.
				compareDraft = Integer.valueOf(claim.getDraftStep());
				
				auditAction = "UPDATE";
			}else {
				// A new claim gets its primary key from the counter service and a fresh claim
				// number. Both are set on the object only, and nothing is persisted until the save
				// after the document handling.
				long claimSubmissionId = CounterLocalServiceUtil.increment(ClaimSubmission.class.getName());
				claim = ClaimSubmissionLocalServiceUtil.createClaimSubmission(claimSubmissionId);
				claim.setCreateBy(user.getUserId());
				claim.setCreateDate(now);
				claim.setCompanyId(td.getCompanyId());
				claim.setGroupId(td.getScopeGroupId());
				
				claimNo = ClaimSubmissionUtil.generateClaimNo();
				claim.setClaimNo(claimNo);
			}

			// Fields shared by both claim types. A type other than AMFS or AHS sets only these and
			// leaves fromDate, toDate and hospital empty.
			claim.setInsuredName(insuredName);
			claim.setInsuredDob(insuredDob);
			claim.setBankAccountName(bankAccountName);
			claim.setBankAccountNumber(bankAccountNumber);
			claim.setBankAddress(bankAddress);
			claim.setBankName(bankName);
			claim.setBranchName(branchName);
			
			if(type.equals("AMFS")) {
				claim.setHospitalName(hospitalName);
				claim.setConsultDate(Validator.isNotNull(consultDate) ? fmt.parse(consultDate) : null);
				claim.setDoctorName(doctorName);
				claim.setDoctorAddress(doctorAddress);
				claim.setReasonConsult(reasonConsult);
				claim.setDateInInpatience(Validator.isNotNull(dateInpatience) ? fmt.parse(dateInpatience) : null);
				claim.setDiagnosisDate(Validator.isNotNull(diagnosisDate) ? fmt.parse(diagnosisDate) : null);
				claim.setDateOutInpatience(Validator.isNotNull(dateOutInpatience) ? fmt.parse(dateOutInpatience) : null);
				claim.setReasonLateSubmission(reasonLateSubmission);
				claim.setAccidentDate(accDate);
				claim.setChronologicalAccident(chronologicalAccident);
				
				// For AMFS, the claim period is the inpatient in and out dates and the hospital is
				// the form's hospitalName. These feed the duplicate lookup and the internal mail.
				fromDate = dateInpatience;
				toDate = dateOutInpatience;
				hospital = hospitalName;
			}else if (type.equals("AHS")) {
				claim.setInsuredEmail(insuredEmail);
				claim.setInsuredAddress(insuredAddress);
				claim.setInsuredPhoneNo(insuredPhoneNo);
				claim.setIsOtherInsurance(isOtherInsurance);
				claim.setCompanyInsName(companyInsName);
				claim.setProductInsName(productInsName);
				claim.setTypeProductInsName(typeProductInsName);
				claim.setClaimReason(claimReason);
				claim.setTreatsDate(Validator.isNotNull(treatsDate) ? fmt.parse(treatsDate) : null);
				claim.setTreatsAddress(treatsAddress);
				claim.setTreatsName(treatsName);
				claim.setTreatsPhone(treatsPhone);
				claim.setIsReference(isReference);
				claim.setReferDate(Validator.isNotNull(referDate) ? fmt.parse(referDate) : null);
				claim.setReferName(referName);
				claim.setReferAddress(referAddress);
				claim.setReferPhone(referPhone);
				claim.setInpatienceDate(Validator.isNotNull(inpatienceDate) ? fmt.parse(inpatienceDate) : null);
				claim.setInpatienceOutDate(Validator.isNotNull(inpatienceOutDate) ? fmt.parse(inpatienceOutDate) : null);
				claim.setInpatienceHospitalName(inpatienceHospitalName);
				claim.setInpatienceHospitalAddress(inpatienceHospitalAddress);
				claim.setSymptomsBeforeCareReceived(symptomsBeforeCareReceived);
				claim.setSymptomsBeforeDate(Validator.isNotNull(symptomsBeforeDate) ? fmt.parse(symptomsBeforeDate) : null);
				claim.setSymptomsBeforeDiagnose(symptomsBeforeDiagnose);
				claim.setSymptomsBeforeDoctAddress(symptomsBeforeDoctAddress);
				claim.setSymptomsBeforeDoctName(symptomsBeforeDoctName);
				claim.setSymptomsDate(Validator.isNotNull(symptomsDate) ? fmt.parse(symptomsDate) : null);
				claim.setSymptomsExperienced(symptomsExperienced);
				claim.setCareReceived(careReceived);
				claim.setIsSymptomsBefore(isSymptomsBefore);
				
				// For AHS, the period starts as the single treatment date. An INPATIENT claim uses
				// the inpatient in and out dates instead, and the hospital is always the inpatient
				// hospital name.
				fromDate = treatsDate;
				toDate = treatsDate;
				hospital = inpatienceHospitalName;
				if(claimType.equals("INPATIENT")) {
					fromDate = inpatienceDate;
					toDate = inpatienceOutDate;
				}
			}
			
			// The draft step only moves forward: stored 4 and request 2 give 4, stored 2 and
			// request 5 give 5. A non-numeric stepDraft throws and ends in the catch.
			draft = Integer.valueOf(stepDraft) > compareDraft ? stepDraft : String.valueOf(compareDraft);
			
			claim.setInsuredIdentity(insuredIdentity);
			claim.setApplicantsAddress(applicantsAddress);
			claim.setApplicantsEmail(applicantsEmail);
			claim.setApplicantsIdentity(applicantsIdentity);
			claim.setApplicantsName(applicantsName);
			claim.setInsuredRelation(insuredRelation);
			claim.setApplicantsPhoneNo(applicantsPhoneNo);
			claim.setPolicyNo(policyNo);
			// The request's type (AMFS/AHS) is stored through setClaimType and its claimType
			// through setType. The duplicate lookup passes them in that same order.
			claim.setClaimType(type);
			claim.setType(claimType);
			claim.setAccountType(accountType);
			// The status starts as the requested action (DRAFT or SUBMIT). A submit that later
			// fails is set back to DRAFT.
			claim.setClaimStatus(actionSave);
			claim.setDraftStep(draft);
			claim.setPlanCode(planCode);
			
			// A step above 3 counts as a real draft. Saving a new claim as DRAFT at step 3 creates
			// no document rows, while saving it at step 4 does.
			boolean isDraft = Integer.valueOf(draft)>3;
			boolean flagDraft = (actionSave.equals("DRAFT") && isDraft);
			boolean flagSubmit = actionSave.equals("SUBMIT");
				
			ClaimDocument claimDocument = null;
			// Collects each document to send to the external API as base64 text, file, document
			// code and extension. The order of adding sets the 1-based index used in the names
			// sent.
			List<DocumentDto> listDocSubmit = new ArrayList<>();
			// The app id of the policy picks the AMFS route. RLS converts everything to TIFF and
			// calls claimRls first; any other id takes the second route, which converts only PDFs.
			String appID = EIPImplApiUtil.getAppId(policyNo);
			log.info("appID : "+appID);
			log.debug("lookup claim for policyNo: " + policyNo
					+ ", claimType: " + type
					+ ", type: " + claimType
					+ ", insuredName: " + insuredName
					+ ", fromDate: " + fromDate
					+ ", actionSave: " + actionSave);
			// Looks for an existing claim with the same policy, both type values, insured name and
			// start date, where an empty fromDate is passed as null.
			List<ClaimSubmission> duplicateClaim = ClaimSubmissionLocalServiceUtil.getDuplicateClaims(
					policyNo, type, claimType, insuredName, Validator.isNotNull(fromDate) ? fmt.parse(fromDate) : null);
			
			/**duplicate claim**/
			if(Validator.isNotNull(duplicateClaim) && duplicateClaim.size() > 0) {
				// A match ends the request before anything is saved, so the claim and its
				// documents are dropped. The error key is stored in the application-scope portlet
				// session so the claim page, reached through the private group and site friendly
				// URLs, can show it.
				log.info("duplicate claim for policyNo: " + policyNo
					+ ", claimType: " + claimType
					+ ", type: " + type
					+ ", insuredName: " + insuredName
					+ ", fromDate: " + fromDate);
				String directUrl = ClaimSubmissionConstants.CLAIM_SUBMISSION_PAGE_URL;
				PortletSession portletSession = actionRequest.getPortletSession();
				portletSession.setAttribute(ClaimSubmissionConstants.SESSION_ERROR_MESSAGE, "error-duplicate-claim", PortletSession.APPLICATION_SCOPE);
				
				StringBuilder nextUrl = new StringBuilder();
				nextUrl.append(td.getPathFriendlyURLPrivateGroup());
				nextUrl.append(td.getSiteGroup().getFriendlyURL());
				nextUrl.append(directUrl);
				res.sendRedirect(nextUrl.toString());
				return;
			}

			log.info("duplicateClaim is NOT null: " + Validator.isNotNull(duplicateClaim) + ", size: " + (Validator.isNotNull(duplicateClaim) ? duplicateClaim.size() : 0));
			
			// Existing document rows mean the claim was saved with documents before. The first
			// branch then updates those rows slot by slot, while the second creates the slot rows
			// the first time a claim is saved as a qualifying draft or submitted.
			List<ClaimDocument> listDocSaved = ClaimDocumentLocalServiceUtil.findByClaimSubmissionId(claim.getClaimSubmissionId());
			
			// Six mandatory slots, doc1..doc6, or seven when accountType is anything but SAVING.
			// For example, CURRENT also reads doc7. Both document branches use this count.
			int count = 6;
			if(!accountType.equals("SAVING")) {
				count = 7;
			}
			
			if(listDocSaved.size() > 0) {
				for (int i = 1 ; i <= count ; i++) {
					claimDocument = null;
					DocumentDto dto = new DocumentDto();
					long fileDocumentId = 0;
					// The row for slot i is named by the form field claimDocumentId<i>.
					// existDocument is overwritten with Y once a new file is stored for the slot.
					long claimDocumentId = ParamUtil.getLong(actionRequest, "claimDocumentId"+i);
					String existDocument = ParamUtil.getString(actionRequest, "existDocument"+i);
					
					claimDocument = ClaimDocumentLocalServiceUtil.getClaimDocument(claimDocumentId);
					
					File doc = uploadRequest.getFile("doc"+i);
					String fileName = uploadRequest.getFileName("doc"+i);
					
					// Only jpeg, jpg and pdf extensions, in any case, count as a new upload.
					// Anything else goes to the else branch, which reuses the stored file.
					String ext = GetterUtil.getString(FileUtil.getExtension(doc.getName())).toLowerCase();
					if("jpeg".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "pdf".equalsIgnoreCase(ext)) {
						// The original name loses everything from its first dot and gains a
						// millisecond stamp, so repeated uploads of the same file do not collide.
						fileName = generateFileName(fileName, ext);
						boolean isConvert = true;
						
						String pathDoc = doc.getPath();
						String outputDoc = doc.getPath();
						
						log.info("path Document : "+pathDoc);
						// The original is listed for deletion before conversion, so it is removed
						// even when conversion or storage fails.
						listTempFile.add(doc);
						
						if(type.equals("AMFS")) {
							// On the RLS route, both PDFs and images become a .tiff at the same
							// path with the extension swapped, and the name is stamped again. For
							// example, scan.jpg becomes scan_111.jpg and then scan_111_222.tiff
							// when the two calls run at 111 ms and 222 ms.
							if(appID.equals("RLS")) {
								if(ext.equalsIgnoreCase("pdf")) {
									isConvert = CompressImageUtil.convertPdf(pathDoc, pathDoc.replace(".".concat(ext), ".tiff"), "TIFF");
								}else {
									isConvert = CompressImageUtil.convertAndResizeImage(pathDoc, pathDoc.replace(".".concat(ext), ".tiff"), "tiff");
								}
								
								outputDoc = pathDoc.replace(".".concat(ext), ".tiff");
								ext = "tiff";
								fileName = generateFileName(fileName, ext);
							}else {
								// On the other routes, a PDF becomes a TIFF, while a JPEG gets a
								// resized copy next to it that keeps its extension, so /tmp/a.jpg
								// gives /tmp/a-resize.jpg.
								if(ext.equalsIgnoreCase("pdf")) {
									outputDoc = pathDoc.replace(".".concat(ext), ".tiff");
									isConvert = CompressImageUtil.convertPdf(pathDoc, outputDoc, "TIFF");
									ext = "tiff";
									fileName = generateFileName(fileName, ext);
								}else {
									outputDoc = pathDoc.replace(".".concat(ext), "-resize.".concat(ext));
									isConvert = CompressImageUtil.convertAndResizeImage(pathDoc, outputDoc, ext);
								}
							}
						}else {
							if(ext.equalsIgnoreCase("pdf")) {
								outputDoc = pathDoc.replace(".".concat(ext), ".tiff");
								isConvert = CompressImageUtil.convertPdf(pathDoc, outputDoc, "TIFF");
								ext = "tiff";
								fileName = generateFileName(fileName, ext);
							}else {
								outputDoc = pathDoc.replace(".".concat(ext), "-resize.".concat(ext));
								isConvert = CompressImageUtil.convertAndResizeImage(pathDoc, outputDoc, ext);
							}
						}
						log.info("OutputDoc : "+outputDoc);
						// When conversion returns false, the slot stores nothing, its row stays as
						// it was, and nothing is added to listDocSubmit.
						if(isConvert) {
							File outputFile = new File(outputDoc);
							listTempFile.add(outputFile);
							
							try {
								ServiceContext serviceContext = ServiceContextFactory.getInstance(ClaimDocument.class.getName(), actionRequest);
								
								// The root folder is checked under parent id 0, then the claimNo
								// subfolder inside it, so all files of one claim share a folder.
								// The slot number is prefixed to the stored name, as in
								// 3_scan_111.jpg.
								Folder parentFolder = DocumentMediaUtil.checkFolder(0, folderName, td.getScopeGroupId(), serviceContext.getUserId(), serviceContext);
								Folder newFolder = DocumentMediaUtil.checkFolder(parentFolder.getFolderId(), claimNo, td.getScopeGroupId(), serviceContext.getUserId(), serviceContext);
								
								FileEntry updateFileEntry = DocumentMediaUtil.addFileToNewFolder(outputFile, i+"_"+fileName, newFolder, true, serviceContext);
								fileDocumentId = updateFileEntry.getFileEntryId();
								
								existDocument = "Y";
								
								claimDocument.setFileDocumentId(fileDocumentId);
								claimDocument.setExistDoc(existDocument);
								claimDocument.setModifiedBy(user.getUserId());
								claimDocument.setModifiedDate(now);
								// The row keeps its documentCode and now points at the new file
								// entry. Only after this save is the document queued for sending.
								ClaimDocumentLocalServiceUtil.updateClaimDocument(claimDocument);
								
								dto.setFileString(ClaimSubmissionUtil.convertFile64(outputFile));
								dto.setFile(outputFile);
								dto.setDocumentCode(claimDocument.getDocumentCode());
								dto.setExtension(ext);
								listDocSubmit.add(dto);
							} catch (Exception e) {
								log.error("Error while saving file : "+e.getMessage(), e);
								throw e;
							}
						}
					} else {
						// no new upload for this slot: resend the document already stored
						if(claimDocument.getFileDocumentId() > 0) {
							// Reads the stored entry's version 1.0 file along with its base64 text
							// and extension. A row whose fileDocumentId is 0 is not queued.
							dto.setFileString(ClaimSubmissionUtil.convertFile64(claimDocument.getFileDocumentId()));
							dto.setDocumentCode(claimDocument.getDocumentCode());
							File files = DLFileEntryLocalServiceUtil.getFile(claimDocument.getFileDocumentId(), "1.0", true);
							dto.setFile(files);
							dto.setExtension(ClaimSubmissionUtil.getExtension(claimDocument.getFileDocumentId()));
							listDocSubmit.add(dto);
						}
					}
				}
			}
			else if(flagDraft || flagSubmit) {
				
				// Creates one row per slot 1..count whether or not a file arrived, using the slot
				// number as documentCode and M as the option. A slot without a usable file is
				// saved with fileDocumentId 0 and existDoc N, and a later save fills it through
				// the first branch.
				for(int i = 1; i<=count; i++) {
					claimDocument = null;
					File doc = uploadRequest.getFile("doc"+i);
					String fileName = uploadRequest.getFileName("doc"+i);
					String ext = GetterUtil.getString(FileUtil.getExtension(doc.getName())).toLowerCase();
					
					long fileDocumentId = 0;
					String existDoc = "N";
					
					// Each slot row gets its id from the counter service before the upload is
					// checked, so an empty slot still receives a row.
					long claimDocumentId = CounterLocalServiceUtil.increment(ClaimDocument.class.getName());
					claimDocument = ClaimDocumentLocalServiceUtil.createClaimDocument(claimDocumentId);
					claimDocument.setCreateBy(user.getUserId());
					claimDocument.setCreateDate(now);
					claimDocument.setGroupId(td.getScopeGroupId());
					claimDocument.setCompanyId(td.getCompanyId());
					claimDocument.setDocumentCode(String.valueOf(i));
					
					// Same extension rule as the first branch. The dto exists only for accepted
					// files, so rejected slots never reach listDocSubmit.
					if("jpeg".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "pdf".equalsIgnoreCase(ext)) {
						
						DocumentDto dto = new DocumentDto();
						fileName = generateFileName(fileName, ext);
						
						log.info("extension :"+ext);
						boolean isConvert = true;
						
						String pathDoc = doc.getPath();
						String outputDoc = doc.getPath();
						
						log.info("path Document : "+pathDoc);
						listTempFile.add(doc);
						
						if(type.equals("AMFS")) {
							if(appID.equals("RLS")) {
								
								if(ext.equalsIgnoreCase("pdf")) {
									isConvert = CompressImageUtil.convertPdf(pathDoc, pathDoc.replace(".".concat(ext), ".tiff"), "TIFF");
								}else {
									isConvert = CompressImageUtil.convertAndResizeImage(pathDoc, pathDoc.replace(".".concat(ext), ".tiff"), "tiff");
								}
								
								log.info("isConvert : "+isConvert);
								
								// The output path and extension switch to tiff whether or not the
								// conversion succeeded. isConvert alone decides whether the file
								// is then stored.
								outputDoc = pathDoc.replace(".".concat(ext), ".tiff");
								ext = "tiff";
								fileName = generateFileName(fileName, ext);
								
							}else {
								if(ext.equalsIgnoreCase("pdf")) {
									outputDoc = pathDoc.replace(".".concat(ext), ".tiff");
									isConvert = CompressImageUtil.convertPdf(pathDoc, outputDoc, "TIFF");
									ext = "tiff";
									fileName = generateFileName(fileName, ext);
								}else {
									outputDoc = pathDoc.replace(".".concat(ext), "-resize.".concat(ext));
									isConvert = CompressImageUtil.convertAndResizeImage(pathDoc, outputDoc, ext);
								}
								
							}
						}else {
							if(ext.equalsIgnoreCase("pdf")) {
								outputDoc = pathDoc.replace(".".concat(ext), ".tiff");
								isConvert = CompressImageUtil.convertPdf(pathDoc, outputDoc, "TIFF");
								ext = "tiff";
								fileName = generateFileName(fileName, ext);
							}else {
								outputDoc = pathDoc.replace(".".concat(ext), "-resize.".concat(ext));
								isConvert = CompressImageUtil.convertAndResizeImage(pathDoc, outputDoc, ext);
							}
						}
						
						log.info("OutputDoc : "+outputDoc);
						if(isConvert) {
							File outputFile = new File(outputDoc);
							listTempFile.add(outputFile);
								
							try {
								ServiceContext serviceContext = ServiceContextFactory.getInstance(ClaimDocument.class.getName(), actionRequest);
								
								Folder parentFolder = DocumentMediaUtil.checkFolder(0, folderName, td.getScopeGroupId(), serviceContext.getUserId(), serviceContext);
								Folder newFolder = DocumentMediaUtil.checkFolder(parentFolder.getFolderId(), claimNo, td.getScopeGroupId(), serviceContext.getUserId(), serviceContext);
								
								// Stored with the slot-number prefix, the same naming the first
								// branch uses.
								FileEntry updateFileEntry = DocumentMediaUtil.addFileToNewFolder(outputFile, i+"_"+fileName, newFolder, true, serviceContext);
								
								fileDocumentId = updateFileEntry.getFileEntryId();
								
								existDoc ="Y";
								
								dto.setFile(outputFile);
								dto.setDocumentCode(claimDocument.getDocumentCode());
								dto.setFileString(ClaimSubmissionUtil.convertFile64(outputFile));
								dto.setExtension(ext);
								listDocSubmit.add(dto);
									
								} catch (Exception e) {
									log.error("Error while saving file : "+e.getMessage(), e);
									throw e;
								}
							}
						}
						// Runs for every slot, including ones with no upload or a failed
						// conversion, which keep fileDocumentId 0 and existDoc N.
						claimDocument.setFileDocumentId(fileDocumentId);
						claimDocument.setExistDoc(existDoc);
						claimDocument.setClaimSubmissionId(claim.getClaimSubmissionId());
						claimDocument.setDocumentOption("M");
						ClaimDocumentLocalServiceUtil.updateClaimDocument(claimDocument);
						}
						
							
							
						}
			
					// Reached by every request that gets past the duplicate check, draft or
					// submit, at any step. Every existing optional (O) row starts as a candidate
					// for deletion. Ids sent back in claimDocumentId_<position> are taken off the
					// set, and whatever remains is deleted after the loop. For example, with rows
					// 10 and 11 stored and only claimDocumentId_0=10 sent, row 11 is deleted.
					List<ClaimDocument> listDoc = ClaimDocumentLocalServiceUtil.findByDocumentOption(claim.getClaimSubmissionId(), "O");
					
					Set<Long> removedOptDocIds = new HashSet<Long>();
					
					for(ClaimDocument temp : listDoc) {
						removedOptDocIds.add(temp.getClaimDocumentId());
					}
									
					long formatFileId = 0;
	
					for (int i = 0 ; i < counter.length ; i++) {
						claimDocument = null;
						// The file input name uses counter[i], while the row id field uses the
						// loop position i, so the form must post both lists in matching order.
						File file = uploadRequest.getFile("docOpt_"+counter[i]);
						String fileName = uploadRequest.getFileName("docOpt_"+counter[i]);
						long claimDocumentId = ParamUtil.getLong(actionRequest, "claimDocumentId_"+i);
						String ext = GetterUtil.getString(FileUtil.getExtension(file.getName())).toLowerCase();
						// Taken off the deletion set before the extension check, so a listed
						// optional row survives even when no new file comes with it.
						removedOptDocIds.remove(claimDocumentId);
						
						if("jpeg".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "pdf".equalsIgnoreCase(ext)) {
							String pathDoc = file.getPath();
							String outputDoc = file.getPath();
							// Same name stamping and conversion rules as the mandatory slots, but
							// stored without a slot-number prefix.
							fileName = generateFileName(fileName, ext);
							boolean isConvert = true;
							
							log.info("path Document : "+pathDoc);
							listTempFile.add(file);
							
							if(type.equals("AMFS")) {
								if(appID.equals("RLS")) {
									
									if(ext.equalsIgnoreCase("pdf")) {
										isConvert = CompressImageUtil.convertPdf(pathDoc, pathDoc.replace(".".concat(ext), ".tiff"), "TIFF");
									}else {
										isConvert = CompressImageUtil.convertAndResizeImage(pathDoc, pathDoc.replace(".".concat(ext), ".tiff"), "tiff");
									}
									
									log.info("isConvert : "+isConvert);
									
									outputDoc = pathDoc.replace(".".concat(ext), ".tiff");
									ext = "tiff";
									fileName = generateFileName(fileName, "tiff");
									
								}else {
									if(ext.equalsIgnoreCase("pdf")) {
										outputDoc = pathDoc.replace(".".concat(ext), ".tiff");
										isConvert = CompressImageUtil.convertPdf(pathDoc, outputDoc, "TIFF");
										ext = "tiff";
										fileName = generateFileName(fileName, ext);
									}else {
										outputDoc = pathDoc.replace(".".concat(ext), "-resize.".concat(ext));
										isConvert = CompressImageUtil.convertAndResizeImage(pathDoc, outputDoc, ext);
									}
								}
							}else {
								if(ext.equalsIgnoreCase("pdf")) {
									outputDoc = pathDoc.replace(".".concat(ext), ".tiff");
									isConvert = CompressImageUtil.convertPdf(pathDoc, outputDoc, "TIFF");
									ext = "tiff";
									fileName = generateFileName(fileName, ext);
								}else {
									outputDoc = pathDoc.replace(".".concat(ext), "-resize.".concat(ext));
									isConvert = CompressImageUtil.convertAndResizeImage(pathDoc, outputDoc, ext);
								}
							}
							
							log.info("OutputDoc : "+outputDoc);
							
							// A known row id is updated in place. Otherwise a new row is prepared,
							// but it is written only once a file entry has been stored.
							if(claimDocumentId > 0) {
								claimDocument = ClaimDocumentLocalServiceUtil.getClaimDocument(claimDocumentId);
								claimDocument.setModifiedBy(user.getUserId());
								claimDocument.setModifiedDate(now);
							}else {
								claimDocumentId = CounterLocalServiceUtil.increment(ClaimDocument.class.getName());
								claimDocument = ClaimDocumentLocalServiceUtil.createClaimDocument(claimDocumentId);
								claimDocument.setCreateBy(user.getUserId());
								claimDocument.setCreateDate(now);
								claimDocument.setGroupId(td.getScopeGroupId());
								claimDocument.setCompanyId(td.getCompanyId());
							}
							
							if(isConvert) {
								File outputFile = new File(outputDoc);
								listTempFile.add(outputFile);
								
								try {
									ServiceContext serviceContext = ServiceContextFactory.getInstance(ClaimDocument.class.getName(), actionRequest);
									Folder parentFolder = DocumentMediaUtil.checkFolder(0, folderName, td.getScopeGroupId(), serviceContext.getUserId(), serviceContext);
									Folder newFolder = DocumentMediaUtil.checkFolder(parentFolder.getFolderId(), claimNo, td.getScopeGroupId(), serviceContext.getUserId(), serviceContext);
									
									FileEntry updateFileEntry = DocumentMediaUtil.addFileToNewFolder(outputFile, fileName, newFolder, true, serviceContext);
									formatFileId = updateFileEntry.getFileEntryId();
									
									if(formatFileId > 0) {
										// Optional rows carry an empty documentCode and option O.
										// On submit they are sent under code 8.
										claimDocument.setDocumentCode("");
										claimDocument.setFileDocumentId(formatFileId);
										claimDocument.setExistDoc("Y");
										claimDocument.setClaimSubmissionId(claim.getClaimSubmissionId());
										claimDocument.setDocumentOption("O");
										ClaimDocumentLocalServiceUtil.updateClaimDocument(claimDocument);
									}
								} catch (Exception e) {
									log.error("Error while saving file : "+e.getMessage(), e);
									throw e;
								}
								
							}

						} 
					}
					
					// Deletes the optional rows the form no longer lists. Only the rows are
					// removed here, while their stored files stay in the folder.
					if(removedOptDocIds.size() > 0) {
						for (Long removedOptDocId : removedOptDocIds) {
							ClaimDocumentLocalServiceUtil.deleteClaimDocument(removedOptDocId);
						}
					}
					
					// Only a submit generates the claim PDF. When generation returns null,
					// pdfFileId keeps its earlier value.
					if(actionSave.equals("SUBMIT")) {
					// generate PDF
						File pdfFile = ClaimSubmissionUtil.generateFileClaimSubmission(claim, type, td);
						long pdfFileId = 0;
						if(pdfFile != null) {
							// The name is the claim number plus the first eight characters of the
							// claim's uuid, for example <claimNo>_1a2b3c4d.pdf.
							String fileNamePdf = claim.getClaimNo()+"_"+claim.getUuid().substring(0, 8)+".pdf";
							try {
								ServiceContext serviceContext = ServiceContextFactory.getInstance(ClaimDocument.class.getName(), actionRequest);
								Folder parentFolder = DocumentMediaUtil.checkFolder(0, folderName, td.getScopeGroupId(), serviceContext.getUserId(), serviceContext);
								Folder newFolder = DocumentMediaUtil.checkFolder(parentFolder.getFolderId(), claimNo, td.getScopeGroupId(), serviceContext.getUserId(), serviceContext);
								FileEntry updateFileEntry = DocumentMediaUtil.addFileToNewFolder(pdfFile, fileNamePdf, newFolder, true, serviceContext);
								pdfFileId = updateFileEntry.getFileEntryId();
								
								claim.setPdfFileId(pdfFileId);
							}catch(Exception e) {
								log.error("Error while saving claim form : "+e.getMessage(), e);
								throw e;
							}
						}
					}
					
					// The claim is saved here for drafts and submits alike, before any external
					// call, so a failed submit still leaves a stored record. The audit entry uses
					// the CREATE or UPDATE chosen by the ownership step.
					claim = ClaimSubmissionLocalServiceUtil.updateClaimSubmission(claim);
					AuditTrailLocalServiceUtil.saveAuditTrail(actionRequest, ClaimSubmission.class.getSimpleName(), String.valueOf(claim.getPrimaryKey()), claim, auditAction);
					
					StringBuilder nextUrl = new StringBuilder();
					String directUrl = "";
					
					// check otp
					boolean flagOtp = otpConfirmation != null && validateOtp.equals(inputOtp);
					if(actionSave.equals("DRAFT")) {
						// A draft goes back to the form with sessionSource=DRAFT and the policy,
						// type and claim number, so the form reopens this claim.
						directUrl = ClaimSubmissionConstants.FORM_PAGE_URL.concat("?sessionSource=DRAFT&policyNo="+policyNo
														+ "&claimType="+claimType
														+ "&type="+type
														+ "&claimNo="+claimNo);
						
						CommonUtil.successMessage(actionRequest,new String[] {"success-save-draft"});
					}else if(actionSave.equals("SUBMIT")) {
						
						// Starts false and becomes true only through an accepted external
						// response, so any path that sends nothing ends in the failure branches.
						boolean flagSubmitClaim = false;
						
						// Optional documents are queued after the mandatory ones, each under code
						// 8 and only when it has a stored file.
						List<ClaimDocument> listDocOpt = ClaimDocumentLocalServiceUtil.findByDocumentOption(claim.getClaimSubmissionId(), "O");
						
						if(!listDocOpt.isEmpty()) {
							for(ClaimDocument cd : listDocOpt) {
								if(cd.getFileDocumentId() > 0) {
									DocumentDto dto = new DocumentDto();
									dto.setFileString(ClaimSubmissionUtil.convertFile64(cd.getFileDocumentId()));
									dto.setDocumentCode("8");
									File files = DLFileEntryLocalServiceUtil.getFile(cd.getFileDocumentId(), "1.0", true);
									dto.setFile(files);
									dto.setExtension(ClaimSubmissionUtil.getExtension(cd.getFileDocumentId()));
									listDocSubmit.add(dto);
								}
							}				
						}
					
						boolean isDuplicateClaim=false;
						// A submit reaches an external API only with a matching OTP. Otherwise
						// flagSubmitClaim stays false, and the final else shows invalid-otp.
						if(type.equals("AMFS") && flagOtp) {
							// FOR RLS
							if(appID.equals("RLS")) {
								// Every call gets a transaction id made of a fixed prefix, the
								// claim number and a new random UUID, so no two calls share an id.
								String transactionCode = "IB_RC_001_";
								String transactionCodeDoc = "STNIB-docs-";
								try {
								
									String uid = UUID.randomUUID().toString();
									// Records the claim with currency IDR, the inpatient dates,
									// the names and the account number. A parse or call failure
									// jumps to the catch at the end of this route, which leaves
									// the flag false.
									JSONObject response = ClaimApiUtil.claimRls(transactionCode.concat(claimNo).concat("-"+uid), 
																				policyNo, 
																				planCode, 
																				"IDR", 
																				Validator.isNotNull(dateInpatience) ? fmt.parse(dateInpatience) : null, 
																				Validator.isNotNull(dateOutInpatience) ? fmt.parse(dateOutInpatience) : null, 
																				insuredName, 
																				applicantsName,
																				bankAccountNumber);
									log.info("RLS response: " + response.toJSONString());
									
									// Only an ackResponse status of Submitted counts as success. A
									// missing object throws and ends in this route's catch.
									String successClaim = response.getJSONObject("RecordClaimResponse").getJSONObject("ackResponse").getString("status");
									
									if(successClaim.equals("Submitted")) {
										flagSubmitClaim = true;
									}
									
									if(flagSubmitClaim) {
										log.info("SEND FORM PDF CONVERT RLS");
										// The stored claim PDF is sent as base64 TIFF under the
										// fixed claim-form title and the current time.
										String fileString=ClaimSubmissionUtil.getBase64Tiff(claim.getPdfFileId());
										try {
										
											String uuid = UUID.randomUUID().toString();
											JSONObject responseSubmitDoc1 = ClaimApiUtil.claimRlsDocument(
																			transactionCodeDoc.concat(claimNo).concat("-"+uuid), 
																			policyNo, 
																			"Formulir_Pengajuan_Klaim"
																			.concat("_"+fmtRLS.format(now)), 
																			"CLMID1UNCLS", 
																			insuredName,
																			claimNo, 
																			fileString);
											
			
											log.info("RLS responseSubmitDoc1: "+(Validator.isNotNull(responseSubmitDoc1) ? responseSubmitDoc1.toJSONString() : "NULL"));
			
											// Only a responseFlag of Success keeps the submission
											// going. Any other value or an exception stops all
											// later uploads.
											String successSumbitDoc1 = responseSubmitDoc1.getJSONObject("RecordDocumentResponse").getString("responseFlag");
											if(successSumbitDoc1.equals("Success")) {
												flagSubmitClaim = true;
											}else {
												flagSubmitClaim = false;
											}
										}catch(Exception e) {
											flagSubmitClaim = false;
											log.error("ERROR: "+e.getMessage(), e);
										}
										// Documents go out one by one while the flag holds. The
										// first failure turns it false and skips the rest, though
										// i still advances. For example, with three documents and
										// the second rejected, the third is never sent.
										log.info("size listDoc RLS : "+listDocSubmit.size());
										if(!listDocSubmit.isEmpty()) {
											int i = 1;
											for(DocumentDto tmp : listDocSubmit) {
												if(flagSubmitClaim) {
													try {
														log.info("UploadDoc Ke -"+i);
														String uuid = UUID.randomUUID().toString();
														// The name is the CLAIM_DOCUMENT entry for the code,
														// then the position, then the time. The second
														// queued document with code 3 gets
														// CLAIM_DOCUMENT["3"] + "2_" + yyyyMMdd_HHmmss.
														JSONObject responseSubmitDoc = ClaimApiUtil.claimRlsDocument(
																	transactionCodeDoc.concat(claimNo).concat("-"+uuid), 
																	policyNo, 
																	ClaimSubmissionConstants.CLAIM_DOCUMENT.get(tmp.getDocumentCode())
																	.concat(String.valueOf(i))
																	.concat("_"+fmtRLS.format(now)), 
																	"CLMID1UNCLS", 
																	insuredName,
																	claimNo, 
																	tmp.getFileString());
														String successSumbitDoc  =responseSubmitDoc.getJSONObject("RecordDocumentResponse").getString("responseFlag");
														
														if(successSumbitDoc.equals("Success")) {
															flagSubmitClaim = true;
														}else {
															flagSubmitClaim = false;
														}
													}catch(Exception e) {
														flagSubmitClaim = false;
														log.error("ERROR: "+e.getMessage(), e);
													}
												}
												i++;
											}
										}
									}
								}catch(Exception e) {
									// The exception is not logged here; a failure on this route
									// shows only as the error-submit-claim message.
									flagSubmitClaim = false;
								}
							}else {
								//FOR DMTM
								String transactionCodeDoc = "STNIB-docs-";
								try {
									// GENERATE PDF
									File pdfFile = ClaimSubmissionUtil.generateFileClaimSubmission(claim, type, td);
									if(pdfFile != null) {
										String fileNamePdf = claim.getClaimNo()+"_"+claim.getUuid().substring(0, 8)+".pdf";
										ServiceContext serviceContext = ServiceContextFactory.getInstance(ClaimDocument.class.getName(), actionRequest);
										Folder parentFolder = DocumentMediaUtil.checkFolder(0, folderName, td.getScopeGroupId(), serviceContext.getUserId(), serviceContext);
										Folder newFolder = DocumentMediaUtil.checkFolder(parentFolder.getFolderId(), claimNo, td.getScopeGroupId(), serviceContext.getUserId(), serviceContext);
										FileEntry updateFileEntry = DocumentMediaUtil.addFileToNewFolder(pdfFile, fileNamePdf, newFolder, true, serviceContext);
										
										claim.setPdfFileId(updateFileEntry.getFileEntryId());
									}
									
									log.info("SEND FORM PDF CONVERT DMTM");
									String fileString = ClaimSubmissionUtil.getBase64Tiff(claim.getPdfFileId());
									try {
										String uuid = UUID.randomUUID().toString();
										JSONObject responseSubmitDoc1 = ClaimApiUtil.claimRlsDocument(
																			transactionCodeDoc.concat(claimNo).concat("-"+uuid), 
																			policyNo, 
																			"Formulir_Pengajuan_Klaim".
																			concat("_"+fmtRLS.format(now)), 
																			"CLMID1UNCLS", 
																			insuredName, 
																			claimNo, 
																			fileString);
										
										log.info("DMTM responseSubmitDoc1: "+(Validator.isNotNull(responseSubmitDoc1) ? responseSubmitDoc1.toJSONString() : "NULL"));
										String successSumbitDoc1 = responseSubmitDoc1.getJSONObject("RecordDocumentResponse").getString("responseFlag");
										if(successSumbitDoc1.equals("Success")) {
											// On this route, the claim form's acceptance is what
											// first sets the flag true, so its failure skips every
											// document.
											flagSubmitClaim = true;
										}else {
											flagSubmitClaim = false;
										}
									}catch(Exception e) {
										flagSubmitClaim = false;
										log.error("ERROR: "+e.getMessage(), e);
									}
									
									log.info("size listDoc DMTM : "+listDocSubmit.size());
									if(!listDocSubmit.isEmpty()) {
										int i = 1;
										
										for(DocumentDto tmp : listDocSubmit) {
											if(flagSubmitClaim) {
												try {
													log.info("UploadDoc Ke -"+i);
													String uuid = UUID.randomUUID().toString();
													JSONObject responseSubmitDoc = ClaimApiUtil.claimRlsDocument(
														transactionCodeDoc.concat(claimNo).concat("-"+uuid), 
														policyNo, 
														ClaimSubmissionConstants.CLAIM_DOCUMENT.get(tmp.getDocumentCode())
														.concat(String.valueOf(i))
														.concat("_"+fmtRLS.format(now)), 
														"CLMID1UNCLS", 
														insuredName,
														claimNo, 
														tmp.getFileString());
													
													String successSumbitDoc = responseSubmitDoc.getJSONObject("RecordDocumentResponse").getString("responseFlag");
													
													if(successSumbitDoc.equals("Success")) {
														flagSubmitClaim = true;
													}else {
														flagSubmitClaim = false;
													}
												}catch(Exception e) {
													flagSubmitClaim = false;
													log.error("ERROR: "+e.getMessage(), e);
												}
											}
											i++;
										}
									}	
								}catch(Exception e){
									flagSubmitClaim = false;
								}
							}
						}else if(type.equals("AHS") && flagOtp) {
							// FOR AHS
			
							ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil.findByCode("DOC_CODE_AHS");
							
							// The document type for the claim form is the AHS_0 parameter of group
							// DOC_CODE_AHS. It stays empty when the group or parameter is missing
							// or the value is blank.
							try {
								String docType = "";
								if(pg != null) {
									ParameterMaintenance param = ParameterMaintenanceLocalServiceUtil.findByCode(pg.getPrimaryKey(), pg.getGroupId(),"AHS_0");
									if(param != null && !param.getParamValue().equals("")) {
										docType = param.getParamValue();
									}				
								}
								
								String fileNamePdf = claim.getClaimNo()+"_"+claim.getUuid().substring(0, 8)+".pdf";
								// AHS receives the stored claim PDF itself as base64 with
								// extension pdf, with no TIFF conversion.
								JSONObject response = ClaimApiUtil.submitDocumentClaimAHS(docType, 
																						  policyNo, 
																						  claimNo,
																						  ClaimSubmissionUtil.convertFile64(claim.getPdfFileId()), 
																						  fileNamePdf, 
																						  "pdf");
								
								// Status 1 means accepted. Otherwise a backEndError of Duplicate,
								// in any case, marks the claim as a duplicate, and a response
								// without an exception object is ignored.
								String successSumbitDoc = response.getJSONObject("Body").getString("status");
								
								if(successSumbitDoc.equals("1")) {
									flagSubmitClaim = true;
								}else {
									try {
										String backEndError = response.getJSONObject("Body").getJSONObject("exception").getString("backEndError");
										if(Validator.isNotNull(backEndError) && "Duplicate".equalsIgnoreCase(backEndError)) {
											isDuplicateClaim = true;
										}
									}catch(Exception e) {}
								}
							}catch(Exception e) {
								// Any failure reading parameters or calling the API leaves the
								// flag false, so no documents are sent.
								flagSubmitClaim = false;
							}
							
							if(!listDocSubmit.isEmpty()) {
								int i = 1;
								log.info("size : "+listDocSubmit.size());
								// Declared outside the loop, so a code with no parameter reuses
								// the previous document's type, starting from empty.
								String documentType = "";
								
								for(DocumentDto tmp : listDocSubmit) {
									if(flagSubmitClaim) {
										log.info("UploadDoc Ke -"+i);
										
										// The extension sent is the stored one in lower case, such
										// as tiff for a converted PDF or jpg for a resized image.
										String ext = tmp.getExtension().toLowerCase();
										
										log.info("extension : "+ext);
										try {
											
											if(pg != null) {
												// The type comes from AHS_<documentCode>, for
												// example AHS_3 for slot 3 and AHS_8 for optional
												// documents.
												ParameterMaintenance param = ParameterMaintenanceLocalServiceUtil.findByCode(pg.getPrimaryKey(), pg.getGroupId(),"AHS_".concat(tmp.getDocumentCode()));
												if(param != null && !param.getParamValue().equals("")) {
													documentType = param.getParamValue();
												}						
											}
											// The name is the CLAIM_DOCUMENT_AHS entry for the
											// code, then the position, a space and a yyyy-MM-dd
											// HHmmss stamp.
											JSONObject responseSubmitDoc = ClaimApiUtil.submitDocumentClaimAHS(
																			documentType, 
																			policyNo, 
																			claimNo, 
																			tmp.getFileString(), 
																			ClaimSubmissionConstants.CLAIM_DOCUMENT_AHS.get(tmp.getDocumentCode())
																			.concat(String.valueOf(i))
																			.concat(" "+fmtDoc.format(now)), 
																			ext);
											
											String successSumbitDoc2 = responseSubmitDoc.getJSONObject("Body").getString("status");
											if(successSumbitDoc2.equals("1")) {
												flagSubmitClaim = true;
											}else {
												// A rejection stops later uploads. A Duplicate reply
												// here marks the claim as a duplicate even though
												// the claim form was accepted.
												flagSubmitClaim = false;
												try {
													String backEndError = responseSubmitDoc.getJSONObject("Body").getJSONObject("exception").getString("backEndError");
													if(Validator.isNotNull(backEndError) && "Duplicate".equalsIgnoreCase(backEndError)) {
														isDuplicateClaim = true;
													}
												}catch(Exception e) {}
											}
										}catch(Exception e) {
											flagSubmitClaim = false;
										}
									}
									i++;
								}
							}
						}	
						
						log.info("After upload all supporting doc to API -- flagSubmitClaim : "+flagSubmitClaim);
						log.info("After upload all supporting doc to API -- isDuplicateClaim : "+isDuplicateClaim);
						
						// Success sends the internal mail with the period and hospital set
						// earlier, then mails the customer when the loyalty account has an email,
						// and stores the claim number in the session for the success page.
						if(flagSubmitClaim) {
							if(flagSubmitClaim) {
								ClaimSubmissionUtil.sendEmailClaim(policyNo, insuredName, fromDate, toDate, claimType, type, hospital, claimNo);
								
								//send email customer
								LoyaltyAccountDto dtoLoyaltyAccount = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(user.getScreenName());
								
								// Empty when no loyalty account is found, and in that case no
								// customer mail is sent.
								String customerEmail = Validator.isNotNull(dtoLoyaltyAccount) ? dtoLoyaltyAccount.getEmail() : "";
								if(Validator.isNotNull(customerEmail)) {
									// A malformed stored address makes InternetAddress throw
									// AddressException, which ends in the catch even though the
									// claim was accepted.
									InternetAddress emailTo = new InternetAddress(customerEmail);
									ClaimSubmissionUtil.sendEmailClaimToCustomer(emailTo, user.getFullName(), claim.getPolicyNo(), claim.getPdfFileId());
								}
								
								directUrl = ClaimSubmissionConstants.SUCCESS_CLAIM_URL;
								
								PortletSession portletSession = actionRequest.getPortletSession();
								portletSession.setAttribute(ClaimSubmissionConstants.SESSION_CLAIM_NO,claimNo, PortletSession.APPLICATION_SCOPE);
							}else {
								claim.setClaimStatus("DRAFT");
								
								directUrl = ClaimSubmissionConstants.FORM_PAGE_URL.concat("?sessionSource=DRAFT&policyNo="+policyNo
														+ "&claimType="+claimType
														+ "&type="+type
														+ "&claimNo="+claimNo);
								
								CommonUtil.errorMessage(actionRequest, new String[] {"error-submit-claim"});
							}
							// The OTP row is deleted only after success, so the same code cannot
							// be reused for another submission.
							OtpConfirmationLocalServiceUtil.deleteOtpConfirmation(otpConfirmation.getOtpId());
							// Saves again to keep the pdfFileId that may have changed during the
							// external step.
							ClaimSubmissionLocalServiceUtil.updateClaimSubmission(claim);
						}else if(isDuplicateClaim) {
							// A duplicate reported by AHS removes the claim, its document rows and
							// the /CLAIM_SUBMISSION/<claimNo> folder, then sends the user to the
							// claim page with the duplicate error in the session.
							ClaimSubmissionLocalServiceUtil.deleteClaimSubmission(claim);
							
							List<ClaimDocument> cdoc = ClaimDocumentLocalServiceUtil.findByClaimSubmissionId(claim.getClaimSubmissionId());
							
							if(!cdoc.isEmpty()) {
								for(ClaimDocument del : cdoc) {
									ClaimDocumentLocalServiceUtil.deleteClaimDocument(del);
								}
							}
							
							ServiceContext serviceContext = ServiceContextFactory.getInstance(ClaimDocument.class.getName(), actionRequest);
							
							DocumentMediaUtil.deleteFolder("/"+folderName+"/"+claimNo, claimNo,td.getScopeGroupId(), serviceContext.getUserId(), serviceContext);
							
							directUrl = ClaimSubmissionConstants.CLAIM_SUBMISSION_PAGE_URL;
							
							PortletSession portletSession = actionRequest.getPortletSession();
							portletSession.setAttribute(ClaimSubmissionConstants.SESSION_ERROR_MESSAGE, "error-duplicate-claim", PortletSession.APPLICATION_SCOPE);
						}else {
							// Any other failure keeps the claim as a draft and returns to its
							// form. The message is invalid-otp when the OTP did not match, and
							// error-submit-claim otherwise.
							claim.setClaimStatus("DRAFT");
							ClaimSubmissionLocalServiceUtil.updateClaimSubmission(claim);
							
							directUrl = ClaimSubmissionConstants.FORM_PAGE_URL.concat("?sessionSource=DRAFT&policyNo="+policyNo
																	+ "&claimType="+claimType
																	+ "&type="+type
																	+ "&claimNo="+claimNo);
							if (!flagOtp){
								CommonUtil.errorMessage(actionRequest, new String[] {"invalid-otp"});
							}else{
								CommonUtil.errorMessage(actionRequest, new String[] {"error-submit-claim"});
							}
						}
					}
					// The target is the private group path, then the site's friendly URL, then the
					// page chosen above.
					nextUrl.append(td.getPathFriendlyURLPrivateGroup());
					nextUrl.append(td.getSiteGroup().getFriendlyURL());
					nextUrl.append(directUrl);
					
					res.sendRedirect(nextUrl.toString());
					
					log.info("Submit Claim Action End...");
		}
		catch (Exception e) {
			// Only the message is logged here, without the stack trace.
			log.error("Error Action Submit Claim : "+e.getLocalizedMessage());
			// a redirect off the portal is not followed
			res.sendRedirect(Validator.isNotNull(redirect) ? redirect : PortalUtil.getPortalURL(actionRequest));
			
			// Every failure shows failed-claim, except an exception whose message contains
			// invalid-otp.
			String errorMessage = "failed-claim";
			if(Validator.isNotNull(e.getLocalizedMessage()) && e.getLocalizedMessage().contains("invalid-otp")) {
			 errorMessage = "invalid-otp";
			}
			CommonUtil.errorMessage(actionRequest, new String[] {errorMessage});
			
		}
		finally {
			log.debug("listTempFile size: " + listTempFile.size());
			// Deletes originals and conversion outputs together, including those from a request
			// that failed partway.
			if(Validator.isNotNull(listTempFile) && listTempFile.size() > 0) {
				CompressImageUtil.deleteTempFile(listTempFile.toArray(new File[0]));
			}
		}
	}
	// Keeps the text before the first dot and appends _<millis>.<ext>, so report.v2.pdf at 1700 ms
	// becomes report_1700.pdf. A name without a dot is kept whole, and two calls in the same
	// millisecond produce the same name.
	private static String generateFileName(String fileName, String ext) {
		String file = fileName.split("\\.")[0];
		String genFileName = file+"_"+System.currentTimeMillis()+"."+ext;
		
		return genFileName;
	}
	
}
