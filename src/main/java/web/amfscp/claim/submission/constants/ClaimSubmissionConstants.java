/*
 * Shared constants for claim submission, covering session attribute keys, page paths, template
 * paths and configuration parameter names. It also holds Indonesian and English text pairs for the
 * OTP and confirmation emails. The static initializer fills the sets and maps once, when the class
 * loads. Those collections are public final references to a mutable HashSet or HashMap, so final
 * fixes only the reference, and any caller can still change their entries.
 */
package web.amfscp.claim.submission.constants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ClaimSubmissionConstants {
	
	/**
	 * Six status codes, compared as exact, case-sensitive strings by HashSet.contains.
	 */
	public static final Set<String> STATUS_POLICY = new HashSet<String>();
	
	/**
	 * Includes the empty string, so a blank method value is a member.
	 */
	public static final Set<String> METHOD_AUTODEBET = new HashSet<String>();
	
	/**
	 * Maps document slot keys "1" to "8" to underscore-joined names; slots "2" and "3" share the
	 * same name.
	 */
	public static final Map<String, String> CLAIM_DOCUMENT = new HashMap<String, String>();
	
	public static final Map<String, String> CLAIM_DOCUMENT_AHS = new HashMap<String, String>();
	
	/**
	 * In this variant slots "2" and "3" share a name, and so do slots "7" and "8".
	 */
	public static final Map<String, String> CLAIM_DOCUMENT_DMTM = new HashMap<String, String>();
	
	/**
	 * Holds both "" and null; HashSet accepts a null element, so contains(null) returns true.
	 */
	public static final Set<String> FLAG_SAVING = new HashSet<String>();
	
	public static final String SESSION_POLICYNO = "SESSION_POLICYNO";
	
	public static final String SESSION_CLAIMTYPE = "SESSION_CLAIMTYPE";
	
	public static final String SESSION_TYPE = "SESSION_TYPE";
	
	public static final String SESSION_SOURCE = "SESSION_SOURCE";
	
	/**
	 * SubmitFormAction stores a found draft's claim number under this key in application scope.
	 */
	public static final String SESSION_CLAIM_NO = "SESSION_CLAIM_NO";
	
	public static final String SESSION_ERROR_MESSAGE = "SESSION_ERROR_MESSAGE";
	
	/**
	 * SubmitFormAction appends this after the private group path and the site's friendly URL, then
	 * adds the query string.
	 */
	public static final String FORM_PAGE_URL = "/claim-form";
	
	public static final String PERNYATAAN_KUASA_URL = "/pernyataan-kuasa";
	
	public static final String SUCCESS_CLAIM_URL = "/success-claim";

	public static final String CLAIM_SUBMISSION_PAGE_URL = "/claim-submission";

	public static final String PARAM_GROUP_DOC_TOGGLE = "DOC_CLAIM_TOGGLE";
	
	/**
	 * Channel names for sending the OTP.
	 */
	public static final String OTP_EMAIL = "EMAIL";
	public static final String OTP_SMS = "SMS";
	
	public static final String EMAIL_TEMPLATE = "/templates/body.vm";
	
	public static final String EMAIL_TEMPLATE_CLAIM = "/templates/claim.vm";
	
	//Email OTP
	public static final String FORMAT_MESSAGE = "Berikut Terlampir Kode OTP Untuk Konfirmasi Pengajuan Klaim : ";
	/**
	 * Each Indonesian text has a matching _EN constant; both message prefixes end in ": ", so
	 * appended text follows directly.
	 */
	public static final String FORMAT_MESSAGE_EN = "The Following is attached OTP Code for confirming claim submission : ";
	public static final String SUBJECT = "Konfirmasi OTP Untuk Pengajuan Klaim";
	public static final String SUBJECT_EN = "OTP Confirmation For Claim Submission";
	public static final String FOOTER = "Terima Kasih.";
	public static final String FOOTER_EN = "Thank You.";
	
	public static final String CUSTOMER_CLAIM_EMAIL_TEMPLATE = "/templates/claim-customer.vm";
	
	public static final String CUSTOMER_CLAIM_SUBJECT = "Email Konfirmasi Untuk Pengajuan Klaim";
	public static final String CUSTOMER_CLAIM_SUBJECT_EN = "Confirmation Email For Claim Submission";
	
	/**
	 * Names of a parameter group and of keys within it, looked up elsewhere rather than holding
	 * values themselves.
	 */
	public static final String PARAMETER_GROUP_DRAFT_SCHEDULER = "CLAIM-HOUSEKEEPING-SCHEDULER";

	public static final String PARAMETER_CLAIM_DRAFT_EXPIRY_DAY = "CLAIM-DRAFT-EXPIRY-DAY";

	public static final String PARAMETER_ADMIN_EMAIL_CLAIM_SUBJECT = "ADMIN-EMAIL-CLAIM-SUBJECT";

	public static final String PARAMETER_ADMIN_EMAIL_CLAIM_PENDING_SUBJECT = "ADMIN-EMAIL-CLAIM-PENDING-SUBJECT";

	public static final String PARAMETER_CUSTOMER_EMAIL_CLAIM_SUBJECT = "CUSTOMER-EMAIL-CLAIM-SUBJECT";
	
	static {
		
		// Runs once, at class initialization, before any static field can be read from outside.
		STATUS_POLICY.add("1");
		STATUS_POLICY.add("B");
		STATUS_POLICY.add("F");
		STATUS_POLICY.add("INFORCE");
		STATUS_POLICY.add("EXCLUSION");
		STATUS_POLICY.add("FULLY_PAID_UP");
		
		METHOD_AUTODEBET.add("");
		METHOD_AUTODEBET.add("A");
		METHOD_AUTODEBET.add("C");
		METHOD_AUTODEBET.add("DBB");
		METHOD_AUTODEBET.add("DBC");
		
		FLAG_SAVING.add("");
		FLAG_SAVING.add("A");
		FLAG_SAVING.add("DBB");
		FLAG_SAVING.add(null);
		
		//Dokument Upload
		CLAIM_DOCUMENT.put("1", "Surat_Keterangan_Dokter");
		// Keys "2" and "3" hold identical strings, so looking up either slot gives the same name.
		CLAIM_DOCUMENT.put("2", "Kuitansi_atau_Bukti_Pembayaran_dan_seluruh_perinciannya");
		CLAIM_DOCUMENT.put("3", "Kuitansi_atau_Bukti_Pembayaran_dan_seluruh_perinciannya");
		CLAIM_DOCUMENT.put("4", "Hasil_pemeriksaan_lab_radiology_Resum_medis_dan_dokumen_penunjang_medis");
		CLAIM_DOCUMENT.put("5", "KTP_Passpor_Pemegang_Polis");
		CLAIM_DOCUMENT.put("6", "KTP_Passpor_Tertanggung");
		CLAIM_DOCUMENT.put("7", "Fotocopy_buku_tabungan");
		CLAIM_DOCUMENT.put("8", "Dokumen_lain_lain");
		
		CLAIM_DOCUMENT_DMTM.put("1", "Surat Keterangan Dokter");
		CLAIM_DOCUMENT_DMTM.put("2", "Kwitansi Pembayaran RS");
		CLAIM_DOCUMENT_DMTM.put("3", "Kwitansi Pembayaran RS");
		CLAIM_DOCUMENT_DMTM.put("4", "Hasil Pemeriksaan Penunjang");
		CLAIM_DOCUMENT_DMTM.put("5", "KTP atau SIM");
		CLAIM_DOCUMENT_DMTM.put("6", "Dokumen lain 1");
		CLAIM_DOCUMENT_DMTM.put("7", "Dokumen lain 2");
		CLAIM_DOCUMENT_DMTM.put("8", "Dokumen lain 2");
		
		// Unlike the other two maps, all eight AHS values differ.
		CLAIM_DOCUMENT_AHS.put("1", "Formulir Surat Keterangan Dokter");
		CLAIM_DOCUMENT_AHS.put("2", "Kwitansi Pembayaran biaya Perawatan");
		CLAIM_DOCUMENT_AHS.put("3", "Perincian biaya selama perawatan");
		CLAIM_DOCUMENT_AHS.put("4", "Hasil Pemeriksaan Penunjang");
		CLAIM_DOCUMENT_AHS.put("5", "KTP atau Passpor Pemegang Polis");
		CLAIM_DOCUMENT_AHS.put("6", "KTP atau Passpor Tertanggung");
		CLAIM_DOCUMENT_AHS.put("7", "Fotocopy buku tabungan");
		CLAIM_DOCUMENT_AHS.put("8", "Dokumen lain-lain");
		
	}
}
