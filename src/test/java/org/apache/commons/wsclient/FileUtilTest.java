/*
 * Exercises FileUtil's network side against StubServer. Uploading a file returns its URL on the
 * server, and downloading that URL must give back exactly the same bytes. getBitmap decodes an
 * image URL and gives null for a missing file or a relative path. The server is started once,
 * before any test in the class runs.
 */
package org.apache.commons.wsclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.zennelio.appliance.StubServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void uploadThenSave() throws Exception {
		File photo = tmp.newFile("photo.png");
		// Each byte is i*7 wrapped to 8 bits, which gives a varied pattern; the byte-for-byte
		// comparison after the download then catches truncation or re-encoding.
		byte[] bytes = new byte[3000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 7);
		}
		Files.write(photo.toPath(), bytes);
		String url = FileUtil.get().upload("http://service.example/upload", photo);
		assertTrue(url, url.matches("http://service\\.example/files/upload/\\d+\\.png"));
		File copy = new File(tmp.getRoot(), "copy.png");
		assertTrue(FileUtil.get().saveUrlFile(url, copy.getPath()));
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
		// A file with no extension is expected under a URL that ends in digits with no suffix,
		// unlike the .png case above.
		File plain = tmp.newFile("notes");
		Files.write(plain.toPath(), bytes);
		url = FileUtil.get().upload("http://service.example/upload", plain);
		assertTrue(url, url.matches("http://service\\.example/files/upload/\\d+"));
	}

	@Test
	public void bitmap() {
		Bitmap bitmap = FileUtil.get().getBitmap("http://service.example/files/img/info1.png");
		assertEquals(64, bitmap.getWidth());
		assertNull(FileUtil.get().getBitmap("http://service.example/files/img/none.png"));
		assertNull(FileUtil.get().getBitmap("files/img/info1.png"));
	}
}
