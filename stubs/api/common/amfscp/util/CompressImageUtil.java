/*
 * Stand-in (not part of the module): the image helper of the maker's common API module.
 * PDF to multi-page TIFF (through the module's PDFConvertImgUtil), images scaled down to at
 * most 2000 px on the longer side, and removal of temporary files.
 */
package api.common.amfscp.util;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import web.amfscp.claim.submission.util.PDFConvertImgUtil;

public class CompressImageUtil {

	public static boolean convertPdf(String src, String dst, String format) {
		try {
			PDFConvertImgUtil.generateImageFromPDF(src, dst, format);

			return new File(dst).length() > 0;
		}
		catch (Exception e) {
			_log.error("convertPdf " + src + " : " + e.getMessage(), e);

			return false;
		}
	}

	public static boolean convertAndResizeImage(String src, String dst, String ext) {
		try {
			BufferedImage image = ImageIO.read(new File(src));

			if (image == null) {
				_log.error("convertAndResizeImage " + src + " : not a readable image");

				return false;
			}

			double scale = Math.min(1.0, (double)_MAX_SIDE / Math.max(image.getWidth(), image.getHeight()));
			int width = Math.max(1, (int)Math.round(image.getWidth() * scale));
			int height = Math.max(1, (int)Math.round(image.getHeight() * scale));

			BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

			Graphics2D graphics = output.createGraphics();

			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics.drawImage(image, 0, 0, width, height, null);
			graphics.dispose();

			Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(ext.toLowerCase());

			if (!writers.hasNext()) {
				_log.error("convertAndResizeImage : no writer for " + ext);

				return false;
			}

			ImageWriter writer = writers.next();
			ImageWriteParam params = writer.getDefaultWriteParam();

			if (ext.toLowerCase().startsWith("tif")) {
				params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				params.setCompressionType("Deflate");
			}

			File dstFile = new File(dst);

			dstFile.delete();

			try (ImageOutputStream out = ImageIO.createImageOutputStream(dstFile)) {
				writer.setOutput(out);
				writer.write(null, new IIOImage(output, null, null), params);
			}
			finally {
				writer.dispose();
			}

			return true;
		}
		catch (Exception e) {
			_log.error("convertAndResizeImage " + src + " : " + e.getMessage(), e);

			return false;
		}
	}

	public static void deleteTempFile(File[] files) {
		for (File file : files) {
			if ((file != null) && file.exists() && !file.delete()) {
				_log.warn("deleteTempFile : cannot delete " + file.getPath());
			}
		}
	}

	private static final int _MAX_SIDE = 2000;

	private static final Log _log = LogFactoryUtil.getLog(CompressImageUtil.class);

}
