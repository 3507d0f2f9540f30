/*
 * Mutable bean holding one claim submission as entered. It covers the policy and claim
 * identifiers, the insured person, consultation and accident details, hospital stays, the bank
 * payout account, the applicant, other insurance, treatment, referral and symptom history. Every
 * value except the long id is a String, so dates, yes-or-no flags and status values have no format
 * or range check, and any of them may be null. Each field is read or replaced directly by its own
 * getter and setter, with no rules across fields, so callers must keep related fields consistent
 * themselves.
 */
package web.amfscp.claim.submission.dto;

public class ClaimSubmissionDto {
	/**
	 * Stays 0 until set. ClaimDocumentDto has a long field of the same name, so a document object
	 * can carry this value to refer back to its submission.
	 */
	private long claimSubmissionId;
	private String policyNo;
	/**
	 * claimType and type are separate fields: setting one leaves the other unchanged, so code that
	 * reads one must know which one the caller filled.
	 */
	private String claimType;
	private String type;
	/**
	 * Unlike the long id, this is a String, so letters, separators and leading zeros are kept
	 * exactly as given.
	 */
	private String claimNo;
	/**
	 * Free text; this class enforces no set of allowed statuses.
	 */
	private String claimStatus;			// status claim 
	private String accountType;
	private String insuredName;
	/**
	 * Held as text like every date field below. Comparing such strings with compareTo orders them
	 * character by character, which matches date order only for a fixed-width, year-first format;
	 * for example "01-02-2020" sorts before "31-01-2019".
	 */
	private String insuredDob;
	/**
	 * A String keeps leading zeros and non-digit characters that a numeric type would lose.
	 */
	private String insuredIdentity;
	private String insuredEmail;
	/**
	 * These insured fields share names and String types with InsuredDto, so values copy across one
	 * to one. insuredAddress is the one field here with no match there.
	 */
	private String insuredAddress;
	private String insuredPhoneNo;
	/**
	 * hospitalName through doctorAddress are independent of the inpatienceHospital fields further
	 * down; filling one group does not fill the other.
	 */
	private String hospitalName;
	private String consultDate;
	private String doctorName;
	private String reasonConsult;
	private String doctorAddress;
	/**
	 * Plain text like the rest; nothing in this class ties the accident fields to claimType.
	 */
	private String accidentDate;
	private String chronologicalAccident;
	/**
	 * dateInInpatience and dateOutInpatience have names close to inpatienceDate and
	 * inpatienceOutDate below but are separate fields, so a reader must check which pair the
	 * caller set.
	 */
	private String dateInInpatience;
	private String diagnosisDate;
	/**
	 * Nothing compares this with dateInInpatience, so an out date earlier than the in date is
	 * stored without complaint.
	 */
	private String dateOutInpatience;
	private String reasonLateSubmission;
	/**
	 * A String keeps leading zeros and separators; a long would turn 0012345 into 12345.
	 */
	private String bankAccountNumber;
	private String bankAccountName;
	private String bankName;
	private String branchName;
	private String bankAddress;
	/**
	 * The applicant fields parallel the insured fields but are stored separately: setting
	 * insuredName does not fill applicantsName, or the reverse.
	 */
	private String applicantsName;
	/**
	 * Free text; no list of allowed relations is applied.
	 */
	private String insuredRelation;
	private String applicantsIdentity;
	private String applicantsAddress;
	private String applicantsPhoneNo;
	private String applicantsEmail;
	/**
	 * A String flag, not a boolean. companyInsName, productInsName and typeProductInsName keep
	 * whatever was set, whatever this holds.
	 */
	private String isOtherInsurance;
	private String companyInsName;
	private String productInsName;
	private String typeProductInsName;
	private String claimReason;
	/**
	 * treatsDate, treatsName, treatsAddress and treatsPhone form one group, but nothing requires
	 * them to be filled together.
	 */
	private String treatsDate;
	private String treatsName;
	private String treatsAddress;
	private String treatsPhone;
	/**
	 * Another String flag. The refer fields after it are stored regardless of its value.
	 */
	private String isReference;
	private String referDate;
	private String referName;
	private String referAddress;
	private String referPhone;
	private String inpatienceDate;			// tgl masuk rsi
	private String inpatienceOutDate;		// tgl keluar rsi
	/**
	 * Together with the two date fields above, this and the next field describe one stay, yet each
	 * is set on its own with no check between them.
	 */
	private String inpatienceHospitalName;
	private String inpatienceHospitalAddress;
	
