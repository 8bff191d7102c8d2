/*
 * Builds an AppliCheckDto from fixed positions in the response list. Indices 1, 2 and 9 to 13 are
 * always read, while 15 and 16 are read only if present.
 */
package jp.co.galvavik.m777.parser;

import java.util.List;

import jp.co.galvavik.m777.api.dto.AppliCheckDto;
import jp.co.galvavik.m777.state.SoundPackState;

public final class StateParser {
	public static AppliCheckDto parseState(List<String> response) {
		AppliCheckDto dto = new AppliCheckDto();
		dto.appSpec = ParseUtils.parseIntOrDefault(response.get(13), 0);
		// Flag fields are true only when the value parses to 1, and any other or non-numeric text
		// gives false.
		dto.isTutorial = ParseUtils.parseIntOrDefault(response.get(10), 0) == 1 ? true : false;
		dto.isBeginner = ParseUtils.parseIntOrDefault(response.get(11), 0) == 1 ? true : false;
		// Commas in the welcome message become line breaks.
		dto.welcomeMessage = response.get(2).replace(',', '\n');
		dto.soundPack = SoundPackState.fromOrigin(ParseUtils.parseIntOrDefault(response.get(12), 0));
		dto.serverTime = response.get(9);
		dto.dialogTitle = response.get(1);
		try {
			// A list with fewer than 16 entries leaves chapter at 0, and one with fewer than 17
			// leaves isPending at its default.
			dto.chapter = ParseUtils.parseIntOrDefault(response.get(15), 0);
		} catch (IndexOutOfBoundsException e) {
			dto.chapter = 0;
		}
		try {
			dto.isPending = ParseUtils.parseIntOrDefault(response.get(16), 0) == 1 ? true : false;
		} catch (IndexOutOfBoundsException e) {
			// optional field; the default value is kept
		}
		return dto;
	}
}
