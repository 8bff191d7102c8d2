/*
 * Reads a JSON array from the first response string. Element 0 is a status value, and the optional
 * element 1 lists menu objects, each passed to the static MenuRegistry.addMenu as soon as it is
 * read.
 */
package jp.co.galvavik.m777.parser;

import java.util.List;

import jp.co.galvavik.m777.api.dto.SpecDto;
import jp.co.galvavik.m777.gadget.MenuNode;
import jp.co.galvavik.m777.gadget.MenuRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FooterMenuParser {
	// フッターメニューJSON
	public static SpecDto parseFooterMenu(List<String> response) {
		SpecDto dto = new SpecDto();
		try {
			JSONArray array0 = new JSONArray(response.get(0));
			dto.value = array0.getInt(0);
			if (array0.length() > 1) {
				JSONArray array1 = array0.getJSONArray(1);
				for (int i = 0; i < array1.length(); i++) {
					JSONObject object0 = array1.getJSONObject(i);
					// Each menu is added as it is read, so a JSONException midway leaves the
					// earlier menus added while value is set to -1.
					MenuRegistry.addMenu(new MenuNode(object0));
				}
			}
		} catch (JSONException e) {
			// the message is built but never logged
			StringBuilder sb = new StringBuilder();
			sb.append("FooterMenuJsonDto JSONExeption: ").append(e);
			dto.value = -1;
		}
		return dto;
	}
}