	/**
	 * The first three symptom fields describe the current symptoms. The symptomsBefore fields
	 * after isSymptomsBefore describe earlier ones and are separate storage.
	 */
	private String symptomsExperienced;
	private String symptomsDate;
	private String careReceived;
	/**
	 * A String flag like isOtherInsurance; the five symptomsBefore fields are not cleared or
	 * checked against it.
	 */
	private String isSymptomsBefore;
	private String symptomsBeforeDate;
	private String symptomsBeforeDiagnose;
	private String symptomsBeforeDoctName;
	private String symptomsBeforeDoctAddress;
	private String symptomsBeforeCareReceived;
	
	/**
	 * Returns 0 when never set, since a long field cannot be null.
	 */
	public long getClaimSubmissionId() {
		return claimSubmissionId;
	}
	/**
	 * Overwrites any earlier id without a check; 0 and negative values are accepted.
	 */
	public void setClaimSubmissionId(long claimSubmissionId) {
		this.claimSubmissionId = claimSubmissionId;
	}
	public String getPolicyNo() {
		return policyNo;
	}
	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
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
	public void setType(String type) {
		this.type = type;
	}
	
	public String getClaimNo() {
		return claimNo;
	}
	public void setClaimNo(String claimNo) {
		this.claimNo = claimNo;
	}
	
