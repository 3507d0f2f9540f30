/*
 * Mutable bean for one document attached to a claim submission: its own id, the id of the
 * submission it belongs to, a document code, a file id, and display details such as the link and
 * file name. Each field has a plain getter and setter with no validation.
 */
package web.amfscp.claim.submission.dto;

public class ClaimDocumentDto {
	
	/**
	 * The three long ids default to 0 when never set, so a 0 cannot be told apart from a missing
	 * id.
	 */
	private long claimDocumentId;
	private long claimSubmissionId;
	private String documentCode;
	private long fileDocumentId;
	/**
	 * Held as a String rather than a boolean, so this class gives no meaning to any particular
	 * value.
	 */
	private String existDocument;
	private String linkUrl;
	private String fileName;
	
	public long getClaimDocumentId() {
		return claimDocumentId;
	}
	public void setClaimDocumentId(long claimDocumentId) {
		this.claimDocumentId = claimDocumentId;
	}
	public long getClaimSubmissionId() {
		return claimSubmissionId;
	}
	public void setClaimSubmissionId(long claimSubmissionId) {
		this.claimSubmissionId = claimSubmissionId;
	}
	public String getDocumentCode() {
		return documentCode;
	}
	public void setDocumentCode(String documentCode) {
		this.documentCode = documentCode;
	}
	public long getFileDocumentId() {
		return fileDocumentId;
	}
	public void setFileDocumentId(long fileDocumentId) {
		this.fileDocumentId = fileDocumentId;
	}
	public String getExistDocument() {
		return existDocument;
	}
	public void setExistDocument(String existDocument) {
		this.existDocument = existDocument;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
