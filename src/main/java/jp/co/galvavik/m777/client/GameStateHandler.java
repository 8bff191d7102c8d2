/*
 * Stands in for the network thread by answering each API request with canned reply rows instead of
 * contacting a server. fetchStrings waits about 100 ms, then branches on the request's endpoint
 * and returns a list of strings, most of them led by the code "00". Two pieces of instance state
 * carry across calls: the credit balance, which BUY lowers and CASEINFO reports, and the used-item
 * list, which USE_ITEM appends to, machine-status replies prune and read, and FINISH_ITEM empties.
 * The constructor builds the fixed item catalogue that GET_ITEM serialises, and grantTestItems
 * separately registers rules for two test items with an item manager.
 */
package jp.co.galvavik.m777.client;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import jp.co.galvavik.m777.api.request.ApiRequest;
import jp.co.galvavik.m777.item.ItemData2;
import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.item.ItemRule;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.GameParams;

/**
 * 実際の通信を行わずに、各APIの応答を模擬するデバッグ用のクラスです。
 * 使用中のアイテムとクレジットの状態を保持します。
 */
public class GameStateHandler extends NetworkThread {

  /**
   * Records one item use: the item id and an absolute expiry in milliseconds since the epoch,
   * computed from System.currentTimeMillis in the USE_ITEM branch.
   */
  public final class UsedItem {
    public UsedItem(int id, long expire) {
      itemId = id;
      expiresAt = expire;
    }
    final int itemId;
    final long expiresAt;
  }

  /**
   * Items currently in effect. USE_ITEM adds one record per use without checking for duplicates,
   * buildMachineStatus drops records whose expiry has passed, and FINISH_ITEM clears the list.
   */
  protected final List<UsedItem> usedItems = new ArrayList<GameStateHandler.UsedItem>();

  /**
   * Starting balance. Only BUY changes it, lowering it by the bet minimum, and both CASEINFO and
   * BUY report it as text.
   */
  protected long credits = 7777777; // ユーザのクレジットの保持

  /**
   * Catalogue filled once in the constructor. GET_ITEM serialises it in insertion order and may
   * update the expiry and use count of active entries.
   */
  private final ArrayList<ItemEntry> itemEntries = new ArrayList<ItemEntry>();

  // デバッグ用テストアイテム
  private static final int ITEM_8             = 99990;
  /**
   * Function ids of the two test items. The ITEM_9 function id is also passed to excludeFunc in
   * grantTestItems.
   */
  private static final int ITEM_8_TYPE        = 297;
  private static final int ITEM_9             = 99991;
  private static final int ITEM_9_TYPE        = 298;

  /**
   * Function ids listed in the test-item rules. ITEM_1_TYPE also serves as the id of the first
   * catalogue entry, which has value 1.
   */
  private static final int ITEM_1_TYPE = 1;
  private static final int ITEM_2_TYPE = 10;
  private static final int ITEM_3_TYPE = 20;
  private static final int ITEM_4_TYPE = 21;

  // 設定UPアイテム
  private static final int DEFAULT_TICKET_A    = 131;
  private static final int DEFAULT_TICKET_B    = 133;
  // ナナ用アイテム
  private static final int NANA_TICKET         = 335;
  /**
   * The first three ticket ids get a fixed 30-minute expiry in USE_ITEM. All five are checked in
   * this order of priority when the machine status is built.
   */
  private static final int NANA_TICKET_X       = 336;
  private static final int NANA_TICKET_BOLT    = 382;
  private static final int NANA_TICKET_RANDOM  = 405;
  private static final int NANA_TICKET_2X      = 406;

  /**
   * Returns the first item_id parameter as an int, or -1 if there is none. A non-numeric value
   * throws NumberFormatException.
   */
  private static int parseItemId(final ParamList params) {
    for (Param entry : params) {
      if (entry.name.equals("item_id")) {
        return Integer.parseInt(entry.value);
      }
    }
    return -1;
  }

