/*
 * Stand-in (not part of the module): the portal's document library (DLAppLocalService and
 * DLFileEntryLocalService) over a folder of the outbox. Folders live in memory; every stored
 * file is an outbox entry of kind "document", removed again when its entry is deleted.
 */
package standin.portal;

import com.liferay.counter.kernel.service.CounterLocalServiceUtil;
import com.liferay.document.library.kernel.exception.NoSuchFileEntryException;
import com.liferay.document.library.kernel.exception.NoSuchFolderException;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.Folder;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Picks each library call's behaviour by its method name and argument count; a call it does not
 * match falls through to Services.NONE.
 */
public class DocumentLibrary {

	static Object app(String name, Object[] args) throws Exception {
		switch (name) {
			case "getFolder":
				if (args.length == 3) {
					for (Map<String, Object> folder : _folders.values()) {
						if (folder.get("getGroupId").equals(args[0]) && folder.get("getParentFolderId").equals(args[1]) &&
							folder.get("getName").equals(args[2])) {

							return Services.stand(Folder.class, folder);
						}
					}

					throw new NoSuchFolderException("No folder " + args[2] + " in folder " + args[1] + " of group " + args[0]);
				}

				return Services.stand(Folder.class, _get(_folders, (Long)args[0]));
			// This adds a second folder of the same name under the same parent, where the portal
			// refuses it with DuplicateFolderNameException.
			case "addFolder":
				Map<String, Object> folder = new HashMap<>();

				folder.put("getFolderId", _counter());
				folder.put("getGroupId", args[1]);
				folder.put("getRepositoryId", args[1]);
				folder.put("getParentFolderId", args[2]);
				folder.put("getName", args[3]);
				folder.put("getDescription", args[4]);

				_folders.put((Long)folder.get("getFolderId"), folder);

				return Services.stand(Folder.class, folder);
			// No check is made here for an entry of the same title in the folder, while the portal
			// throws DuplicateFileEntryException.
			case "addFileEntry":
				if (!(args[8] instanceof File)) {
					return Services.NONE;
				}

				Map<String, Object> fileEntry = new HashMap<>();
				String sourceFileName = (String)args[3];

				fileEntry.put("getFileEntryId", _counter());
				fileEntry.put("getUserId", args[0]);
				fileEntry.put("getGroupId", args[1]);
				fileEntry.put("getRepositoryId", args[1]);
				fileEntry.put("getFolderId", args[2]);
				fileEntry.put("getFileName", sourceFileName);
				fileEntry.put("getMimeType", args[4]);
				fileEntry.put("getTitle", args[5]);
				fileEntry.put("getDescription", args[6]);
				fileEntry.put("getExtension", sourceFileName.contains(".") ? sourceFileName.substring(sourceFileName.lastIndexOf('.') + 1) : "");
				fileEntry.put("getVersion", "1.0");
				fileEntry.put("getUuid", UUID.randomUUID().toString());
				fileEntry.put("getSize", ((File)args[8]).length());
				fileEntry.put("file", Outbox.write("document", (String)args[5], Files.readAllBytes(((File)args[8]).toPath())));

				_fileEntries.put((Long)fileEntry.get("getFileEntryId"), fileEntry);

				return Services.stand(FileEntry.class, fileEntry);
			case "getFileEntry":
				// Only the lookup by file entry id is handled; the portal's lookup by group,
				// folder and title ends at Services.NONE here.
				if (args.length == 1) {
					return Services.stand(FileEntry.class, _get(_fileEntries, (Long)args[0]));
				}

				break;
			case "deleteFileEntry":
				((File)_get(_fileEntries, (Long)args[0]).get("file")).delete();

				_fileEntries.remove(args[0]);

				return null;
			case "deleteFolder":
				_deleteFolder((Long)args[0]);

				return null;
		}

		return Services.NONE;
	}

	static Object fileEntries(String name, Object[] args) throws Exception {
		if (name.equals("getFile") && (args.length == 3)) {
			return _get(_fileEntries, (Long)args[0]).get("file");
		}
		else if (name.equals("getFileAsStream") && (args.length == 2)) {
			return new FileInputStream((File)_get(_fileEntries, (Long)args[0]).get("file"));
		}

		return Services.NONE;
	}

	static void reset() {
		_folders.clear();
		_fileEntries.clear();
	}

	private static long _counter() {
		return CounterLocalServiceUtil.increment();
	}

	private static void _deleteFolder(long folderId) throws Exception {
		_get(_folders, folderId);

		_folders.remove(folderId);
		for (Iterator<Map<String, Object>> iterator = _fileEntries.values().iterator(); iterator.hasNext();) {
			Map<String, Object> fileEntry = iterator.next();

			if (fileEntry.get("getFolderId").equals(folderId)) {
				((File)fileEntry.get("file")).delete();

				iterator.remove();
			}
		}

		for (Long childId : new ArrayList<>(_folders.keySet())) {
			if (_folders.containsKey(childId) && _folders.get(childId).get("getParentFolderId").equals(folderId)) {
				_deleteFolder(childId);
			}
		}
	}

	private static Map<String, Object> _get(Map<Long, Map<String, Object>> map, long id) throws Exception {
		Map<String, Object> values = map.get(id);

		if (values == null) {
			if (map == _folders) {
				throw new NoSuchFolderException("No folder exists with the primary key " + id);
			}

			throw new NoSuchFileEntryException("No file entry exists with the primary key " + id);
		}

		return values;
	}

	private static final Map<Long, Map<String, Object>> _fileEntries = new HashMap<>();
	private static final Map<Long, Map<String, Object>> _folders = new HashMap<>();

}
