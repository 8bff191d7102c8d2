/*
 * Builds an item-use request, or a skill-item request when the skill id is nonzero. That choice
 * decides both the endpoint reported by getType and the nid written into the parameters.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.Param;
import jp.co.galvavik.m777.client.ParamList;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.SaveData;

/**
 *
 * アイテム使用を要求します。<br>
 * スキルIDが指定された場合はスキルアイテム使用として要求します。<br>
 *
 */
public final class UseItemRequest extends ApiRequest {

	/** リクエストパラメータ */
	private final ParamList params;

	/** スキル使用フラグ */
	private boolean isSkillUse = false;

	/**
	 * アイテム使用のリクエストを生成します。
	 * @param count ゲームカウント
	 * @param state ゲーム状態
	 * @param data リクエストパラメータに付与するデータ
	 * @param itemId アイテムID
	 * @param skillId アイテムスキルID (非スキルアイテムでは 0 とする)
	 */
	public UseItemRequest(GameCount count, SaveData state, String data, int itemId,
			long skillId) {
		// Must be set before getType is called below, since getType reads this flag to pick the
		// endpoint. A skill id of 0 means a plain item.
		this.isSkillUse = skillId != 0;

		// Here getType yields USE_SKILL_ITEM or USE_ITEM, and CommonParamsFactory writes that
		// endpoint's nid. Example: skillId 42 sends USE_SKILL_ITEM with item_id and skill_id;
		// skillId 0 sends USE_ITEM with item_id only.
		RequestBuilder builder = new RequestBuilder(getType(), count, state, data);
		builder.reachIds = count.getReachId();
		builder.eventIds = count.getEventId();
		builder.sleeping = false;
		builder.addParam(new Param("item_id", String.valueOf(itemId))); //$NON-NLS-1$
		if (this.isSkillUse) {
			builder.addParam(new Param("skill_id", String.valueOf(skillId))); //$NON-NLS-1$
		}
		this.params = builder.build();
	}

	@Override
	public ApiEndpoint getType() {
		// isSkillUse is assigned only in the constructor, so the endpoint reported here never
		// changes after construction.
		return this.isSkillUse ?
				ApiEndpoint.USE_SKILL_ITEM : ApiEndpoint.USE_ITEM;
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}
}
