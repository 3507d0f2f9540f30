/*
 * Carries one ClaimSubmission row as plain fields, one per table column, with no logic beyond
 * getting and setting them. ClaimSubmissionLocalServiceUtil builds an instance from each selected
 * row and binds every field, key last, into its INSERT or UPDATE. A new field therefore also needs
 * a _COLUMNS entry and matching lines in the service's _bind and _toModel, in the same order. The
 * Date setters keep the reference they are given, so changing a Date after setting it also changes
 * the claim.
 */
package svc.amfscp.claim.submission.model;

import java.util.Date;

/**
 * One claim of the ClaimSubmission table, as the claim form stores it. claimType holds the claim
 * kind (AMFS or AHS) and type holds the benefit (INPATIENT, OUTPATIENT, ...). A new instance is
 * not saved until ClaimSubmissionLocalServiceUtil.updateClaimSubmission is called.
 */
public class ClaimSubmission {
	
	/**
	 * Primary key. The service's save updates the row with this key and inserts a new row only
	 * when none matched, so two claims with the same value overwrite each other.
	 */
	private long claimSubmissionId;
	/**
	 * Stored in column uuid_. ClaimSubmissionLocalServiceUtil.createClaimSubmission fills it with
	 * a random UUID, while an instance made with new keeps null until it is set.
	 */
	private String uuid;
	private long groupId;
	private long companyId;
	private long createBy;
	/**
	 * Creation time. The service's list methods filter whole days on it and by default show the
	 * newest first, with the higher key first on ties.
	 */
	private Date createDate;
	private long modifiedBy;
	private Date modifiedDate;
	/**
	 * Matched exactly, together with claimType, type and claimStatus, by the service's
	 * source-policy finders and by its duplicate check.
	 */
	private String policyNo;
	/**
	 * findByClaimNo returns the lowest-keyed row with this number, so several rows with the same
	 * number raise no error there.
	 */
	private String claimNo;
	/**
	 * The duplicate check compares this with "AMFS" exactly, case included, to pick
	 * dateInInpatience as the day of care. Any other value is handled as the AHS branch.
	 */
	private String claimType;
	/**
	 * Stored in column type_ and sorted as report property "type". For a non-AMFS claim, exactly
	 * "INPATIENT" makes the duplicate check use inpatienceDate, and any other value makes it use
	 * treatsDate.
	 */
	private String type;
	/**
	 * Only rows whose status is exactly "SUBMIT" count as duplicates. getListClaimByStatus filters
	 * on whatever value it is given.
	 */
	private String claimStatus;
	private String accountType;
	private String draftStep;
	private String planCode;
	/**
	 * A primitive long, so an unset id reads and saves as 0.
	 */
	private long pdfFileId;
	/**
	 * Matched exactly by the duplicate check, so another spelling or case of the same name is not
	 * a duplicate. It is also one of the report's sort properties.
	 */
	private String insuredName;
	/**
	 * Saved as a full timestamp, time of day included, like every Date field here.
	 */
	private Date insuredDob;
	private String insuredIdentity;
	private String insuredEmail;
	private String insuredAddress;
	private String insuredPhoneNo;
	private String insuredRelation;
	private String applicantsName;
	private String applicantsIdentity;
	private String applicantsEmail;
	private String applicantsAddress;
	private String applicantsPhoneNo;
	private String bankAccountName;
	private String bankAccountNumber;
	private String bankName;
	private String branchName;
	private String bankAddress;
	private String hospitalName;
	private Date consultDate;
	private String doctorName;
	private String doctorAddress;
	private String reasonConsult;
	/**
	 * First day of care for an AMFS claim in the duplicate check, which compares only its calendar
	 * day in the JVM's default time zone.
	 */
	private Date dateInInpatience;
	private Date dateOutInpatience;
	private Date diagnosisDate;
	private String reasonLateSubmission;
	private Date accidentDate;
	private String chronologicalAccident;
	/**
	 * A string flag, unlike the boolean isReference. The service stores and reads it unchanged.
	 */
	private String isOtherInsurance;
	private String companyInsName;
	private String productInsName;
	private String typeProductInsName;
	private String claimReason;
	/**
	 * First day of care in the duplicate check for a non-AMFS claim whose benefit is not
	 * INPATIENT.
	 */
	private Date treatsDate;
	private String treatsName;
	private String treatsAddress;
	private String treatsPhone;
	/**
	 * A primitive boolean, written with setBoolean. A NULL column reads back as false, since
	 * ResultSet.getBoolean returns false for SQL NULL.
	 */
	private boolean isReference;
	private Date referDate;
	private String referName;
	private String referAddress;
	private String referPhone;
	/**
	 * First day of care in the duplicate check for a non-AMFS claim whose benefit is INPATIENT.
	 */
	private Date inpatienceDate;
	private Date inpatienceOutDate;
	private String inpatienceHospitalName;
	private String inpatienceHospitalAddress;
	private String symptomsExperienced;
	private Date symptomsDate;
	private String careReceived;
	/**
	 * A string flag like isOtherInsurance, passed through unchanged.
	 */
	private String isSymptomsBefore;
	private Date symptomsBeforeDate;
	private String symptomsBeforeDiagnose;
	private String symptomsBeforeDoctName;
	private String symptomsBeforeDoctAddress;
	private String symptomsBeforeCareReceived;
	
