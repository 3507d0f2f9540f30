/*
 * Holds one document in four loose values: a File, a string form of it, a document code and an
 * extension. Each setter stores its argument as given and each getter returns it, with no checks
 * and no derived values.
 */
package web.amfscp.claim.submission.dto;

import java.io.File;

public class DocumentDto {

	private File file;
	private String fileString;
	private String documentCode;
	private String extension;

	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public String getFileString() {
		return fileString;
	}
	public void setFileString(String fileString) {
		this.fileString = fileString;
	}
	public String getDocumentCode() {
		return documentCode;
	}
	public void setDocumentCode(String documentCode) {
		this.documentCode = documentCode;
	}
	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}

}