  /**
   * Converts an "hh:mm:ss" string to milliseconds, reading fields from the right so shorter
   * strings still parse. "00:30:00" gives 1800 s, that is 1,800,000 ms, and "05:30" is read as
   * minutes and seconds for 330,000 ms.
   */
  private static long parseDuration(final String expire) {
    long hours   = 0;
    long minutes = 0;
    long seconds = 0;
    // format: "xx:xx:xx".
    final String[] parts = expire.split(":");
    // i counts down from the number of fields, so the last field is always seconds. With four or
    // more fields the leading ones fall into the default case and are ignored: "1:02:03:04" yields
    // 2 h, 3 min, 4 s.
    int i = parts.length;
    for (String p : parts) {
      switch (i) {
      default:
        // skip.
        break;
      case 3: // hour
        hours = 60 * 60 * Integer.parseInt(p, 10);
        break;
      case 2: // minute
        minutes = 60 * Integer.parseInt(p, 10);
        break;
      case 1: // second
        seconds = Integer.parseInt(p, 10);
        break;
      }
      --i;
    }
    return (hours + minutes + seconds) * 1000;
  }

  /**
   * Stores a copy, so later changes to the passed entry do not reach the catalogue.
   */
  private void addEntry(final ItemEntry entry) {
    itemEntries.add(entry.copy());
  }

