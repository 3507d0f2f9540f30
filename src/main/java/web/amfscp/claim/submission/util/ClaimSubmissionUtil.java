/*
 * Supports a claim-submission flow. It works out which claim types a policy may file by merging
 * benefit flags from the plan's product and from each product in the policy's premium breakdown,
 * and it makes OTP digits and daily claim numbers. It copies stored claims and documents into
 * DTOs, and builds a claim report file from a submission's fields plus a bundled PDF. Four methods
 * render a classpath Velocity template and send an HTML mail; the sender, subjects and recipient
 * lists come from parameter-maintenance groups. Files are turned into Base64, including a
 * PDF-to-TIFF conversion in a shared temp folder, and many methods log failures and return an
 * empty or null result rather than throw.
 */
package web.amfscp.claim.submission.util;

import amfscp.report.generator.api.ReportUtils;

import api.common.amfscp.util.CompressImageUtil;
import api.common.amfscp.util.DocumentMediaUtil;
import api.impl.amfscp.EIPImplApiUtil;

import com.liferay.counter.kernel.service.CounterLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLAppLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.mail.kernel.model.MailMessage;
import com.liferay.mail.kernel.service.MailServiceUtil;
import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.Validator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.mail.internet.InternetAddress;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.NullLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceGroupLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceLocalServiceUtil;
import svc.amfs.product.model.Product;
import svc.amfs.product.service.ProductLocalServiceUtil;
import svc.amfscp.claim.submission.model.ClaimDocument;
import svc.amfscp.claim.submission.model.ClaimSubmission;
import svc.amfscp.claim.submission.service.ClaimDocumentLocalServiceUtil;

import web.amfscp.claim.submission.constants.ClaimSubmissionConstants;
import web.amfscp.claim.submission.dto.ClaimDocumentDto;
import web.amfscp.claim.submission.dto.ClaimSubmissionDto;

/**
 * Every member is static, so callers use these helpers without an instance; the only shared values
 * are the logger, the constants and the temp folder path.
 */
public class ClaimSubmissionUtil {

    private static Log log = 
        LogFactoryUtil.getLog(ClaimSubmissionUtil.class);
    
    /**
     * Each claim-type key below is paired with a *_VALUE language key. The key is what goes into
     * JSON and what sendEmailClaim, sendEmailSupportDoc and getTypeDesc compare against, while the
     * value is looked up in a resource bundle for display. getListClaimType never emits
     * DISABILITIES; only the other three keys can appear in its list.
     */
    public static final String DISABILITIES = "BENEFIT_DISABILITIES";
    
    public static final String DISABILITIES_VALUE = "benefit-disabilities";
    
    public static final String CRITICAL_ILLNESS = "CRITICAL_ILLNESS";
    
    public static final String CRITICAL_ILLNESS_VALUE = "critical-illness";
    
    public static final String INPATIENT = "INPATIENT";
    
    public static final String INPATIENT_VALUE = "inpatient";
    
    public static final String OUTPATIENT = "OUTPATIENT";
    
    public static final String OUTPATIENT_VALUE = "outpatient";
    
    /**
     * One folder under java.io.tmpdir is shared by every getBase64Tiff call. Files inside it carry
     * a fresh UUID per call, so parallel conversions write to different names in the same folder.
     */
    private static final String TMP_DIR =
    		System.getProperty("java.io.tmpdir") + File.separator + "CLAIM_CONVERT";
    
