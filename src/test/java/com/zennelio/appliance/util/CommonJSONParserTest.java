/*
 * Checks that the output of CommonJSONParser.parse, wrapped in a BaseModel, gives Ret and Msg as
 * strings and Data as nested lists of maps. A reply without Ret, or one that is not a JSON object,
 * is expected to fall back to Ret "-1" with a fixed message.
 */
package com.zennelio.appliance.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zennelio.appliance.model.BaseModel;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonJSONParserTest {

	@Test
	public void baseModelFromAGoodAnswer() {
		BaseModel model = new BaseModel(CommonJSONParser.parse(
				"{\"Ret\":1,\"Msg\":\"ok\",\"Data\":[{\"InfoID\":7,\"InfoAtt\":[{\"AttTitle\":\"a\"}],\"X\":null}]}"));
		assertEquals("1", model.getRet());
		assertEquals("ok", model.getMsg());
		List<Map<String, Object>> rows = (List<Map<String, Object>>) model.getData();
		// InfoID is compared through toString, so the check holds whatever numeric type the parser
		// gives the number 7.
		assertEquals("7", rows.get(0).get("InfoID").toString());
		assertEquals("a", ((List<Map<String, Object>>) rows.get(0).get("InfoAtt")).get(0).get("AttTitle"));
		// A JSON null inside a row is expected to come back as Java null, not as a marker object.
		assertNull(rows.get(0).get("X"));
		// A null Data stays null rather than becoming an empty list.
		assertNull(new BaseModel(CommonJSONParser.parse("{\"Ret\":-1,\"Msg\":\"m\",\"Data\":null}")).getData());
	}

	@Test
	public void answersWithoutRetOrNotJsonGiveRetMinusOne() {
		BaseModel noRet = new BaseModel(CommonJSONParser.parse("{\"Msg\":\"x\",\"Data\":[]}"));
		assertEquals("-1", noRet.getRet());
		assertEquals("未知错误，请联系管理员", noRet.getMsg());
		// parse gives null for HTML, for a top-level array and for empty text; a BaseModel built
		// from such a null result still gives the -1 fallback, as the last case checks.
		assertNull(CommonJSONParser.parse("<html>error</html>"));
		assertNull(CommonJSONParser.parse("[1,2]"));
		assertNull(CommonJSONParser.parse(""));
		BaseModel notJson = new BaseModel(CommonJSONParser.parse("Server error"));
		assertEquals("-1", notJson.getRet());
		assertEquals("未知错误，请联系管理员", notJson.getMsg());
	}
}
