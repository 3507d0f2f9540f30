/*
 * Calls two of the module's utility methods by class and method name through Portal.call, as other
 * modules do, and checks the files they produce. One converts a PDF into a multi-page TIFF; the
 * other mails a list of pending documents.
 */
package web.amfscp.claim.submission;

import static web.amfscp.claim.submission.ClaimTestUtil.pages;
import static web.amfscp.claim.submission.ClaimTestUtil.read;

import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.portal.Outbox;
import standin.portal.Portal;

/**
 * Jobs 13 and 14: the module's public calls, as other modules make them.
 */
public class PublicCallsTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		ClaimTestUtil.start();
	}

	@Test
	public void testGenerateImageFromPDF() throws Exception {
		File tiff = temporaryFolder.newFile("sample.tiff");

		Portal.call(
			"web.amfscp.claim.submission.util.PDFConvertImgUtil", "generateImageFromPDF", "stubs/files/sample.pdf",
			tiff.getPath(), "tiff");

		// two letter pages at 300 DPI

		Assert.assertEquals(2, pages(tiff));
		// A letter page is 8.5 inches wide, so at 300 DPI it is 2550 pixels; ImageIO.read reads
		// the first image.
		Assert.assertEquals(2550, ImageIO.read(tiff).getWidth());
	}

	@Test
	public void testSendEmailSupportDoc() throws Exception {
		// mark and since(mark) limit the check to files written by this call, so exactly one mail
		// is expected.
		int mark = Outbox.mark();

		Portal.call(
			"web.amfscp.claim.submission.util.ClaimSubmissionUtil", "sendEmailSupportDoc", "5001000101", "Budi Santoso", "AMFS",
			"Surat Keterangan Dokter,Kwitansi Pembayaran RS", "RS Medika Jakarta", "CLAIM-PENDING-1");

		List<File> files = Outbox.since(mark);

		Assert.assertEquals(1, files.size());

		String mail = read(files.get(0));

		Assert.assertTrue(
			mail,
			mail.startsWith(
				"Subject: Pending documents answered, policy 5001000101\nFrom: claims-noreply@example.com\n" +
					"To: amfs-claims@example.com, amfs-claims-lead@example.com\n"));
		Assert.assertTrue(mail, mail.contains("<li>Surat Keterangan Dokter</li>\n<li>Kwitansi Pembayaran RS</li>"));
		Assert.assertTrue(mail, mail.contains("<td>CLAIM-PENDING-1</td>"));
	}
}