    /**
     * Writes three entries into the caller's response: claimType, listClaimType and status.
     * Benefit flags start false and can only be switched on, first by the plan's own product and
     * then by every product found in the premium breakdown. When any AMFS benefit is found, only
     * AMFS options are listed and AHS flags are ignored. For example, a plan with inpatient AHS
     * plus a rider with critical illness AMFS gives claimType AMFS and one item, CRITICAL_ILLNESS.
     * When no flag is set, the list is empty, status is false and claimType is not written.
     */
    public static final void getListClaimType(String policyNo, JSONObject response, 
        ResourceBundle resourceBundle, String planCode) {
        JSONArray list = JSONFactoryUtil.createJSONArray();
        
        boolean isAMFS = false;
        boolean isAHS = false;
        boolean isStatus = false;
        boolean isCriticalIllness = false;
        boolean isInpatientAMFS = false;
        boolean isOutpatientAMFS = false;
        boolean isInpatientAHS = false;
        boolean isOutpatientAHS = false;
        
        Product product = null;
        Product planProduct = null;
        
        // Only the first product returned for the plan code is read; any further matches are
        // ignored.
        List<Product> listProd = ProductLocalServiceUtil.getProductByPlanCode(planCode);
        
        if(!listProd.isEmpty()) {
            planProduct = listProd.get(0);
            if(planProduct.getBenefitCriticalIllnessAMFS()) {
                isAMFS = true;
                isCriticalIllness = true;
            }
            
            if(planProduct.getBenefitInpatientAMFS()) {
                isAMFS = true;
                isInpatientAMFS = true;
            }
            
            if(planProduct.getBenefitOutpatientAMFS()) {
                isAMFS = true;
                isOutpatientAMFS = true;
            }
            
            if(planProduct.getBenefitInpatientAHS()) {
                isAHS = true;
                isInpatientAHS = true;
            }
            
            if(planProduct.getBenefitOutpatientAHS()) {
                isAHS = true;
                isOutpatientAHS = true;
            }
        }
        
        // The breakdown reply is read as Body.status, and only the value "1" leads into the
        // product scan. Any other status leaves the flags exactly as the plan product set them.
        JSONObject res = EIPImplApiUtil.getPremiumBreakdown(policyNo);
        
        if(res.getJSONObject("Body").getString("status").equals("1")) {
            JSONObject premium = res.getJSONObject("Body").getJSONObject("AgSa_InsurancePolicy_Type");
            
            if(premium.length() > 0) {
                // Each entry of isAssociatedWithLifeInsuranceProduct names one product by planCd;
                // the products are read in order, and their flags are OR-ed into the same booleans
                // the plan product used.
                JSONArray listPrem = premium.getJSONArray("isAssociatedWithLifeInsuranceProduct");
                
                if(listPrem.length() > 0) {
                    for(int i=0; i < listPrem.length(); i++) {
                        // The plan code is trimmed before the lookup, so padded codes such as "ABC
                        // " still match the product stored as "ABC".
                        String planCd = listPrem.getJSONObject(i).getString("planCd").trim();
                        
                        List<Product> listProduct = ProductLocalServiceUtil.getProductByPlanCode(planCd);
                        
                        if(!listProduct.isEmpty()) {
                            product = listProduct.get(0);
                            if(product.getBenefitCriticalIllnessAMFS()) {
                                isAMFS = true;
                                isCriticalIllness = true;
                            }
                            
                            if(product.getBenefitInpatientAMFS()) {
                                isAMFS = true;
                                isInpatientAMFS = true;
                            }
                            
                            if(product.getBenefitOutpatientAMFS()) {
                                isAMFS = true;
                                isOutpatientAMFS = true;
                            }
                            
                            if(product.getBenefitInpatientAHS()) {
                                isAHS = true;
                                isInpatientAHS = true;
                            }
                            
                            if(product.getBenefitOutpatientAHS()) {
                                isAHS = true;
                                isOutpatientAHS = true;
                            }
                        }
                    }
                }
            }
        }
        
        // AMFS wins over AHS. A policy that carries both kinds of benefit is reported only as
        // AMFS, with its AMFS options.
        if(isAMFS || isAHS) {           
            if(isAMFS) {
                response.put("claimType", "AMFS");
            
                // Options are added in a fixed order: critical illness, then inpatient, then
                // outpatient. Each option is a key/value object whose value is the text localized
                // through the caller's resource bundle.
                if(isCriticalIllness) {
                    JSONObject obj = JSONFactoryUtil.createJSONObject();
                    obj.put("key", CRITICAL_ILLNESS);
                    obj.put("value", 
                        LanguageUtil.get(resourceBundle, CRITICAL_ILLNESS_VALUE));
                    list.put(obj);
                }
                
                if(isInpatientAMFS) {
                    JSONObject obj = JSONFactoryUtil.createJSONObject();
                    obj.put("key", INPATIENT);
                    obj.put("value", 
                        LanguageUtil.get(resourceBundle, INPATIENT_VALUE));
                    list.put(obj);
                }
                
                if(isOutpatientAMFS) {
                    JSONObject obj = JSONFactoryUtil.createJSONObject();
                    obj.put("key", OUTPATIENT);
                    obj.put("value", 
                        LanguageUtil.get(resourceBundle, OUTPATIENT_VALUE));
                    list.put(obj);
                }
            } else {
                response.put("claimType", "AHS");
                
                if(isInpatientAHS) {
                    JSONObject obj = JSONFactoryUtil.createJSONObject();
                    obj.put("key", INPATIENT);
                    obj.put("value", 
                        LanguageUtil.get(resourceBundle, INPATIENT_VALUE));
                    list.put(obj);
                }
                
                if(isOutpatientAHS) {
                    JSONObject obj = JSONFactoryUtil.createJSONObject();
                    obj.put("key", OUTPATIENT);
                    obj.put("value", 
                        LanguageUtil.get(resourceBundle, OUTPATIENT_VALUE));
                    list.put(obj);
                } 
            }
            
            // status is true whenever any benefit flag was found, even when the option list added
            // for that claim type happens to be empty.
            isStatus = true;
        }
        
        // The list is always written, so callers get an empty JSON array rather than a missing key
        // when nothing matched.
        response.put("listClaimType", list);
        response.put("status", isStatus);
    }
    
    /**
     * Builds a string of exactly `length` decimal digits, each drawn on its own from a
     * SecureRandom. Because the result is text, leading zeros are kept: a length of 6 always gives
     * six characters, which may start with "0". A length of 0 or less skips the loop and returns
     * "".
     */
    public static String generateOTP(int length) {
		String otp = "";

		String numbers = "0123456789";

		Random random = new SecureRandom();

		for (int i = 0; i < length; i++) {
			otp += numbers.charAt(random.nextInt(numbers.length()));
		}

		return otp;
	}