  /**
   * Builds the fixed item list that GET_ITEM returns. Entries with the same funcId (4, 5, 1000,
   * 2000) are left in list order.
   */
  public GameStateHandler() {

    ItemEntry entry;

    // Each entry is a fresh object that is filled in and then copied by addEntry. Fields left
    // unset keep the ItemEntry defaults, for example limit 99 and price -1.
    entry = new ItemEntry();
    entry.id            = ITEM_1_TYPE;
    entry.funcId        = 3;
    entry.name          = "準高設定ｶｰﾄﾞ";
    entry.description   = "遊技台の設定を「4」に変更します。※効果時間:約30分";
    entry.duration      = "00:30:00";      // 効果時間
    entry.iconName      = "icon10_4upticket.png";
    addEntry(entry);

    entry = new ItemEntry();
    entry.id            = 3;
    entry.funcId        = 4;
    entry.name          = "高設定ｶｰﾄﾞ";
    entry.description   = "遊技台の設定を「5」に変更します。※効果時間:約30分";
    entry.duration      = "00:30:00";      // 効果時間
    entry.iconName      = "icon11_5upticket.png";
    addEntry(entry);

    entry = new ItemEntry();
    entry.id            = 5;
    entry.funcId        = 4;
    entry.name          = "高設定ｶｰﾄﾞL";
    entry.description   = "遊技台の設定を「5」に変更します。※効果時間:約60分";
    entry.duration      = "01:00:00";      // 効果時間
    entry.iconName      = "icon11_5upticket_l.png";
    addEntry(entry);

    entry = new ItemEntry();
    entry.id            = 6;
    entry.funcId        = 5;
    entry.name          = "最高設定ｶｰﾄﾞ";
    entry.description   = "遊技台の設定を「6」に変更します。※効果時間:約30分";
    entry.duration      = "00:30:00";      // 効果時間
    entry.iconName      = "icon12_6upticket.png";
    addEntry(entry);

    entry = new ItemEntry();
    entry.id            = 7;
    entry.funcId        = 5;
    entry.name          = "最高設定ｶｰﾄﾞL";
    entry.description   = "遊技台の設定を「6」に変更します。※効果時間:約60分";
    entry.duration      = "01:00:00";      // 効果時間
    entry.iconName      = "icon12_6upticket_l.png";
    addEntry(entry);

    entry = new ItemEntry();
    entry.id            = 99;
    entry.funcId        = 2000;
    entry.name          = "ｽｷｯﾌﾟｶｰﾄﾞ";
    entry.description   = "大当りﾗｳﾝﾄﾞorﾎﾞｰﾅｽ演出を省略します。※効果時間:約15分";
    entry.duration      = "00:15:00";      // 効果時間
    entry.iconName      = "icon13_bbcut.png";
    addEntry(entry);

    entry = new ItemEntry();
    entry.id            = 101;
    entry.funcId        = 2000;
    entry.name          = "ｽｷｯﾌﾟｶｰﾄﾞL";
    entry.description   = "大当りﾗｳﾝﾄﾞorﾎﾞｰﾅｽ演出を省略します。※効果時間:約60分";
    entry.duration      = "01:00:00";      // 効果時間
    entry.iconName      = "icon13_bbcut_l.png";
    addEntry(entry);

    entry = new ItemEntry();
    entry.id            = 103;
    entry.funcId        = 1000;
    entry.name          = "ﾉﾝｽﾄｯﾌﾟｶｰﾄﾞ";
    entry.description   = "ｵｰﾄplay機能終了条件に達してもｽﾄｯﾌﾟしません ※効果時間:約15分";
    entry.duration      = "00:15:00";      // 効果時間
    entry.iconName      = "icon20_auto.png";
    addEntry(entry);

    entry = new ItemEntry();
    entry.id            = 105;
    entry.funcId        = 1000;
    entry.name          = "ﾉﾝｽﾄｯﾌﾟｶｰﾄﾞL";
    entry.description   = "ｵｰﾄplay機能終了条件に達してもｽﾄｯﾌﾟしません ※効果時間:約60分";
    entry.duration      = "01:00:00";      // 効果時間
    entry.iconName      = "icon20_auto_l.png";
    addEntry(entry);

    entry = new ItemEntry();
    entry.id            = 109;
    entry.funcId        = 1001;
    entry.name          = "SPﾉﾝｽﾄｯﾌﾟｶｰﾄﾞL";
    entry.description   = "ｵｰﾄPlay機能終了条件に達してもｽﾄｯﾌﾟせず、毎ｹﾞｰﾑ目押しを行います。※効果時間:約60分";
    entry.duration      = "01:00:00";      // 効果時間
    entry.iconName      = "icon20_auto_p_l.png";
    addEntry(entry);

    entry = new ItemEntry();
    entry.id            = DEFAULT_TICKET_A;
    entry.funcId        = 100;
    entry.name          = "設定1UPｶｰﾄﾞ";
    entry.description   = "遊技台の設定を1段階UPさせます。※効果時間:約15分";
    entry.duration      = "00:15:00";          // 効果時間
    entry.iconName      = "icon00_1up.png";
    addEntry(entry);

    entry = new ItemEntry();
    entry.id            = DEFAULT_TICKET_B;
    entry.funcId        = 101;
    entry.name          = "設定2UPｶｰﾄﾞ";
    entry.description   = "遊技台の設定を2段階UPさせます。※効果時間:約15分";
    entry.duration      = "00:15:00";          // 効果時間
    entry.iconName      = "icon01_2up.png";
    addEntry(entry);

    entry = new ItemEntry();
    entry.id            = NANA_TICKET;
    entry.funcId        = 202;
    entry.name          = "ナナ [3分･30倍]";
    entry.description   = "ナナの大当たり確率が10倍になります｡ ※効果時間:3分 ※1遊戯3回まで";
    entry.duration      = "00:03:00";
    // Only the three Nana entries set feverMultiplier; the other entries keep -1.
    entry.feverMultiplier = 3;
    entry.iconName      = "icon_feverx30_3min.png";
    addEntry(entry);

    entry = new ItemEntry();
    entry.id            = NANA_TICKET_X;
    entry.funcId        = 212;
    entry.name          = "ナナ いきなり確変20回転";
    entry.description   = "【ナナ専用】保留がない通常状態の時のみ使用可能となります。チケット効果発動後20回の確変状態になります";
    entry.duration      = "00:03:00";
    entry.feverMultiplier = 3;
    entry.iconName      = "icon_feverx30_3min.png";
    addEntry(entry);

    entry = new ItemEntry();
    entry.id            = NANA_TICKET_BOLT;
    entry.funcId        = 220;
    entry.name          = "ナナ ボーナス直撃";
    entry.description   = "【ナナ専用】テスト用アイテムです";
    entry.duration      = "24:00:00";
    entry.feverMultiplier = 3;
    entry.iconName      = "icon_feverx30_3min.png";
    addEntry(entry);


    // The two test items use the ids and function ids that grantTestItems registers rules for, so
    // they also appear in the GET_ITEM list.
    entry = new ItemEntry();
    entry.id            = ITEM_8;
    entry.funcId        = ITEM_8_TYPE;
    entry.name          = "マルチEffect Auto & Skip & [超]";
    entry.description   = "Auto & Skip ※時間:約2分";
    entry.duration      = "00:02:00";      // 効果時間
    entry.iconName      = "icon_feverx30_3min.png";
    addEntry(entry);

    entry = new ItemEntry();
    entry.id            = ITEM_9;
    entry.funcId        = ITEM_9_TYPE;
    entry.name          = "マルチEffect SP Auto & Skip ";
    entry.description   = "SPAuto & Skip, 「超」ランプ非点灯 ※時間:約2分";
    entry.duration      = "00:02:00";      // 効果時間
    entry.iconName      = "icon_feverx30_3min.png";
    addEntry(entry);
  }

