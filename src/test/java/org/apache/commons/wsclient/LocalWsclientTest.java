/*
 * Covers the offline helpers of the wsclient package. BeanUtil converts between JSON, beans, lists
 * and maps, DateUtil formats dates and does date arithmetic, and FileUtil creates, writes, reads,
 * copies, serializes and deletes files in a temporary folder. Person is the bean that the
 * conversions fill through its getters and setters.
 */
package org.apache.commons.wsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalWsclientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public static class Person {
		private String name;
		private int age;
		private Date born;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
		public Date getBorn() { return born; }
		public void setBorn(Date born) { this.born = born; }
	}

	@Test
	public void beanUtilTurnsJsonIntoBeansListsAndMapsAndBack() throws Exception {
		BeanUtil bu = BeanUtil.get();
		// age arrives as the text "3.0" and the int field is expected to end up 0, not 3; born
		// holds a date with no time, which is read as midnight.
		Person p = bu.jsonToBean("{\"name\":\"张三\",\"age\":\"3.0\",\"born\":\"2020-01-02\"}", Person.class);
		assertEquals("张三", p.getName());
		assertEquals(0, p.getAge());
		assertEquals("2020-01-02 00:00:00", DateUtil.get().formatDateTimeStr(p.getBorn()));

		List<Person> list = bu.jsonToList("[{\"name\":\"a\",\"age\":1},{\"name\":\"b\",\"age\":2}]", Person.class);
		assertEquals(2, list.size());
		assertEquals("b", list.get(1).getName());
		assertEquals(2, list.get(1).getAge());
		// Input that is not JSON is expected to give an empty list, not null or an exception.
		assertTrue(bu.jsonToList("not json", Person.class).isEmpty());

		Map<String, Object> map = bu.jsonToMap("{\"k\":1,\"s\":\"v\"}");
		// assertEquals compares the objects, so the parsed number must be an Integer; a Long 1
		// would fail here.
		assertEquals(1, map.get("k"));
		assertEquals("v", map.get("s"));

		JSONObject back = new JSONObject(bu.toJson(p));
		assertEquals("张三", back.getString("name"));
		// toJson writes a Date in the same yyyy-MM-dd HH:mm:ss form that formatDateTimeStr uses,
		// and beanToMap followed by mapToBean must give back an equal Date.
		assertEquals("2020-01-02 00:00:00", back.getString("born"));
		Person again = bu.mapToBean(bu.beanToMap(p), Person.class);
		assertEquals("张三", again.getName());
		assertEquals(p.getBorn(), again.getBorn());
		// A backslash, a newline and non-ASCII text in a value must be escaped by toJson so that
		// org.json reads the same string back.
		p.setName("C:\\新\n建");
		assertEquals("C:\\新\n建", new JSONObject(bu.toJson(p)).getString("name"));

		JsonVo vo = bu.turnJsonVo("{\"success\":true,\"message\":\"ok\",\"data\":{\"id\":7}}");
		assertTrue(vo.isSuccess());
		assertEquals("ok", vo.getMessage());
		assertEquals(7, vo.getData().get("id"));
	}

	@Test
	public void dateUtilFormatsAndDifferences() throws Exception {
		DateUtil du = DateUtil.get();
		// Ten seconds before midnight on 28 February 2024; 2024 is a leap year, so 30 seconds
		// later falls on 29 February, not 1 March.
		Date start = du.formatDateTime().parse("2024-02-28 23:59:50");
		assertEquals("2024-02-28", du.formatDateStr(start));
		assertEquals("20240228235950", du.formatDateNoStr(start));
		assertEquals("", du.formatDateTimeStr(null));
		// With 0 as the second argument getDetachDate adds the seconds, 23:59:50 + 30 = 00:00:20
		// the next day; with 1 it subtracts them, which returns to start.
		Date later = du.getDetachDate(start, 0, 30);
		assertEquals("2024-02-29 00:00:20", du.formatDateTimeStr(later));
		// getDateDiff counts the seconds from the first date to the second, so swapping the dates
		// flips the sign.
		assertEquals(30, du.getDateDiff(start, later));
		assertEquals(-30, du.getDateDiff(later, start));
		assertEquals(start, du.getDetachDate(later, 1, 30));
		// Months are 1-based: month 2 is February, 29 days in 2024 and 28 in 2023, and month 11 is
		// November with 30 days.
		assertEquals(29, du.getDays(2024, 2));
		assertEquals(28, du.getDays(2023, 2));
		assertEquals(30, du.getDays(2023, 11));
	}

	@Test
	public void fileUtilCopiesWritesReadsAndSerializes() throws Exception {
		FileUtil fu = FileUtil.get();
		File dir = tmp.newFolder("a");
		// The folder path ends in a slash, and the missing b subfolder is expected to be created
		// along with c.txt.
		fu.createFile(dir.getPath() + "/b/", "c.txt");
		String path = dir.getPath() + "/b/c.txt";
		fu.write(path, "第一行\n第二行");
		// The third argument sets the line where reading starts: with 2 only the second line comes
		// back, and with 1 below both lines come back joined with no newline.
		assertEquals("第二行", fu.readFile(path, "UTF-8", 2, false));

		File copyDir = tmp.newFolder("copy");
		File copy = new File(copyDir, "c.txt");
		fu.copyFile(new File(path), copy);
		assertEquals("第一行第二行", fu.readFile(new FileInputStream(copy), "UTF-8", 1, false));

		String ser = dir.getPath() + "/list.ser";
		fu.serialize(ser, new ArrayList<String>(Arrays.asList("x", "y")));
		List<String> read = fu.turnSerialize(ser);
		assertEquals(Arrays.asList("x", "y"), read);

		// deleteFolder must remove the folder together with its subfolder and files.
		fu.deleteFolder(dir);
		assertFalse(dir.exists());
	}
}
