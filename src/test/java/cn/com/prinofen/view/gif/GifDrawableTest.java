package cn.com.prinofen.view.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifDrawableTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static BufferedImage frame(int rgb) {
		BufferedImage image = new BufferedImage(6, 5, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 5; y++) {
			for (int x = 0; x < 6; x++) {
				// the lower right pixel differs, so the rows are not all alike
				image.setRGB(x, y, x == 5 && y == 4 ? 0x00FF00 : rgb);
			}
		}
		return image;
	}

	private static GifDrawable decode(File file) throws Exception {
		GifDrawable gif = new GifDrawable(RuntimeEnvironment.getApplication(), "/wave", file.getPath());
		for (int i = 0; i < 250 && !gif.isReady(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return gif;
	}

	@Test
	public void everyFrameOfTheEmoticonIsDecoded() throws Exception {
		File file = folder.newFile("wave.gif");
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			writer.writeToSequence(new IIOImage(frame(0xFF0000), null, null), null);
			writer.writeToSequence(new IIOImage(frame(0x0000FF), null, null), null);
			writer.endWriteSequence();
		}

		GifDrawable gif = decode(file);
		assertTrue(gif.isReady());
		assertEquals(2, gif.getBitmaps().size());
		Bitmap first = gif.getBitmaps().get(0);
		Bitmap second = gif.getBitmaps().get(1);
		assertEquals(6, first.getWidth());
		assertEquals(5, first.getHeight());
		assertEquals(0xFFFF0000, first.getPixel(0, 0));
		assertEquals(0xFF00FF00, first.getPixel(5, 4));
		assertEquals(0xFF0000FF, second.getPixel(2, 3));

		// frames dropped from the cache are decoded again on demand
		gif.getBitmaps().clear();
		assertFalse(gif.isReady());
		gif.prepare();
		for (int i = 0; i < 250 && !gif.isReady(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, gif.getBitmaps().size());
	}

	@Test
	public void aFileThatIsNoGifIsNotReady() throws Exception {
		File file = folder.newFile("broken.gif");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("not a picture".getBytes("UTF-8"));
		}
		GifDrawable gif = decode(file);
		assertFalse(gif.isReady());
		assertTrue(gif.getBitmaps().isEmpty());
	}
}