  /**
   * デバッグ時に、テスト用アイテムのルールを登録します。
   * @param game アイテム管理
   */
  public static void grantTestItems(final ItemManager game) {
    // Does nothing outside a debuggable build, and nothing when game is null.
    if (!AppLauncher.isDebuggable())  return;
    if (null != game) {
      // The ITEM_8 rule lists function ids 1, 10 and 20; the ITEM_9 rule lists 10 and 21. addRule
      // is static, while excludeFunc is called on the passed manager.
      ItemRule item8Rule = new ItemRule(ITEM_8, ITEM_8_TYPE,
          new int[] {ITEM_1_TYPE, ITEM_2_TYPE, ITEM_3_TYPE});
      ItemManager.addRule(item8Rule);
      game.excludeFunc(ITEM_9_TYPE);
      ItemRule item9Rule = new ItemRule(ITEM_9, ITEM_9_TYPE,
          new int[] {ITEM_2_TYPE, ITEM_4_TYPE});
      ItemManager.addRule(item9Rule);
    }
  }

  /**
   * Linear scan of usedItems. Expired records still count here until buildMachineStatus prunes
   * them.
   */
  private boolean isItemUsed(final int itemId) {
    for (UsedItem item : usedItems) {
      if (itemId == item.itemId) {
        return true;
      }
    }
    return false;
  }

  /**
   * Created lazily on first use, then shared by every instance and call. The pattern is
   * year/month/day with 24-hour time in the Japan locale.
   */
  private static  SimpleDateFormat  dateFormat  = null;

  private static SimpleDateFormat getDateFormat() {
    if (null == dateFormat) {
      dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
    }
    return dateFormat;
  }

  /**
   * Formats the present time with the shared pattern. Several replies use it as their timestamp
   * field.
   */
  private static String currentTimeText() {
    return getDateFormat().format(new Date(System.currentTimeMillis()));
  }

  /**
   * Reply layout is "00", the entry count, then eleven fields per entry in the order added below.
   * The count is the full list size, so it matches the number of eleven-field groups that follow.
   */
  private List<String> buildItemList() {
    final List<String>  resBody = new ArrayList<String>();
    resBody.add("00");
    resBody.add(""+itemEntries.size());
    for (ItemEntry item : itemEntries) {
      // On every call, active entries get a fresh expiry of now plus their duration and one more
      // use, so repeated GET_ITEM requests keep advancing both. Inactive entries keep whatever
      // expiresAt they have, which is empty by default.
      if (item.active) {
        final long expire = System.currentTimeMillis() + parseDuration(item.duration);
        item.expiresAt = getDateFormat().format(new Date(expire));
        item.useCount += 1;
      }
      // A non-zero subId is appended after a colon, so id 131 with subId 2 gives "131:2", while
      // subId 0 gives just "131".
      resBody.add((0 != item.subId ? item.id+":"+item.subId : ""+item.id));  // アイテムID : サブID

      resBody.add(item.name);         // アイテム名
      resBody.add(item.description);  // アイテム説明
      resBody.add("" + item.funcId);  // アイテム機能ID
      resBody.add("" + item.limit);      // 所持上限数
      resBody.add(item.duration);     // 効果時間
      resBody.add("" + item.price);
      resBody.add(""+item.feverMultiplier);
      resBody.add(item.expiresAt);    // 有効期限
      resBody.add(""+item.useCount);   // 使用数
      resBody.add(item.iconName);     // 画像名
    }
    return resBody;
  }
  /**
   * Shared reply for REGULAR and the bonus endpoints: "00", status "1", a message, an item-state
   * triple, the current time and "0".
   */
  private List<String> buildMachineStatus() {
    final List<String> resBody = new ArrayList<String>();
    resBody.add("00");
    resBody.add("1");  // ステータス
    resBody.add("デバッグネットワーク状態です。実際に通信は走ってません。");  // 説明文

    // 期限切れのアイテムを取り除く
    final List<UsedItem> removes = new ArrayList<UsedItem>();
    for (UsedItem item : usedItems) {
      if (item.expiresAt < System.currentTimeMillis()) {
        removes.add(item);
      }
    }
    for (UsedItem remove : removes) {
      usedItems.remove(remove);
    }
    String  status;
    // The first matching Nana ticket wins in the order listed, so a NANA_TICKET record masks any
    // of the others. When none is in use the triple is "-1,0,0".
    if        (isItemUsed(NANA_TICKET)) {
      status = "1,30,0";
    } else if (isItemUsed(NANA_TICKET_X)) {
      status = "2,20,0";
    } else if (isItemUsed(NANA_TICKET_BOLT)) {
      status = "0,1,0";
    } else if (isItemUsed(NANA_TICKET_RANDOM)) {
      status = "0,3,0";
    } else if (isItemUsed(NANA_TICKET_2X)) {
      status = "0,5,0";
    } else {
      status = "-1,0,0";
      for (final UsedItem usedItem : usedItems) {
        // "-1,0,0"だったら何もしません。
        if (!"-1,0,0".equalsIgnoreCase("-1,0,0")) {
          status = "-1,0,0";
          break;
        }
      }
    }
    resBody.add(status);
    resBody.add(currentTimeText());
    resBody.add("0");
    return resBody;
  }

