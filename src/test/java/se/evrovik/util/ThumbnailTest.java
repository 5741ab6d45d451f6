/*
 * Writes a 400×200 PNG to a temporary folder, makes a thumbnail of it, and checks the thumbnail's
 * file name, the reported path and the pixel size.
 */
package se.evrovik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ThumbnailTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesAScaledPng() throws Exception {
		File image = new File(tmp.getRoot(), "photo.png");
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", image);
		Thumbnail thumbnail = new Thumbnail(image.getPath());
		// 100@100 limits both sides, and keeping the 2:1 aspect ratio turns 400×200 into 100×50.
		assertTrue(thumbnail.createThumb("100@100"));
		// The thumbnail name joins the base name, the size spec and the original extension, and
		// the file is written as PNG in getBaseDir.
		BufferedImage thumb = ImageIO.read(new File(thumbnail.getBaseDir(), "photo_100@100_png.png"));
		assertEquals(new File(thumbnail.getBaseDir(), "photo_100@100_png.png").getPath(), thumbnail.getFilePath());
		assertEquals(100, thumb.getWidth());
		assertEquals(50, thumb.getHeight());

		// a missing image gives no thumbnail
		assertFalse(new Thumbnail(tmp.getRoot().getPath(), "missing.png").createThumb("100@100"));
	}
}
