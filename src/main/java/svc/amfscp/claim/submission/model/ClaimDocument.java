/*
 * Holds one ClaimDocument row as plain fields with no logic of their own.
 * ClaimDocumentLocalServiceUtil fills an instance from each selected row and binds every field
 * back into its INSERT or UPDATE, so each field matches the column of the same name. A new field
 * therefore also needs a column, an entry in the service's column list and lines in its bind and
 * read methods.
 */
package svc.amfscp.claim.submission.model;

import java.util.Date;

/**
 * One uploaded document of a claim, in the ClaimDocument table. documentOption is "M" for the
 * numbered mandatory slots and "O" for optional documents; existDoc is "Y" once a file is stored.
 */
public class ClaimDocument {
	
	/**
	 * Row key, also returned by getPrimaryKey. The service's save matches on it and inserts only
	 * when no row has it, so it must be set before saving.
	 */
	private long claimDocumentId;
	private long groupId;
	private long companyId;
	private long createBy;
	/**
	 * The setter keeps the Date reference it is given. The service turns it into a timestamp, and
	 * null stays NULL in the column.
	 */
	private Date createDate;
	private long modifiedBy;
	private Date modifiedDate;
	/**
	 * Key of the owning ClaimSubmission row. The service selects a claim's documents by this value
	 * and by documentOption.
	 */
	private long claimSubmissionId;
	private String documentCode;
	/**
	 * A primitive long, so an unset id reads and saves as 0, never as null.
	 */
	private long fileDocumentId;
	private String existDoc;
	private String documentOption;
	
	public long getPrimaryKey() {
		return claimDocumentId;
	}
	public long getClaimDocumentId() {
		return claimDocumentId;
	}
	public void setClaimDocumentId(long claimDocumentId) {
		this.claimDocumentId = claimDocumentId;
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
		this.modifiedDate = modifiedDate;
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
	public String getExistDoc() {
		return existDoc;
	}
	public void setExistDoc(String existDoc) {
		this.existDoc = existDoc;
	}
	public String getDocumentOption() {
		return documentOption;
	}
	public void setDocumentOption(String documentOption) {
		this.documentOption = documentOption;
	}

}