  /**
   * The progress callback is not used. Each branch either fills result or returns its own list
   * directly, and unknown endpoints get just "00".
   */
  @Override
  public final List<String>  fetchStrings(final ApiRequest req, final ProgressCallback callback) {

    final ArrayList<String>   result = new ArrayList<String>();
    // パラメータ一覧 (出力はしない)
    for (Param p : req.getParams())
    {
      new StringBuilder().append(p.name).append("=").append(p.value);
    }

    // Sleeps about 100 ms to imitate network delay. Any throwable from the sleep is swallowed and
    // the reply goes ahead.
    ApiEndpoint   root = req.getType();
    // 通信時間を偽装する
    try {
      Thread.sleep(100L);
    } catch (Throwable t) {
    }

    // Sixteen fields: the code, a greeting, opening-hours text, a game path, five empty fields,
    // the current time, then numeric flags, with status "1" in the thirteenth position.
    if (root == ApiEndpoint.APPLI_CHECK)
    {
      result.add("00");
      result.add("ご来店ありがとうございます");
      final String statusEnum = "1";
      result.add("本日の営業時間は[05:00-28:00]と,なっております。,交換レート：１メダル = 16.6M$");
      result.add("/game00/game.fcgi");
      result.add("");
      result.add("");
      result.add("");
      result.add("");
      result.add("");
      result.add(currentTimeText());
      result.add("0");
      result.add("0");
      result.add(statusEnum);
      result.add("0");
      result.add("0");
      result.add("0");
    }
    else if (root == ApiEndpoint.SEATINFO)
    {
      // Returns one JSON array string with a trailing newline instead of the "00"-led row format.
      result.add("[0,\"77\",\"埼玉県\",\"777\",\"テスト店\",\"16\",\"1\",\"777777\",\"101\",\"Mock\",\"jp.obdelor.a00000000\",null,\"05:00-25:00\",\"通常\",\"1メダル = 16.6モバドル\",\"20\",\"16.6\",0]\n");
    }
    else if (root == ApiEndpoint.MENU)
    {
      // A single JSON string describing the footer menu tree, whose first node nests its own list
      // of sub-entries.
      result.add("[0,[{\"act\":\"NODE\",\"image\":\"/resource/sp/moba7/footer/menu.png\",\"name\":\"メニュー\",\"image2\":\"/resource/sp/moba7/footer/menu_blink.png\",\"url\":\"\",\"node\":[{\"name\":\"オプション\",\"url\":\"\",\"image\":\"/resource/sp/moba7/footer/others/option.png\",\"act\":\"OPTION\"},{\"act\":\"DATA\",\"image\":\"/resource/sp/moba7/footer/others/data.png\",\"name\":\"データ表示\",\"url\":\"\"},{\"name\":\"遊び方\",\"url\":\"\",\"act\":\"HOWTOPLAY\",\"image\":\"/resource/sp/moba7/footer/others/howtoplay.png\"},{\"url\":\"/_faq_list\",\"name\":\"FAQ\",\"act\":\"JUMP\",\"image\":\"/resource/sp/moba7/footer/others/faq.png\"},{\"image\":\"/resource/sp/moba7/footer/others/rest.png\",\"act\":\"REST\",\"url\":\"\",\"name\":\"休憩\"},{\"name\":\"精算\",\"url\":\"\",\"image\":\"/resource/sp/moba7/footer/others/checkout.png\",\"act\":\"CHECKOUT\"},{\"act\":\"APP_JUMP\",\"image\":\"/resource/sp/moba7/footer/others/shop.png\",\"name\":\"ショップ\",\"url\":\"/_shop\",\"scheme\":\"mobage-jp-00000000\"},{\"url\":\"\",\"name\":\"モバゲー\",\"act\":\"MBGA\",\"image\":\"/resource/sp/moba7/footer/others/mbga.png\"}]},{\"act\":\"APP_JUMP\",\"image\":\"/resource/sp/moba7/footer/shop.png\",\"name\":\"ショップ\",\"image2\":\"/resource/sp/moba7/footer/shop_blink.png\",\"url\":\"/_shop\",\"scheme\":\"mobage-jp-00000000\"},{\"name\":\"アイテム\",\"image2\":\"/resource/sp/moba7/footer/item_blink.png\",\"url\":\"\",\"act\":\"ITEM\",\"image\":\"/resource/sp/moba7/footer/item.png\"},{\"url\":\"\",\"name\":\"オートON/OFF\",\"image2\":\"/resource/sp/moba7/footer/auto_blink.png\",\"image3\":\"/resource/sp/moba7/footer/auto_on.png\",\"act\":\"AUTO\",\"image\":\"/resource/sp/moba7/footer/auto.png\"},{\"image\":\"/resource/sp/moba7/footer/push.png\",\"act\":\"PUSH\",\"name\":\"PUSH!\",\"image2\":\"/resource/sp/moba7/footer/push_blink.png\",\"url\":\"\"}]]");
    }
    else if (root == ApiEndpoint.CASEINFO)
    {
      // The balance is the seventh field; all the others are fixed.
      result.add("00");
      result.add("-1");
      result.add("-1");
      result.add("6");
      result.add("0");
      result.add("01");
      result.add("" + credits);

      result.add("");
      result.add("");
      result.add("0");
      result.add("0");
      result.add("0");
      result.add("0");
      result.add("0");
      result.add("0");

    }
    else if (root == ApiEndpoint.GET_ITEM)
    {
      return buildItemList();
    }
    else if (root == ApiEndpoint.REGULAR ||
         root == ApiEndpoint.GET_BONUS ||
         root == ApiEndpoint.START_BONUS ||
         root == ApiEndpoint.END_BONUS) {
      return buildMachineStatus();
    }
    else if (root == ApiEndpoint.TUTORIAL) {
      // Echoes the chapter parameter, or 0 when it is absent. If chapter appears more than once,
      // the last value wins.
      int chapter = 0;
      for (Param val : req.getParams()) {
        if (val.name.equals("chapter")) {
          chapter = Integer.parseInt(val.value);
        }
      }
      result.add("00");
      result.add(String.valueOf(chapter));
    } else if (root == ApiEndpoint.USE_ITEM) {
      // itemId is -1 when the request has no item_id, and that value falls through to the
      // catalogue lookup branch.
      final int itemId = parseItemId(req.getParams());
      final List<String>  resBody = new ArrayList<String>();

      resBody.add("00");
      final SimpleDateFormat  dateFormat  = getDateFormat();
      if (NANA_TICKET == itemId) {
        // These three tickets ignore their catalogue duration and always run 1000*60*30 =
        // 1,800,000 ms, which is 30 minutes. The reply carries the formatted expiry and the same
        // triple that buildMachineStatus later reports for that ticket.
        final long expire = System.currentTimeMillis() + (1000*60*30);
        final String  date  = dateFormat.format(new Date(expire));
        resBody.add(date);
        resBody.add("1,30,0");
        usedItems.add(new UsedItem(itemId, expire));
      } else if (NANA_TICKET_X == itemId) {
        final long expire = System.currentTimeMillis() + (1000*60*30);
        final String  date  = dateFormat.format(new Date(System.currentTimeMillis() + (1000*60*30)));
        resBody.add(date);
        resBody.add("2,20,0");
        usedItems.add(new UsedItem(itemId, expire));
      } else if (NANA_TICKET_BOLT == itemId) {
        final long expire = System.currentTimeMillis() + (1000*60*30);
        final String  date  = dateFormat.format(new Date(expire));
        resBody.add(date);
        resBody.add("0,1,0");
        usedItems.add(new UsedItem(itemId, expire));
      } else {
        // Other ids take their duration from the current item set's mEffectTime via parseDuration,
        // so "00:15:00" gives 900,000 ms, and they report "-1,0,0". NANA_TICKET_RANDOM and
        // NANA_TICKET_2X land here too, and the records they leave drive the "0,3,0" and "0,5,0"
        // machine-status triples.
        ItemData2 item = AppLauncher.getCurrentItem().getItem(itemId);
        final long expire = System.currentTimeMillis() + parseDuration(item.mEffectTime);
        resBody.add(dateFormat.format(new Date(expire)));
        resBody.add("-1,0,0");
        usedItems.add(new UsedItem(itemId, expire));
      }
      return resBody;
    } else if (root == ApiEndpoint.BUY) {
      // Deducts the bet minimum only when the balance covers it. Otherwise the balance stays
      // unchanged, but the reply still carries "00", "11", the balance and the bet maximum.
      if (credits >= GameParams.getBetMinimum()) {
        credits -= GameParams.getBetMinimum();
      }
      result.add("00");
      result.add("11");
      result.add("" + credits);
      result.add(""+GameParams.getBetMaximum());
    } else if (root == ApiEndpoint.SHUTDOWN) {
      result.add("00");
      // Builds a result URL from the app scheme and the request uid.
      result.add(AppLauncher.getScheme() + "://game.example/_game_result?game_id=0&m_uid=" + ApiRequest.getUid());
    } else if (root == ApiEndpoint.REST) {
      // Same shape as the machine-status reply, but with a rest message and a fixed "-1,0,0"
      // triple. usedItems is left untouched.
      result.add("00");
      result.add("1");
      result.add("休憩しました。");
      result.add("-1,0,0");
      result.add(currentTimeText());
      result.add("0");
    } else if (root == ApiEndpoint.FINISH_ITEM) {
      // Drops every used-item record at once, so later machine-status replies report "-1,0,0"
      // until another USE_ITEM.
      usedItems.clear();
      result.add("00");
    } else {
      result.add("00");
    }
    return  result;
  }