	public String getClaimStatus() {
		return claimStatus;
	}
	/**
	 * Replaces the status outright; no move from one status to another is checked.
	 */
	public void setClaimStatus(String claimStatus) {
		this.claimStatus = claimStatus;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	public String getInsuredName() {
		return insuredName;
	}
	public void setInsuredName(String insuredName) {
		this.insuredName = insuredName;
	}
	public String getInsuredDob() {
		return insuredDob;
	}
	public void setInsuredDob(String insuredDob) {
		// Stores the date text as given, with no parsing, trimming or format check.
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
	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public String getConsultDate() {
		return consultDate;
	}
	public void setConsultDate(String consultDate) {
		this.consultDate = consultDate;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public String getReasonConsult() {
		return reasonConsult;
	}
	public void setReasonConsult(String reasonConsult) {
		this.reasonConsult = reasonConsult;
	}
	public String getDoctorAddress() {
		return doctorAddress;
	}
	public void setDoctorAddress(String doctorAddress) {
		this.doctorAddress = doctorAddress;
	}
	public String getAccidentDate() {
		return accidentDate;
	}
	public void setAccidentDate(String accidentDate) {
		this.accidentDate = accidentDate;
	}
	public String getChronologicalAccident() {
		return chronologicalAccident;
	}
	public void setChronologicalAccident(String chronologicalAccident) {
		this.chronologicalAccident = chronologicalAccident;
	}
	public String getDateInInpatience() {
		return dateInInpatience;
	}
	public void setDateInInpatience(String dateInInpatience) {
		this.dateInInpatience = dateInInpatience;
	}
	public String getDiagnosisDate() {
		return diagnosisDate;
	}
	public void setDiagnosisDate(String diagnosisDate) {
		this.diagnosisDate = diagnosisDate;
	}
	public String getDateOutInpatience() {
		return dateOutInpatience;
	}
	public void setDateOutInpatience(String dateOutInpatience) {
		this.dateOutInpatience = dateOutInpatience;
	}
	public String getReasonLateSubmission() {
		return reasonLateSubmission;
	}
	public void setReasonLateSubmission(String reasonLateSubmission) {
		this.reasonLateSubmission = reasonLateSubmission;
	}
	public String getBankAccountNumber() {
		return bankAccountNumber;
	}
	public void setBankAccountNumber(String bankAccountNumber) {
		// Stored exactly as passed, spaces and dashes included.
		this.bankAccountNumber = bankAccountNumber;
	}
	public String getBankAccountName() {
		return bankAccountName;
	}
	public void setBankAccountName(String bankAccountName) {
		this.bankAccountName = bankAccountName;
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
	
	public String getApplicantsName() {
		return applicantsName;
	}
	public void setApplicantsName(String applicantsName) {
		this.applicantsName = applicantsName;
	}
	
	public String getInsuredRelation() {
		return insuredRelation;
	}
	public void setInsuredRelation(String insuredRelation) {
		this.insuredRelation = insuredRelation;
	}
	public String getApplicantsIdentity() {
		return applicantsIdentity;
	}
	public void setApplicantsIdentity(String applicantsIdentity) {
		this.applicantsIdentity = applicantsIdentity;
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
	public String getApplicantsEmail() {
		return applicantsEmail;
	}
	public void setApplicantsEmail(String applicantsEmail) {
		this.applicantsEmail = applicantsEmail;
	}
	public String getIsOtherInsurance() {
		return isOtherInsurance;
	}
	/**
	 * Any string is accepted, and null as well.
	 */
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
	public String getTreatsDate() {
		return treatsDate;
	}
	public void setTreatsDate(String treatsDate) {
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
	public String getIsReference() {
		return isReference;
	}
	public void setIsReference(String isReference) {
		this.isReference = isReference;
	}
	public String getReferDate() {
		return referDate;
	}
	public void setReferDate(String referDate) {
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
	public String getInpatienceDate() {
		return inpatienceDate;
	}
	public void setInpatienceDate(String inpatienceDate) {
		this.inpatienceDate = inpatienceDate;
	}
	public String getInpatienceOutDate() {
		return inpatienceOutDate;
	}
	public void setInpatienceOutDate(String inpatienceOutDate) {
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
	public String getSymptomsDate() {
		return symptomsDate;
	}
	public void setSymptomsDate(String symptomsDate) {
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
	/**
	 * Changing this flag leaves the symptomsBefore fields holding their earlier values until each
	 * is set again.
	 */
	public void setIsSymptomsBefore(String isSymptomsBefore) {
		this.isSymptomsBefore = isSymptomsBefore;
	}
	public String getSymptomsBeforeDate() {
		return symptomsBeforeDate;
	}
	public void setSymptomsBeforeDate(String symptomsBeforeDate) {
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
	public void setSymptomsBeforeCareReceived(String symptomsBeforeCareReceived) {
		this.symptomsBeforeCareReceived = symptomsBeforeCareReceived;
	}
	
	/**
	 * Builds one line naming each field with its value, in declaration order. Null fields appear
	 * as the text null, and the id as its number, 0 when unset.
	 */
	@Override
	public String toString() {
		return "ClaimSubmissionDto [claimSubmissionId=" + claimSubmissionId + ", policyNo=" + policyNo
				+ ", claimType=" + claimType + ", type=" + type + ", claimNo=" + claimNo + ", claimStatus="
				+ claimStatus + ", accountType=" + accountType + ", insuredName=" + insuredName + ", insuredDob="
				+ insuredDob + ", insuredIdentity=" + insuredIdentity + ", insuredEmail=" + insuredEmail
				+ ", insuredAddress=" + insuredAddress + ", insuredPhoneNo=" + insuredPhoneNo + ", hospitalName="
				+ hospitalName + ", consultDate=" + consultDate + ", doctorName=" + doctorName + ", reasonConsult="
				+ reasonConsult + ", doctorAddress=" + doctorAddress + ", accidentDate=" + accidentDate
				+ ", chronologicalAccident=" + chronologicalAccident + ", dateInInpatience=" + dateInInpatience
				+ ", diagnosisDate=" + diagnosisDate + ", dateOutInpatience=" + dateOutInpatience
				+ ", reasonLateSubmission=" + reasonLateSubmission + ", bankAccountNumber=" + bankAccountNumber
				+ ", bankAccountName=" + bankAccountName + ", bankName=" + bankName + ", branchName=" + branchName
				+ ", bankAddress=" + bankAddress + ", applicantsName=" + applicantsName + ", insuredRelation="
				+ insuredRelation + ", applicantsIdentity=" + applicantsIdentity + ", applicantsAddress="
				+ applicantsAddress + ", applicantsPhoneNo=" + applicantsPhoneNo + ", applicantsEmail="
				+ applicantsEmail + ", isOtherInsurance=" + isOtherInsurance + ", companyInsName=" + companyInsName
				+ ", productInsName=" + productInsName + ", typeProductInsName=" + typeProductInsName
				+ ", claimReason=" + claimReason + ", treatsDate=" + treatsDate + ", treatsName=" + treatsName
				+ ", treatsAddress=" + treatsAddress + ", treatsPhone=" + treatsPhone + ", isReference=" + isReference
				+ ", referDate=" + referDate + ", referName=" + referName + ", referAddress=" + referAddress
				+ ", referPhone=" + referPhone + ", inpatienceDate=" + inpatienceDate + ", inpatienceOutDate="
				+ inpatienceOutDate + ", inpatienceHospitalName=" + inpatienceHospitalName
				+ ", inpatienceHospitalAddress=" + inpatienceHospitalAddress + ", symptomsExperienced="
				+ symptomsExperienced + ", symptomsDate=" + symptomsDate + ", careReceived=" + careReceived
				+ ", isSymptomsBefore=" + isSymptomsBefore + ", symptomsBeforeDate=" + symptomsBeforeDate
				+ ", symptomsBeforeDiagnose=" + symptomsBeforeDiagnose + ", symptomsBeforeDoctName="
				+ symptomsBeforeDoctName + ", symptomsBeforeDoctAddress=" + symptomsBeforeDoctAddress
				+ ", symptomsBeforeCareReceived=" + symptomsBeforeCareReceived + "]";
	}
	
	


	
}