    /**
     * Renders EMAIL_TEMPLATE with the customer name and OTP code and mails it to the single given
     * address. The language argument is not read. Any failure, including template or address
     * errors, is only logged with its message, and the caller gets no signal.
     */
    public static void sendEmailOtp(InternetAddress emailTo, String otpCode, 
        String language, String customer) {
        try {
        	String subject = ClaimSubmissionConstants.SUBJECT;
        	
            VelocityContext vc = new VelocityContext();
            vc.put("customer", customer);
            vc.put("otpCode", otpCode);
            
            // A new engine is built and configured on each call: it loads templates from the
            // classpath and discards its own logging. init must run before mergeTemplate, which
            // reads those settings.
            VelocityEngine ve = new VelocityEngine();
            ve.setProperty("resource.loader", "classpath");
            ve.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
            ve.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());

            ve.init();

            
            StringWriter sw = new StringWriter();
            
            ve.mergeTemplate(ClaimSubmissionConstants.EMAIL_TEMPLATE, "UTF-8", vc, sw);
            
            String emailFrom="";
            
            // The sender address is found in two steps: first the CP_SEND_EMAIL group, then its
            // SEND_EMAIL_FROM parameter, looked up by the group's primary key and groupId. A
            // missing group, a missing parameter or a blank value leaves emailFrom as "".
            ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil
            		.findByCode("CP_SEND_EMAIL");
            if(pg != null) {
            	ParameterMaintenance param = ParameterMaintenanceLocalServiceUtil
            			.findByCode(pg.getPrimaryKey(), pg.getGroupId(), "SEND_EMAIL_FROM");
            	if(param != null && !param.getParamValue().equals("")) {
            		emailFrom = param.getParamValue();
            	}
            }
            
            log.info("emailFrom : " + emailFrom);
            
            InternetAddress fromAddress = new InternetAddress(emailFrom);
            
            MailMessage mailMessage = new MailMessage();
            mailMessage.setTo(emailTo);
            mailMessage.setFrom(fromAddress);
            mailMessage.setSubject(subject);
            mailMessage.setBody(sw.toString());
            // The rendered template is sent as HTML, so its markup shows as formatted content in
            // the mail.
            mailMessage.setHTMLFormat(true);

            MailServiceUtil.sendEmail(mailMessage);

        } catch (Exception e) {
        	log.error("Error send lms email : "+e.getMessage());
        }
    }
    
    /**
     * Notifies the claim team that a claim has been submitted. It builds the subject, maps the
     * claim type to a fixed label, renders EMAIL_TEMPLATE_CLAIM and sends it to every address
     * configured for the claim code's recipient group. Any exception is logged with its stack
     * trace, and no mail is sent if the failure happens before sendEmail.
     */
    public static void sendEmailClaim(String policyNo, String insuredName, 
        String fromDate, String toDate, String type, String claimCode, 
        String hospitalName, String referenceNo) {
        try {
        	String subject = "Claim Submission by Customer Portal – " + policyNo;
        	
        	ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil
            		.findByCode("CP_SEND_EMAIL");
        	// A configured, non-blank subject replaces the default text, and the policy number is
        	// still appended after a space. For example, a parameter value "New claim" with policy
        	// "P123" gives "New claim P123".
        	if(pg != null) {
        		ParameterMaintenance paramSubject = ParameterMaintenanceLocalServiceUtil.findByCode(pg.getPrimaryKey(), 
    	        		pg.getGroupId(), ClaimSubmissionConstants.PARAMETER_ADMIN_EMAIL_CLAIM_SUBJECT);
    	        if(paramSubject != null && !paramSubject.getParamValue().equals("")) {
    	        	subject = paramSubject.getParamValue() 
    		        + " " + policyNo;
    	        }
        	}
        	
        	String claimType = "";
        	String code = "";
        	List<ParameterMaintenance> listSendTo = new ArrayList<>();
        	
        	// The type key is turned into fixed label text for the template. A key matching none
        	// of the four constants leaves claimType as "".
        	if(type.equals(ClaimSubmissionUtil.DISABILITIES)) {
        		claimType = "Kecatatan";
        	} else if(type.equals(ClaimSubmissionUtil.CRITICAL_ILLNESS)) {
        		claimType = "Penyakit Kritis";
        	} else if(type.equals(ClaimSubmissionUtil.INPATIENT)) {
        		claimType = "Rawat Inap";
        	} else if(type.equals(ClaimSubmissionUtil.OUTPATIENT)) {
        		claimType = "Rawat Jalan";
        	} 
        	
        	// The claim code picks the parameter group that holds the recipients. Codes other than
        	// AMFS or AHS leave code as "".
        	if(claimCode.equals("AMFS")) {
        		code = "SEND_EMAIL_AMFS";
        	} else if(claimCode.equals("AHS")) {
        		code = "SEND_EMAIL_AHS";
        	}
        		
            VelocityContext vc = new VelocityContext();
            vc.put("policyNo", policyNo);
            vc.put("insuredName", insuredName);
            vc.put("fromDate", fromDate);
            vc.put("toDate", toDate);
            vc.put("claimType", claimType);
            vc.put("hospitalName", hospitalName);
            vc.put("referenceNo", referenceNo);
            
            VelocityEngine ve = new VelocityEngine();
            ve.setProperty("resource.loader", "classpath");
            ve.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
            ve.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());

            ve.init();

            
            StringWriter sw = new StringWriter();
            
            ve.mergeTemplate(ClaimSubmissionConstants.EMAIL_TEMPLATE_CLAIM, "UTF-8", vc, sw);
           
            // The whole rendered body is written to the info log, including the policy number,
            // insured name and hospital.
            log.info(sw.toString());
            
            String emailFrom="";
            
            // The same CP_SEND_EMAIL group found for the subject is reused here to read
            // SEND_EMAIL_FROM.
            if(pg != null) {
            	ParameterMaintenance param = ParameterMaintenanceLocalServiceUtil
            			.findByCode(pg.getPrimaryKey(), pg.getGroupId(), "SEND_EMAIL_FROM");
            	if(param != null && !param.getParamValue().equals("")) {
            		emailFrom = param.getParamValue();
            	}
            }
            
            // Every parameter in the recipient group is treated as one address: its value is
            // parsed as an InternetAddress. If the group is absent, the list stays empty.
            ParameterMaintenanceGroup pgSendTo = ParameterMaintenanceGroupLocalServiceUtil
        		.findByCode(code);
        	if(pgSendTo != null) {
        		listSendTo = ParameterMaintenanceLocalServiceUtil
        			.findByGroupId(pgSendTo.getParameterMaintenanceGroupId());
        	}
            
            log.info("code : " + code);
            log.info("emailFrom : " + emailFrom);
            log.info("list send email size : " + listSendTo.size());
            
            InternetAddress fromAddress = new InternetAddress(emailFrom);
            
            // The array is sized to the recipient list, so an empty group gives a message with
            // zero To addresses. A value that cannot be parsed throws, ends the method in the
            // catch block, and no mail is sent.
            InternetAddress[] toAddress = new InternetAddress[listSendTo.size()];
            
            for(int i = 0; i < listSendTo.size(); i++) {
        		toAddress[i] = new InternetAddress(listSendTo.get(i).getParamValue());
        		log.info("send To " + i + ": " + listSendTo.get(i).getParamValue());
        	}
            
            MailMessage mailMessage = new MailMessage();
            mailMessage.setTo(toAddress);
            mailMessage.setFrom(fromAddress);
            mailMessage.setSubject(subject);
            mailMessage.setBody(sw.toString());
            mailMessage.setHTMLFormat(true);

            MailServiceUtil.sendEmail(mailMessage);

        } catch (Exception e) {
        	log.error("Error send Email Claim : "+e.getMessage(), e);
        }
    }
    
    /**
     * Sends the customer a confirmation that carries the claim PDF stored under pdfFileId. The
     * subject parameter, when set and non-blank, replaces the default completely; unlike the admin
     * mails, the policy number is not appended to it. Any failure, such as a missing file entry,
     * is logged, and because sendEmail is the last step, no mail goes out.
     */
    public static void sendEmailClaimToCustomer(InternetAddress emailTo, 
    		String customer, String policyNo, long pdfFileId) {
        try {
        	String subject = ClaimSubmissionConstants.CUSTOMER_CLAIM_SUBJECT;	

        	ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil
            		.findByCode("CP_SEND_EMAIL");
        	if(pg != null) {
        		ParameterMaintenance paramSubject = ParameterMaintenanceLocalServiceUtil.findByCode(pg.getPrimaryKey(), 
    	        		pg.getGroupId(), ClaimSubmissionConstants.PARAMETER_CUSTOMER_EMAIL_CLAIM_SUBJECT);
    	        if(paramSubject != null && !paramSubject.getParamValue().equals("")) {
    	        	subject = paramSubject.getParamValue();
    	        }
        	}
        	
            VelocityContext vc = new VelocityContext();
            vc.put("customer", customer);
            vc.put("policyNo", policyNo);
            
            VelocityEngine ve = new VelocityEngine();
            ve.setProperty("resource.loader", "classpath");
            ve.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
            ve.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());

            ve.init();

            
            StringWriter sw = new StringWriter();
            
            ve.mergeTemplate(ClaimSubmissionConstants.CUSTOMER_CLAIM_EMAIL_TEMPLATE, "UTF-8", vc, sw);
           
            // The rendered customer mail is logged in full before the sender address is resolved.
            log.info(sw.toString());            
                        
            String emailFrom="";
            
            if(pg != null) {
            	ParameterMaintenance param = ParameterMaintenanceLocalServiceUtil
            			.findByCode(pg.getPrimaryKey(), pg.getGroupId(), "SEND_EMAIL_FROM");
            	if(param != null && !param.getParamValue().equals("")) {
            		emailFrom = param.getParamValue();
            	}
            }
            
            
            InternetAddress fromAddress = new InternetAddress(emailFrom);
            
            MailMessage mailMessage = new MailMessage();
            mailMessage.setTo(emailTo);
            mailMessage.setFrom(fromAddress);
            mailMessage.setSubject(subject);
            mailMessage.setBody(sw.toString());
            mailMessage.setHTMLFormat(true);
            
            // The attachment is the entry's current version, read as a file from the document
            // library and attached under the entry's stored file name.
            FileEntry pdfFileEntry = DocumentMediaUtil.getFileById(pdfFileId);
	        		
            mailMessage.addFileAttachment(
	    		DLFileEntryLocalServiceUtil.getFile(pdfFileEntry.getFileEntryId(), 
	    		pdfFileEntry.getVersion(), true), 
	    		pdfFileEntry.getFileName());
            
            MailServiceUtil.sendEmail(mailMessage);

        } catch (Exception e) {
        	log.error("Error send claim email to customer : " + e.getMessage(), e);
        }
    }

    /**
     * Copies a stored claim into a DTO for redisplaying a draft form. Each date field is formatted
     * as dd/MM/yyyy, that is a two-digit day, a two-digit month and a four-digit year. A null date
     * becomes "" rather than the text "null". Text fields are copied as they are, and isReference
     * is turned into its String form, "true" or "false".
     */
    public static ClaimSubmissionDto getClaimSubmissionDraft(ClaimSubmission claim) {
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
        ClaimSubmissionDto dto = new ClaimSubmissionDto();
        dto.setHospitalName(claim.getHospitalName());
        dto.setConsultDate(Validator.isNotNull(claim.getConsultDate()) 
            ? fmt.format(claim.getConsultDate()) : "");
        dto.setDoctorName(claim.getDoctorName());
        dto.setReasonConsult(claim.getReasonConsult());
        dto.setDoctorAddress(claim.getDoctorAddress());
        dto.setAccidentDate(Validator.isNotNull(claim.getAccidentDate()) 
            ? fmt.format(claim.getAccidentDate()) : "");
        dto.setChronologicalAccident(claim.getChronologicalAccident());
        dto.setDateInInpatience(Validator.isNotNull(claim.getDateInInpatience()) 
            ? fmt.format(claim.getDateInInpatience()) : "");
        dto.setDiagnosisDate(Validator.isNotNull(claim.getDiagnosisDate()) 
            ? fmt.format(claim.getDiagnosisDate()) : "");
        dto.setDateOutInpatience(Validator.isNotNull(claim.getDateOutInpatience()) 
            ? fmt.format(claim.getDateOutInpatience()) : "");
        dto.setReasonLateSubmission(claim.getReasonLateSubmission());
        
        dto.setBankAccountNumber(claim.getBankAccountNumber());
        dto.setBankAccountName(claim.getBankAccountName());
        dto.setBankName(claim.getBankName());
        dto.setBranchName(claim.getBranchName());
        dto.setBankAddress(claim.getBankAddress());
        
        dto.setApplicantsName(claim.getApplicantsName());
        dto.setInsuredRelation(claim.getInsuredRelation());
        dto.setApplicantsIdentity(claim.getApplicantsIdentity());
        dto.setApplicantsAddress(claim.getApplicantsAddress());
        dto.setApplicantsPhoneNo(claim.getApplicantsPhoneNo());
        dto.setApplicantsEmail(claim.getApplicantsEmail());
        
        dto.setIsOtherInsurance(claim.getIsOtherInsurance());
        dto.setCompanyInsName(claim.getCompanyInsName());
        dto.setProductInsName(claim.getProductInsName());
        dto.setTypeProductInsName(claim.getTypeProductInsName());
        
        dto.setClaimReason(claim.getClaimReason());
        dto.setTreatsDate(Validator.isNotNull(claim.getTreatsDate()) 
            ? fmt.format(claim.getTreatsDate()) : "");
        dto.setTreatsName(claim.getTreatsName());
        dto.setTreatsAddress(claim.getTreatsAddress());
        dto.setTreatsPhone(claim.getTreatsPhone());
        // String.valueOf gives "true" or "false" here, because the DTO holds this flag as text
        // while the entity holds a boolean.
        dto.setIsReference(String.valueOf(claim.getIsReference()));
        dto.setReferDate(Validator.isNotNull(claim.getReferDate()) 
            ? fmt.format(claim.getReferDate()) : "");
        dto.setReferName(claim.getReferName());
        dto.setReferAddress(claim.getReferAddress());
        dto.setReferPhone(claim.getReferPhone());
        dto.setInpatienceDate(Validator.isNotNull(claim.getInpatienceDate()) 
            ? fmt.format(claim.getInpatienceDate()) : "");
        dto.setInpatienceOutDate(Validator.isNotNull(claim.getInpatienceOutDate()) 
            ? fmt.format(claim.getInpatienceOutDate()) : "");
        dto.setInpatienceHospitalName(claim.getInpatienceHospitalName());
        dto.setInpatienceHospitalAddress(claim.getInpatienceHospitalAddress());
        dto.setSymptomsExperienced(claim.getSymptomsExperienced());
        dto.setSymptomsDate(Validator.isNotNull(claim.getSymptomsDate()) 
            ? fmt.format(claim.getSymptomsDate()) : "");
        dto.setCareReceived(claim.getCareReceived());
        dto.setIsSymptomsBefore(claim.getIsSymptomsBefore());
        dto.setSymptomsBeforeDate(Validator.isNotNull(claim.getSymptomsBeforeDate()) 
            ? fmt.format(claim.getSymptomsBeforeDate()) : "");
        dto.setSymptomsBeforeDiagnose(claim.getSymptomsBeforeDiagnose());
        dto.setSymptomsBeforeDoctName(claim.getSymptomsBeforeDoctName());
        dto.setSymptomsBeforeDoctAddress(claim.getSymptomsBeforeDoctAddress());
        dto.setSymptomsBeforeCareReceived(claim.getSymptomsBeforeCareReceived());
        return dto;
    }
    
    /**
     * Turns each claim document into a DTO. A fileDocumentId above zero adds a generated link and
     * the stored file name; zero or less gives "" for both. If any lookup throws, the loop stops
     * and the caller gets only the documents converted before that point. A null input list is
     * caught the same way and gives an empty list.
     */
    public static List<ClaimDocumentDto> getListDetail(List<ClaimDocument> listDocument) {
        List<ClaimDocumentDto> list = new ArrayList<>();
        
        try {
            
            for(ClaimDocument doc : listDocument) {
                ClaimDocumentDto temp = new ClaimDocumentDto();
                temp.setClaimDocumentId(doc.getClaimDocumentId());
                temp.setClaimSubmissionId(doc.getClaimSubmissionId());
                temp.setDocumentCode(doc.getDocumentCode());
                temp.setExistDocument(doc.getExistDoc());
                temp.setFileDocumentId(doc.getFileDocumentId());
                
                if(doc.getFileDocumentId() > 0) {
                    temp.setLinkUrl(DocumentMediaUtil.generateURL(doc.getFileDocumentId(), true));
                    
                    FileEntry file = DocumentMediaUtil.getFileById(doc.getFileDocumentId());
                    
                    temp.setFileName(file.getFileName());
                } else {
                    temp.setLinkUrl("");
                    temp.setFileName("");
                }
                
                list.add(temp);    
            }
        } catch(Exception e) {
            log.error("Error getListDocumentDetail : " + e.getLocalizedMessage());
        }
        
        
        return list;
    }
    
    /**
     * Builds a claim number from today's date and a counter named after that same date prefix, so
     * each day counts on its own. The number is zero-padded to five digits; for example, a counter
     * value of 3 gives CLAIM-<yyyyMMdd>-00003. %05d sets only a minimum width, so values above
     * 99999 print with more digits.
     */
    public static String generateClaimNo() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        String claimFormat = "CLAIM-" + fmt.format(new Date());
        long claimId = CounterLocalServiceUtil.increment(claimFormat);
        String claimNo = claimFormat + "-" + String.format("%05d", claimId);
        
        return claimNo;
    }
    
    /**
     * Builds one parameter map for the claim report and hands it, with a bundled statement PDF, to
     * ReportUtils.createDocument. Any claimType other than "AMFS" follows the AHS layout. The
     * mandatory ("M") and optional ("O") document lists decide the doc flags. On any exception the
     * error is logged and null is returned, although closing the streams in finally can still
     * throw IOException.
     */
    public static File generateFileClaimSubmission(ClaimSubmission claim, String claimType, ThemeDisplay td) throws IOException {
    	
    	List<Map<String, Object>> temp = new ArrayList<>();

    	SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
    	
    	List<InputStream> stream = new ArrayList<>();
    	
    	Map<String, Object> map = new HashMap<>();
    	Locale locale = td.getLocale();
    	List<ClaimDocument> listDoc = ClaimDocumentLocalServiceUtil
    				.findByDocumentOption(claim.getClaimSubmissionId(), "M");
    	
    	List<ClaimDocument> listDocOpt = ClaimDocumentLocalServiceUtil
				.findByDocumentOption(claim.getClaimSubmissionId(), "O");
    	
    	File file = null;
    	
    	String docOpt = "N";
    	
        try {
        	if(claimType.equals("AMFS")) {
        		
        		// Locale.toString gives language_COUNTRY, so only in_ID (ignoring case) selects
        		// the Indonesian template; every other locale gets the English one. The template's
        		// classpath URL is passed to the report under the "url" key.
        		String src = (locale.toString().equalsIgnoreCase("in_ID")) 
        				? "/report/claim-amfs.jasper" 
        				: "/report/claim-amfs-en.jasper";
        		
        		URL url = ClaimSubmissionUtil.class.getClassLoader().getResource(src);
        		
        		map.put("url", url);
        		
        		map.put("hospitalName", claim.getHospitalName());
        		map.put("consultDate", Validator.isNotNull(claim.getConsultDate()) ? fmt.format(claim.getConsultDate()) : "");
        		map.put("doctorName", claim.getDoctorName());
        		map.put("reasonConsult", claim.getReasonConsult());
        		map.put("doctorAddress", claim.getDoctorAddress());
        		map.put("accidentDate", Validator.isNotNull(claim.getAccidentDate()) ? fmt.format(claim.getAccidentDate()) : "");
        		map.put("chronologicalAccident", claim.getChronologicalAccident());
        		map.put("dateInInpatience", Validator.isNotNull(claim.getDateInInpatience()) ? fmt.format(claim.getDateInInpatience()) : "");
        		map.put("dateOutInpatience", Validator.isNotNull(claim.getDateOutInpatience()) ? fmt.format(claim.getDateOutInpatience()) : "");
        		map.put("diagnosisDate", Validator.isNotNull(claim.getDiagnosisDate()) ? fmt.format(claim.getDiagnosisDate()) : "");
        		map.put("reasonLateSubmission", claim.getReasonLateSubmission());
        		
        	} else {
        		
        		String src = (locale.toString().equalsIgnoreCase("in_ID")) 
        				? "/report/claim-ahs.jasper" 
        				: "/report/claim-ahs-en.jasper";
        		
        		URL url = ClaimSubmissionUtil.class.getClassLoader().getResource(src);
        		
        		String claimReason = "";
        		
        		
        		// A claim reason of exactly "SICK" maps to the sick label; any other value,
        		// including an empty one, maps to the accident label.
        		if(locale.toString().equalsIgnoreCase("in_ID")) {
        			claimReason = (claim.getClaimReason().equals("SICK")) ? "Sakit" : "Kecelakaan";
        		} else {
        			claimReason = (claim.getClaimReason().equals("SICK")) ? "Sick" : "Accident";
        		}
        		
        		map.put("url", url);
        		
        		map.put("insuredIdentity", claim.getInsuredIdentity());
        		map.put("insuredEmail", claim.getInsuredEmail());
        		map.put("insuredAddress", claim.getInsuredAddress());
        		map.put("insuredPhoneNo", claim.getInsuredPhoneNo());
        		map.put("companyInsName", claim.getCompanyInsName());
        		map.put("productInsName", claim.getProductInsName());
        		map.put("typeProductInsName", claim.getTypeProductInsName());
        		
        		map.put("claimReason", claimReason);
        		map.put("treatsDate",  Validator.isNotNull(claim.getTreatsDate()) ? fmt.format(claim.getTreatsDate()) : "");
        		map.put("treatsName", claim.getTreatsName());
        		map.put("treatsAddress", claim.getTreatsAddress());
        		map.put("treatsPhone", claim.getTreatsPhone());
        		map.put("referDate", Validator.isNotNull(claim.getReferDate()) ? fmt.format(claim.getReferDate()) : "");
        		map.put("referName", claim.getReferName());
        		map.put("referAddress", claim.getReferAddress());
        		map.put("referPhone", claim.getReferPhone());
        		map.put("inpatienceDate", Validator.isNotNull(claim.getInpatienceDate()) ? fmt.format(claim.getInpatienceDate()) : "");
        		map.put("inpatienceOutDate", Validator.isNotNull(claim.getInpatienceOutDate()) ? fmt.format(claim.getInpatienceOutDate()) : "");
        		map.put("inpatienceHospitalName", claim.getInpatienceHospitalName());
        		map.put("inpatienceHospitalAddress", claim.getInpatienceHospitalAddress());
        		map.put("symptomsExperienced", claim.getSymptomsExperienced());
        		map.put("symptomsDate", Validator.isNotNull(claim.getSymptomsDate()) ? fmt.format(claim.getSymptomsDate()) : "");
        		map.put("careReceived", claim.getCareReceived());
        		map.put("symptomsBeforeDate", Validator.isNotNull(claim.getSymptomsBeforeDate()) ? fmt.format(claim.getSymptomsBeforeDate()) : "");
        		map.put("symptomsBeforeDiagnose", claim.getSymptomsBeforeDiagnose());
        		map.put("symptomsBeforeDoctName", claim.getSymptomsBeforeDoctName());
        		map.put("symptomsBeforeDoctAddress", claim.getSymptomsBeforeDoctAddress());
        		map.put("symptomsBeforeCareReceived", claim.getSymptomsBeforeCareReceived());
        	}
        	
        	// These fields are shared by both layouts and are added after either branch.
        	map.put("bankAccountNumber", claim.getBankAccountNumber());
    		map.put("bankAccountName", claim.getBankAccountName());
    		map.put("bankName", claim.getBankName());
    		map.put("branchName", claim.getBranchName());
    		map.put("bankAddress", claim.getBankAddress());
    		map.put("insuredName", claim.getInsuredName());
    		map.put("insuredDob", Validator.isNotNull(claim.getInsuredDob()) ? fmt.format(claim.getInsuredDob()) : "");
    		map.put("applicantsName", claim.getApplicantsName());
    		map.put("insuredRelation", claim.getInsuredRelation());
    		map.put("applicantsIdentity", claim.getApplicantsIdentity());
    		map.put("applicantsAddress", claim.getApplicantsAddress());
    		map.put("applicantsPhoneNo", claim.getApplicantsPhoneNo());
    		map.put("applicantsEmail", claim.getApplicantsEmail());
    		map.put("claimNo", claim.getClaimNo());
    		map.put("policyNo", claim.getPolicyNo());
    		
    		// doc7 defaults to "N" so the report always has that key. The loop below overwrites it
    		// when a mandatory document with code 7 exists, because each entry is stored as "doc"
    		// plus its document code, with its exist flag as the value.
    		map.put("doc7", "N");
    		
    		for(int i=0; i < listDoc.size(); i++) {
    			map.put("doc" + listDoc.get(i).getDocumentCode(), listDoc.get(i).getExistDoc());
    		}
    		
    		// docOpt becomes "Y" as soon as at least one optional document is attached; it never
    		// lists which ones.
    		if(listDocOpt.size() > 0) {
    			docOpt = "Y";
    		}
    		
    		map.put("docOpt", docOpt);
    		
    		// The report gets a list holding this single map.
    		temp.add(map);
    		
    		// The statement PDF is picked by the same in_ID locale test as the template and is
    		// read from the classpath as a stream.
    		String pdf = (locale.toString().equalsIgnoreCase("in_ID")) 
    				? "/report/Pernyataan dan Kuasa.pdf" 
    				: "/report/Pernyataan dan Kuasa EN.pdf";
    		
    		stream.add(
    			ClaimSubmissionUtil.class.getClassLoader().getResourceAsStream(pdf));
    		
    		file = ReportUtils.createDocument(temp, stream);
    		
    		System.out.println("Ini Hasil Filenya : " + file);
        } catch (Exception e) {
        	log.error("Error Generate File Claim : "+e.getLocalizedMessage());
        } finally {
        	// Every stream opened for the report is closed here, whether or not the report was
        	// created.
        	if(stream.size() > 0) {
        		for(InputStream str : stream) {
        			str.close();
        		}
        	}
        }
        
        return file;
    }
    
    /**
     * Reads the whole file into memory and returns it as standard Base64 text, which takes four
     * characters for every three bytes; a 3-byte file gives 4 characters. An IOException is logged
     * and "" is returned.
     */
    public static String convertFile64(File file) {
		String encodedString = "";

		try {
			byte[] fileContent = FileUtils.readFileToByteArray(file);
			encodedString = Base64.getEncoder().encodeToString(fileContent);
		} catch (IOException e) {
			log.error(e);
		}
		
		return encodedString;
	}
    
    /**
     * Always reads version "1.0" of the entry, whatever its latest version is, and returns that
     * content as Base64. Any failure is logged and "" is returned. The stream is closed in
     * finally, and an error while closing is the only way this method throws.
     */
    public static String convertFile64(long fileEntryId) throws IOException {
		InputStream stream = null;
		String encodedString = "";
		
		try {
			stream = DLFileEntryLocalServiceUtil.getFileAsStream(fileEntryId, "1.0");
			byte[] fileContent = IOUtils.toByteArray(stream);
			encodedString = Base64.getEncoder().encodeToString(fileContent);
		} catch (Exception e) {
			log.error(e);
		} finally {
			if(stream != null) {
				stream.close();
			}
		}
		
		return encodedString;
	}
    
    /**
     * Maps one of the four claim-type keys to its localized text from the given bundle; a key
     * matching none of them gives "". A null type throws, because equals is called on it.
     */
    public static final String getTypeDesc(String type, ResourceBundle resourceBundle) {
    	String claimType = "";
    	
    	if(type.equals(ClaimSubmissionUtil.DISABILITIES)) {
    		claimType = LanguageUtil.get(resourceBundle, ClaimSubmissionUtil.DISABILITIES_VALUE);
    	} else if(type.equals(ClaimSubmissionUtil.CRITICAL_ILLNESS)) {
    		claimType = LanguageUtil.get(resourceBundle, ClaimSubmissionUtil.CRITICAL_ILLNESS_VALUE);
    	} else if(type.equals(ClaimSubmissionUtil.INPATIENT)) {
    		claimType = LanguageUtil.get(resourceBundle, ClaimSubmissionUtil.INPATIENT_VALUE);
    	} else if(type.equals(ClaimSubmissionUtil.OUTPATIENT)) {
    		claimType = LanguageUtil.get(resourceBundle, ClaimSubmissionUtil.OUTPATIENT_VALUE);
    	}
    	
    	return claimType;
    }
    
    /**
     * Returns the stored entry's file extension, or "" when the lookup fails for any reason, such
     * as an unknown id.
     */
    public static final String getExtension(long fileEntryId) {
    	
    	try {
    		FileEntry fileEntry = DLAppLocalServiceUtil.getFileEntry(fileEntryId);
    		
    		return fileEntry.getExtension();
    	} catch(Exception e) {
    		return "";
    	}
    }
    
    /**
     * Converts a stored PDF to TIFF through temporary files of this call alone, removed
     * afterwards, and returns the TIFF as Base64. Returns "" when the conversion reports failure
     * or anything throws.
     */
    public static final String getBase64Tiff(long fileEntryId) throws IOException {
    	FileOutputStream fos = null;
    	String base64Tiff = "";
    	// Both temp names share one UUID, so the PDF and its TIFF form a pair that this call alone
    	// uses inside the shared folder.
    	String uid = UUID.randomUUID().toString();
    	String filename = "CLAIM_CONVERT_" + uid + ".pdf";
    	String filenameTiff = "CLAIM_CONVERT_" + uid + ".tiff";
    	
    	try {    		
    		File folder = new File(TMP_DIR);
    		if (!folder.exists()) {
    			folder.mkdirs();
    		}
    		
    		String tempFileName = TMP_DIR + File.separator + filename;
    		String tempFileNameTiff = TMP_DIR + File.separator + filenameTiff;
    		
    		// The stored file goes through a round trip: it is read as Base64 and decoded back
    		// into raw bytes for writing. If the read failed, the empty string decodes to zero
    		// bytes and an empty PDF is written.
    		String pdfBase64 = convertFile64(fileEntryId);
    		byte pdfBytes[] = Base64.getDecoder().decode(pdfBase64);
    		fos = new FileOutputStream(new File(tempFileName));
    		fos.write(pdfBytes);
    		// The stream is closed before conversion so that every byte is on disk when the
    		// converter opens the file by its path.
    		fos.close();

    		// Only a true result from the converter leads to reading the TIFF; false leaves the
    		// result as "".
    		boolean isConvert = CompressImageUtil.convertPdf(tempFileName, tempFileNameTiff, "TIFF");
    		
    		if(isConvert) {
    			File file=new File(tempFileNameTiff);
    			
    			base64Tiff = convertFile64(file);
    		}
    	} catch(Exception e) {
    		log.error("Error getBase64Tiff :" + e.getLocalizedMessage());
    	} finally {
    		// Both temp files are deleted by name whether or not they were created. File.delete on
    		// a missing file returns false without throwing.
    		new File(TMP_DIR, filename).delete();
    		new File(TMP_DIR, filenameTiff).delete();
    	}
    	
    	return base64Tiff;
    }
    
    /**
     * Tells the claim team that a customer has answered a pending claim with supporting documents.
     * It follows the same steps as sendEmailClaim: a configured subject with the policy number
     * appended, a sender from SEND_EMAIL_FROM, and recipients from the AMFS or AHS group. The
     * template is a fixed classpath path, and the document list is passed to it whole as listDoc.
     * Failures are logged with their message only.
     */
    public static void sendEmailSupportDoc(String policyNo, String insuredName, 
        String claimCode, List<String> docSupport, String hospitalName,
        String referenceNo) {
      try {
      	String subject = "Jawaban Pending by Customer Portal – " + policyNo;
      	
      	ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil
          		.findByCode("CP_SEND_EMAIL");
      	
      	if(pg != null) { 
      		ParameterMaintenance paramSubject = ParameterMaintenanceLocalServiceUtil.findByCode(pg.getPrimaryKey(), 
      	        		pg.getGroupId(), ClaimSubmissionConstants.PARAMETER_ADMIN_EMAIL_CLAIM_PENDING_SUBJECT);
      	        if(paramSubject != null && !paramSubject.getParamValue().equals("")) {
      	        	subject = paramSubject.getParamValue() 
      		        + " " + policyNo;
      	        }
      	}
      	
      	String code = "";
      	List<ParameterMaintenance> listSendTo = new ArrayList<>();
      	
      	if(claimCode.equals("AMFS")) {
      		code = "SEND_EMAIL_AMFS";
      	} else if(claimCode.equals("AHS")) {
      		code = "SEND_EMAIL_AHS";
      	}
      		
          VelocityContext vc = new VelocityContext();
          vc.put("policyNo", policyNo);
          vc.put("insuredName", insuredName);
          // The template receives the list itself, not joined text, so it can iterate over each
          // document name.
          vc.put("listDoc", docSupport);
          vc.put("hospitalName", hospitalName);
          vc.put("referenceNo", referenceNo);
          
          VelocityEngine ve = new VelocityEngine();
          ve.setProperty("resource.loader", "classpath");
          ve.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
          ve.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());

          ve.init();

          
          StringWriter sw = new StringWriter();
          
          ve.mergeTemplate("/templates/claim_doc.vm", "UTF-8", vc, sw);
         
          log.info(sw.toString());
          
          String emailFrom="";
          
          if(pg != null) {
          	ParameterMaintenance param = ParameterMaintenanceLocalServiceUtil
          			.findByCode(pg.getPrimaryKey(), pg.getGroupId(), "SEND_EMAIL_FROM");
          	if(param != null && !param.getParamValue().equals("")) {
          		emailFrom = param.getParamValue();
          	}
          }
          
          ParameterMaintenanceGroup pgSendTo = ParameterMaintenanceGroupLocalServiceUtil
      			.findByCode(code);
          if(pgSendTo != null) {
      		listSendTo = ParameterMaintenanceLocalServiceUtil
      			.findByGroupId(pgSendTo.getParameterMaintenanceGroupId());
          }
          
          log.info("emailFrom : " + emailFrom);
          log.info("list send email size : " + listSendTo.size());
          
          InternetAddress fromAddress = new InternetAddress(emailFrom);
          
          // One address is made per parameter in the recipient group. An unparsable value throws
          // before sendEmail, so no mail is sent.
          InternetAddress[] toAddress = new InternetAddress[listSendTo.size()];
          
          for(int i = 0; i < listSendTo.size(); i++) {
      		toAddress[i] = new InternetAddress(listSendTo.get(i).getParamValue());
      		log.info("send To " + i + ": " + listSendTo.get(i).getParamValue());
      	}
          
          MailMessage mailMessage = new MailMessage();
          mailMessage.setTo(toAddress);
          mailMessage.setFrom(fromAddress);
          mailMessage.setSubject(subject);
          mailMessage.setBody(sw.toString());
          mailMessage.setHTMLFormat(true);

          MailServiceUtil.sendEmail(mailMessage);

      } catch (Exception e) {
      	log.error("Error send claim email : "+e.getMessage());
      }
    } 
}
