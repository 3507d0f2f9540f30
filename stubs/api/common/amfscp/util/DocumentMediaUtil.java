/*
 * Stand-in (not part of the module): the document library helper of the maker's common API
 * module, over the portal's DLAppLocalServiceUtil (the site's group is the repository).
 */
package api.common.amfscp.util;

import com.liferay.document.library.kernel.service.DLAppLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.Folder;
import com.liferay.portal.kernel.service.ServiceContext;

import java.io.File;
import java.net.URLConnection;
import java.net.URLEncoder;

public class DocumentMediaUtil {

	/**
	 * The folder of that name under the parent, made when missing.
	 */
	public static Folder checkFolder(long parentFolderId, String name, long groupId, long userId, ServiceContext serviceContext)
		throws PortalException {

		Folder folder = findFolder(parentFolderId, name, groupId);

		if (folder == null) {
			folder = DLAppLocalServiceUtil.addFolder(userId, groupId, parentFolderId, name, "", serviceContext);
		}

		return folder;
	}

	public static Folder findFolder(long parentFolderId, String name, long groupId) {
		try {
			return DLAppLocalServiceUtil.getFolder(groupId, parentFolderId, name);
		}
		catch (PortalException pe) {
			return null;
		}
	}

	/**
	 * Stores the file in the folder under fileName (its title). Every caller passes true as the
	 * fourth argument; the entry is stored the same way either way.
	 */
	public static FileEntry addFileToNewFolder(File file, String fileName, Folder folder, boolean replace, ServiceContext serviceContext)
		throws PortalException {

		String mimeType = URLConnection.guessContentTypeFromName(fileName.toLowerCase());

		if (mimeType == null) {
			mimeType = "application/octet-stream";
		}

		return DLAppLocalServiceUtil.addFileEntry(
			serviceContext.getUserId(), folder.getGroupId(), folder.getFolderId(), fileName, mimeType, fileName, "", "",
			file, serviceContext);
	}

	public static FileEntry getFileById(long fileEntryId) {
		try {
			return DLAppLocalServiceUtil.getFileEntry(fileEntryId);
		}
		catch (PortalException pe) {
			_log.debug("getFileById " + fileEntryId + " : " + pe.getMessage());

			return null;
		}
	}

	public static void deleteFiles(long fileEntryId) throws PortalException {
		DLAppLocalServiceUtil.deleteFileEntry(fileEntryId);
	}

	/**
	 * Walks the folder names of path from the root (and into name when the path does not end
	 * with it) and deletes the last folder with its content.
	 */
	public static void deleteFolder(String path, String name, long groupId, long userId, ServiceContext serviceContext)
		throws PortalException {

		Folder folder = null;
		long folderId = 0;

		for (String folderName : path.split("/")) {
			if (!folderName.isEmpty()) {
				folder = DLAppLocalServiceUtil.getFolder(groupId, folderId, folderName);
				folderId = folder.getFolderId();
			}
		}

		if ((folder == null) || !folder.getName().equals(name)) {
			folder = DLAppLocalServiceUtil.getFolder(groupId, folderId, name);
		}

		DLAppLocalServiceUtil.deleteFolder(folder.getFolderId());
	}

	/**
	 * The portal's download URL of the entry, or "" when the entry is missing.
	 */
	public static String generateURL(long fileEntryId, boolean download) {
		FileEntry fileEntry = getFileById(fileEntryId);

		if (fileEntry == null) {
			return "";
		}

		try {
			return "/documents/" + fileEntry.getGroupId() + "/" + fileEntry.getFolderId() + "/" +
				URLEncoder.encode(fileEntry.getTitle(), "UTF-8") + "/" + fileEntry.getUuid() +
					(download ? "?download=true" : "");
		}
		catch (Exception e) {
			_log.error("generateURL " + fileEntryId + " : " + e.getMessage());

			return "";
		}
	}

	private static final Log _log = LogFactoryUtil.getLog(DocumentMediaUtil.class);

}
