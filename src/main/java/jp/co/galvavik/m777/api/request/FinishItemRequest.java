/*
 * Builds the request sent when an item finishes. It uses RequestBuilder's game-state parameters
 * plus item_id, and skill_id for a nonzero skill id, and then takes the data parameter out again.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.Param;
import jp.co.galvavik.m777.client.ParamList;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.SaveData;

/**
 * アイテム使用完了時のリクエストを生成します。
 */
public final class FinishItemRequest extends ApiRequest {

	/** リクエストパラメータ */
	private final ParamList params;

	/**
	 * アイテム使用完了時のリクエストを生成します。
	 * @param count ゲームカウント
	 * @param state ゲーム状態
	 * @param data リクエストパラメータに付与するデータ
	 * @param itemId アイテムID
	 * @param skillId アイテムスキルID
	 */
	public FinishItemRequest(GameCount count, SaveData state, String data, int itemId, long skillId) {
		RequestBuilder builder = new RequestBuilder(ApiEndpoint.FINISH_ITEM, count, state, data);
		// No reach or event ids are attached, so those sets are not touched.
		builder.sleeping = false;
		builder.addParam(new Param("item_id", String.valueOf(itemId))); //$NON-NLS-1$
		// Zero means no skill, so skill_id is omitted entirely.
		if (skillId != 0) {
			builder.addParam(new Param("skill_id", String.valueOf(skillId))); //$NON-NLS-1$
		}
		this.params = builder.build();
		// build always adds a data entry, so this search finds it and the request is sent without
		// game-state data. The break stops at the first match, so only one entry is removed.
		Param dataParam = null;
		for (Param param : this.params) {
			if (param.name.equals("data")) { //$NON-NLS-1$
				dataParam = param;
				break;
			}
		}

		if (dataParam != null) {
			this.params.remove(dataParam);
		}
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.FINISH_ITEM;
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}
}