	/**
	 * Returns the same value as getClaimSubmissionId.
	 */
	public long getPrimaryKey() {
		return claimSubmissionId;
	}
	public long getClaimSubmissionId() {
		return claimSubmissionId;
	}
	public void setClaimSubmissionId(long claimSubmissionId) {
		this.claimSubmissionId = claimSubmissionId;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public long getGroupId() {
		return groupId;
	}
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
	public long getCompanyId() {
		return companyId;
	}
	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}
	public long getCreateBy() {
		return createBy;
	}
	public void setCreateBy(long createBy) {
		this.createBy = createBy;
	}
	public Date getCreateDate() {
		return createDate;
	}
	/**
	 * Stores the reference without copying it. Null is allowed and saves as NULL.
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public long getModifiedBy() {
		return modifiedBy;
	}
	public void setModifiedBy(long modifiedBy) {
		this.modifiedBy = modifiedBy;
	}
	public Date getModifiedDate() {
		return modifiedDate;
	}
	public void setModifiedDate(Date modifiedDate) {
		// Not set by the service on save, so callers set it before calling update if it should
		// change.
		this.modifiedDate = modifiedDate;
	}
	public String getPolicyNo() {
		return policyNo;
	}
	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}
	public String getClaimNo() {
		return claimNo;
	}
	public void setClaimNo(String claimNo) {
		this.claimNo = claimNo;
	}
	public String getClaimType() {
		return claimType;
	}
	public void setClaimType(String claimType) {
		this.claimType = claimType;
	}
	public String getType() {
		return type;
	}
	/**
	 * The value saved into column type_, because type is not used as a column name here.
	 */
	public void setType(String type) {
		this.type = type;
	}
	public String getClaimStatus() {
		return claimStatus;
	}
	public void setClaimStatus(String claimStatus) {
		this.claimStatus = claimStatus;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	public String getDraftStep() {
		return draftStep;
	}
	public void setDraftStep(String draftStep) {
		this.draftStep = draftStep;
	}
	public String getPlanCode() {
		return planCode;
	}
	public void setPlanCode(String planCode) {
		this.planCode = planCode;
	}
	public long getPdfFileId() {
		return pdfFileId;
	}
	public void setPdfFileId(long pdfFileId) {
		this.pdfFileId = pdfFileId;
	}
	public String getInsuredName() {
		return insuredName;
	}
	public void setInsuredName(String insuredName) {
		this.insuredName = insuredName;
	}
	/**
	 * A null date of birth saves as NULL and reads back as null.
	 */
	public Date getInsuredDob() {
		return insuredDob;
	}
	public void setInsuredDob(Date insuredDob) {
		this.insuredDob = insuredDob;
	}
	public String getInsuredIdentity() {
		return insuredIdentity;
	}
	public void setInsuredIdentity(String insuredIdentity) {
		this.insuredIdentity = insuredIdentity;
	}
	public String getInsuredEmail() {
		return insuredEmail;
	}
	public void setInsuredEmail(String insuredEmail) {
		this.insuredEmail = insuredEmail;
	}
	public String getInsuredAddress() {
		return insuredAddress;
	}
	public void setInsuredAddress(String insuredAddress) {
		this.insuredAddress = insuredAddress;
	}
	public String getInsuredPhoneNo() {
		return insuredPhoneNo;
	}
	public void setInsuredPhoneNo(String insuredPhoneNo) {
		this.insuredPhoneNo = insuredPhoneNo;
	}
	public String getInsuredRelation() {
		return insuredRelation;
	}
	public void setInsuredRelation(String insuredRelation) {
		this.insuredRelation = insuredRelation;
	}
	public String getApplicantsName() {
		return applicantsName;
	}
	public void setApplicantsName(String applicantsName) {
		this.applicantsName = applicantsName;
	}
	public String getApplicantsIdentity() {
		return applicantsIdentity;
	}
	public void setApplicantsIdentity(String applicantsIdentity) {
		this.applicantsIdentity = applicantsIdentity;
	}
	public String getApplicantsEmail() {
		return applicantsEmail;
	}
	public void setApplicantsEmail(String applicantsEmail) {
		this.applicantsEmail = applicantsEmail;
	}
	public String getApplicantsAddress() {
		return applicantsAddress;
	}
	public void setApplicantsAddress(String applicantsAddress) {
		this.applicantsAddress = applicantsAddress;
	}
	public String getApplicantsPhoneNo() {
		return applicantsPhoneNo;
	}
	public void setApplicantsPhoneNo(String applicantsPhoneNo) {
		this.applicantsPhoneNo = applicantsPhoneNo;
	}
	public String getBankAccountName() {
		return bankAccountName;
	}
	public void setBankAccountName(String bankAccountName) {
		this.bankAccountName = bankAccountName;
	}
	public String getBankAccountNumber() {
		return bankAccountNumber;
	}
	public void setBankAccountNumber(String bankAccountNumber) {
		this.bankAccountNumber = bankAccountNumber;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getBranchName() {
		return branchName;
	}
	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
	public String getBankAddress() {
		return bankAddress;
	}
	public void setBankAddress(String bankAddress) {
		this.bankAddress = bankAddress;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public Date getConsultDate() {
		return consultDate;
	}
	public void setConsultDate(Date consultDate) {
		this.consultDate = consultDate;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public String getDoctorAddress() {
		return doctorAddress;
	}
	public void setDoctorAddress(String doctorAddress) {
		this.doctorAddress = doctorAddress;
	}
	public String getReasonConsult() {
		return reasonConsult;
	}
	public void setReasonConsult(String reasonConsult) {
		this.reasonConsult = reasonConsult;
	}
	public Date getDateInInpatience() {
		return dateInInpatience;
	}
	public void setDateInInpatience(Date dateInInpatience) {
		// Changing this date on a saved AMFS claim changes which day the duplicate check finds it
		// on.
		this.dateInInpatience = dateInInpatience;
	}
	public Date getDateOutInpatience() {
		return dateOutInpatience;
	}
	public void setDateOutInpatience(Date dateOutInpatience) {
		this.dateOutInpatience = dateOutInpatience;
	}
	public Date getDiagnosisDate() {
		return diagnosisDate;
	}
	public void setDiagnosisDate(Date diagnosisDate) {
		this.diagnosisDate = diagnosisDate;
	}
	public String getReasonLateSubmission() {
		return reasonLateSubmission;
	}
	public void setReasonLateSubmission(String reasonLateSubmission) {
		this.reasonLateSubmission = reasonLateSubmission;
	}
	public Date getAccidentDate() {
		return accidentDate;
	}
	public void setAccidentDate(Date accidentDate) {
		this.accidentDate = accidentDate;
	}
	public String getChronologicalAccident() {
		return chronologicalAccident;
	}
	public void setChronologicalAccident(String chronologicalAccident) {
		this.chronologicalAccident = chronologicalAccident;
	}
	public String getIsOtherInsurance() {
		return isOtherInsurance;
	}
	public void setIsOtherInsurance(String isOtherInsurance) {
		this.isOtherInsurance = isOtherInsurance;
	}
	public String getCompanyInsName() {
		return companyInsName;
	}
	public void setCompanyInsName(String companyInsName) {
		this.companyInsName = companyInsName;
	}
	public String getProductInsName() {
		return productInsName;
	}
	public void setProductInsName(String productInsName) {
		this.productInsName = productInsName;
	}
	public String getTypeProductInsName() {
		return typeProductInsName;
	}
	public void setTypeProductInsName(String typeProductInsName) {
		this.typeProductInsName = typeProductInsName;
	}
	public String getClaimReason() {
		return claimReason;
	}
	public void setClaimReason(String claimReason) {
		this.claimReason = claimReason;
	}
	public Date getTreatsDate() {
		return treatsDate;
	}
	public void setTreatsDate(Date treatsDate) {
		this.treatsDate = treatsDate;
	}
	public String getTreatsName() {
		return treatsName;
	}
	public void setTreatsName(String treatsName) {
		this.treatsName = treatsName;
	}
	public String getTreatsAddress() {
		return treatsAddress;
	}
	public void setTreatsAddress(String treatsAddress) {
		this.treatsAddress = treatsAddress;
	}
	public String getTreatsPhone() {
		return treatsPhone;
	}
	public void setTreatsPhone(String treatsPhone) {
		this.treatsPhone = treatsPhone;
	}
	/**
	 * Read and written by the service through getBoolean and setBoolean on column isReference.
	 */
	public boolean getIsReference() {
		return isReference;
	}
	public void setIsReference(boolean isReference) {
		this.isReference = isReference;
	}
	public Date getReferDate() {
		return referDate;
	}
	public void setReferDate(Date referDate) {
		this.referDate = referDate;
	}
	public String getReferName() {
		return referName;
	}
	public void setReferName(String referName) {
		this.referName = referName;
	}
	public String getReferAddress() {
		return referAddress;
	}
	public void setReferAddress(String referAddress) {
		this.referAddress = referAddress;
	}
	public String getReferPhone() {
		return referPhone;
	}
	public void setReferPhone(String referPhone) {
		this.referPhone = referPhone;
	}
	public Date getInpatienceDate() {
		return inpatienceDate;
	}
	public void setInpatienceDate(Date inpatienceDate) {
		// For an AHS INPATIENT claim this is the value the duplicate check compares, by calendar
		// day.
		this.inpatienceDate = inpatienceDate;
	}
	public Date getInpatienceOutDate() {
		return inpatienceOutDate;
	}
	public void setInpatienceOutDate(Date inpatienceOutDate) {
		this.inpatienceOutDate = inpatienceOutDate;
	}
	public String getInpatienceHospitalName() {
		return inpatienceHospitalName;
	}
	public void setInpatienceHospitalName(String inpatienceHospitalName) {
		this.inpatienceHospitalName = inpatienceHospitalName;
	}
	public String getInpatienceHospitalAddress() {
		return inpatienceHospitalAddress;
	}
	public void setInpatienceHospitalAddress(String inpatienceHospitalAddress) {
		this.inpatienceHospitalAddress = inpatienceHospitalAddress;
	}
	public String getSymptomsExperienced() {
		return symptomsExperienced;
	}
	public void setSymptomsExperienced(String symptomsExperienced) {
		this.symptomsExperienced = symptomsExperienced;
	}
	public Date getSymptomsDate() {
		return symptomsDate;
	}
	public void setSymptomsDate(Date symptomsDate) {
		this.symptomsDate = symptomsDate;
	}
	public String getCareReceived() {
		return careReceived;
	}
	public void setCareReceived(String careReceived) {
		this.careReceived = careReceived;
	}
	public String getIsSymptomsBefore() {
		return isSymptomsBefore;
	}
	public void setIsSymptomsBefore(String isSymptomsBefore) {
		// Free string value; no set of allowed values is enforced here.
		this.isSymptomsBefore = isSymptomsBefore;
	}
	public Date getSymptomsBeforeDate() {
		return symptomsBeforeDate;
	}
	public void setSymptomsBeforeDate(Date symptomsBeforeDate) {
		this.symptomsBeforeDate = symptomsBeforeDate;
	}
	public String getSymptomsBeforeDiagnose() {
		return symptomsBeforeDiagnose;
	}
	public void setSymptomsBeforeDiagnose(String symptomsBeforeDiagnose) {
		this.symptomsBeforeDiagnose = symptomsBeforeDiagnose;
	}
	public String getSymptomsBeforeDoctName() {
		return symptomsBeforeDoctName;
	}
	public void setSymptomsBeforeDoctName(String symptomsBeforeDoctName) {
		this.symptomsBeforeDoctName = symptomsBeforeDoctName;
	}
	public String getSymptomsBeforeDoctAddress() {
		return symptomsBeforeDoctAddress;
	}
	public void setSymptomsBeforeDoctAddress(String symptomsBeforeDoctAddress) {
		this.symptomsBeforeDoctAddress = symptomsBeforeDoctAddress;
	}
	public String getSymptomsBeforeCareReceived() {
		return symptomsBeforeCareReceived;
	}
	/**
	 * Last value bound before the key in the service's writes. When a row is read, the key is set
	 * after this field.
	 */
	public void setSymptomsBeforeCareReceived(String symptomsBeforeCareReceived) {
		this.symptomsBeforeCareReceived = symptomsBeforeCareReceived;
	}

}
