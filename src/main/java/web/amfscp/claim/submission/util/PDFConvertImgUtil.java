package web.amfscp.claim.submission.util;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PDFConvertImgUtil {
	
	private static Log log = LogFactoryUtil.getLog(PDFConvertImgUtil.class);

	public static void main (String[] args) {
		try {
			generateImageFromPDF("D:/SKPKTE-20-07-10-2020.pdf", "D:/SKPKTE-20-07-10-2020.tiff","tiff");

		} catch (Exception e) {
			log.error(e);
		}

	}

	/**
	 * Renders every PDF page at 300 DPI into one Deflate-compressed multi-page TIFF file at outputImagePath.
	 */
	public static void generateImageFromPDF(String inputImagePath, String outputImagePath, String extension) throws Exception {
		File outputFile = new File(outputImagePath);
		// an older file at that path is replaced, not overwritten in place
		outputFile.delete();
		ImageOutputStream output = ImageIO.createImageOutputStream(outputFile);
		// next() throws NoSuchElementException when no TIFF writer is registered.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("TIFF").next();

		try {
			try (PDDocument document = PDDocument.load(new File(inputImagePath))) { // load pdf
				// Create PDF Renderer
				PDFRenderer pdfRenderer = new PDFRenderer(document);
				int noPages = document.getNumberOfPages();
	            writer.setOutput(output);
	            ImageWriteParam params = writer.getDefaultWriteParam();
	            // Explicit mode must be set first, or setCompressionType throws
	            // IllegalStateException.
	            params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
	            params.setCompressionType("Deflate");
	            // write every page as one frame of a multi-page TIFF
	            writer.prepareWriteSequence(null);
	            for (int i =0; i<noPages; i++) 
	            {
	                // At 300 DPI a 612×792-point page renders to 2550×3300 pixels.
	                BufferedImage image = pdfRenderer.renderImageWithDPI(i, 300f, ImageType.RGB);
	                // Metadata is built per page, so each frame keeps its own size and colour
	                // model.
	                IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), params);
	                writer.writeToSequence(new IIOImage(image, null, metadata), params);
	            }
	            writer.endWriteSequence();
				document.close();
			}
		} catch (IOException e) {
			// Only IOExceptions are logged here; they are rethrown wrapped.
			log.error("generateImageFromPDF - error: ", e);
			throw new Exception(e);
		} finally {
			// Runs on failure too, releasing the writer's resources and closing the file.
			writer.dispose();
			output.close();
		}
	}
}
