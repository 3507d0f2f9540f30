/*
 * Stand-in (not part of the module): the maker's report generator module. Fills a compiled
 * JasperReports report with the given rows, exports it to PDF and appends every page of the
 * given PDFs.
 */
package amfscp.report.generator.api;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;

public class ReportUtils {

	/**
	 * The report is the compiled one at the URL in the first row's "url".
	 */
	public static File createDocument(List<Map<String, Object>> rows, List<InputStream> pdfs) throws Exception {
		URL url = (URL)rows.get(0).get("url");

		if (url == null) {
			throw new IllegalArgumentException("No report URL in the first row");
		}

		JasperReport report = (JasperReport)JRLoader.loadObject(url);

		JasperPrint print = JasperFillManager.fillReport(
			report, new HashMap<String, Object>(), new JRMapCollectionDataSource(new ArrayList<Map<String, ?>>(rows)));

		PDFMergerUtility merger = new PDFMergerUtility();

		merger.addSource(new ByteArrayInputStream(JasperExportManager.exportReportToPdf(print)));

		for (InputStream pdf : pdfs) {
			if (pdf != null) {
				merger.addSource(pdf);
			}
			else {
				_log.warn("createDocument : a PDF to append is missing");
			}
		}

		File file = File.createTempFile("report-", ".pdf");

		merger.setDestinationFileName(file.getPath());
		merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());

		return file;
	}

	private static final Log _log = LogFactoryUtil.getLog(ReportUtils.class);

}
