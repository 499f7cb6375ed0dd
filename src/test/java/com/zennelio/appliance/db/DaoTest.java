/*
 * Robolectric tests of the area and user DAOs against the application's database. A helper builds
 * AreaVo rows with the first character of the name as the short name. The rows are written in one
 * transaction and read back both as provinces with city lists and as name-and-code lookups.
 * UserDao is checked to insert on the first save and update on the next.
 */
package com.zennelio.appliance.db;

import static org.junit.Assert.assertEquals;

import com.zennelio.appliance.model.ProvinceModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	private static AreaVo area(String id, String name, String parentId) {
		AreaVo vo = new AreaVo();
		vo.setmAreaID(id);
		vo.setmAreaName(name);
		// The short name is just the first character, which is enough for these checks.
		vo.setmAreaNameJC(name.substring(0, 1));
		vo.setmParentId(parentId);
		return vo;
	}

	@Test
	public void areaDaoGivesProvincesWithTheirCitiesAndNamesByCode() {
		AreaDao dao = new AreaDao(RuntimeEnvironment.getApplication());
		// Stored as MainActivity.syncBaseData stores AreaGet: a province without sub-areas gets
		// only its "--" row, one with sub-areas gets the "--" row and its cities.
		dao.startWritableDatabase(true);
		// Cleared first so rows left by earlier runs cannot change the counts below.
		dao.deleteAll();
		dao.insertList(Arrays.asList(area("11", "北京", "11"), area("11--", "北京", "11"),
				area("32", "江苏", "32"), area("32--", "江苏", "32"),
				area("3201", "南京", "32"), area("3202", "无锡", "32")));
		dao.setTransactionSuccessful();
		dao.closeDatabase(true);

		List<ProvinceModel> provinces = dao.getAllProvincesData();
		assertEquals(2, provinces.size());
		assertEquals("北京", provinces.get(0).getmAreaName());
		assertEquals(1, provinces.get(0).getCityList().size());
		// A province with no sub-areas lists its own "--" row as its only city; 江苏 has its "--"
		// row plus two cities, so three, with 南京 second.
		assertEquals("11--", provinces.get(0).getCityList().get(0).getmAreaID());
		assertEquals(3, provinces.get(1).getCityList().size());
		assertEquals("南京", provinces.get(1).getCityList().get(1).getmAreaName());
		assertEquals(provinces, dao.getAllProvincesData()); // provinces with the same ids are equal

		// Lookups return name;code, a province code resolves to its "--" row, and an unknown code
		// gives an empty string.
		assertEquals("北京;11--", dao.getAreaNameByAreaCode("11"));
		assertEquals("南京;3201", dao.getAreaNameByAreaCode("3201"));
		assertEquals("", dao.getAreaNameByAreaCode("99"));
	}

	@Test
	public void userDaoSaveInsertsThenUpdates() {
		UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
		UserVO vo = new UserVO();
		vo.setmUserLoginName("13800000000");
		// The first save inserts and returns the row id; saving the same object again updates it
		// and returns 1.
		long rowId = dao.saveUserVO(vo);
		vo.setmUserLoginName("13900000000");
		assertEquals(1, dao.saveUserVO(vo));

		UserVO stored = dao.getUserVO();
		assertEquals(rowId, stored.getId());
		assertEquals("13900000000", stored.getmUserLoginName());
	}
}
