/*
 * Stand-in (not part of the module): the outbox folder. Every e-mail, SMS, back-end
 * submission, stored document and audit entry that the stand-ins send or keep lands
 * here as a file, numbered in the order it was written, so a run can be read afterwards.
 */
package standin.portal;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Outbox {

	public static synchronized void setDir(File dir) {
		_dir = dir;
		_dir.mkdirs();
	}

	public static synchronized File dir() {
		if (_dir == null) {
			setDir(new File(System.getProperty("outbox.dir", "target/outbox")));
		}

		return _dir;
	}

	/**
	 * Writes one entry as "NNNN-kind-name" and returns its file.
	 */
	public static synchronized File write(String kind, String name, byte[] content) throws IOException {
		File file = new File(dir(), String.format("%04d-%s-%s", ++_count, kind, name.replaceAll("[\\\\/:*?\"<>|]", "_")));

		Files.write(file.toPath(), content);
		_written.add(file);

		return file;
	}

	public static File write(String kind, String name, String text) throws IOException {
		return write(kind, name, text.getBytes(StandardCharsets.UTF_8));
	}

	public static synchronized int mark() {
		return _written.size();
	}

	/**
	 * The entries written since the given mark.
	 */
	public static synchronized List<File> since(int mark) {
		return new ArrayList<>(_written.subList(Math.min(mark, _written.size()), _written.size()));
	}

	private static int _count;
	private static File _dir;
	private static final List<File> _written = new ArrayList<>();

}