  /**
   * One catalogue row, with package-private mutable fields filled in after construction. The
   * constructor sets placeholder text and defaults: limit 99, a one-minute duration, price and
   * feverMultiplier -1, inactive, and subId 0.
   */
  public final static class ItemEntry implements Cloneable {
    public ItemEntry() {
      name          = "Please set the name.";
      description   = "Please set the description.";
      limit         = 99;
      duration      = "00:01:00";
      price         = -1;
      feverMultiplier = -1;
      expiresAt     = "";
      useCount      = 0;
      iconName      = "";
      active        = false;
      subId         = 0;
    }


    /**
     * Shallow copy via Object.clone. Because ItemEntry implements Cloneable, the catch branch runs
     * only if that clone fails, and it then builds an entry by hand from the fields listed below.
     */
    public final ItemEntry copy() {
      try {
        return (ItemEntry) super.clone();
      } catch (CloneNotSupportedException e) {
        final ItemEntry temp = new ItemEntry();
        temp.id           = id;
        temp.funcId       = funcId;
        temp.name         = name;
        temp.description  = description;
        temp.limit        = limit;
        temp.duration     = duration;
        temp.price        = price;
        temp.feverMultiplier = feverMultiplier;
        temp.expiresAt    = expiresAt;
        temp.useCount     = useCount;
        temp.iconName     = iconName;
        temp.active       = active;
        return temp;
      }
    }

    /**
     * Delegates to copy, so clone and copy return the same kind of shallow copy. copy calls
     * super.clone rather than this method, so the two do not recurse.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
      return copy();
    }


    int id;             // アイテムID
    int funcId;         // アイテム機能ID

    String name;        // アイテム名
    String description; // アイテム説明

    int limit;          // 所持上限数
    String duration;    // 効果時間

    int price;
    int feverMultiplier;


    /**
     * Formatted date text, which stays empty until buildItemList sets it for an active entry.
     */
    String expiresAt;   // 有効期限
    int useCount;       // 使用数

    String iconName;    // 画像名

    /**
     * buildItemList refreshes expiresAt and useCount only for entries where this is true.
     */
    boolean active;     // 有効化時に true になるフラグ
    /**
     * A non-zero value is shown after a colon in the GET_ITEM id field.
     */
    int subId;
  }
}
