package jp.obdelor.slot;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.LoadingFragment;
import jp.co.galvavik.m777.client.ResourceInfo;

/**
 * Declared final, so none of these answers can be overridden; a screen with a different file set
 * needs its own LoadingFragment subclass.
 */
public final class ResourceLoadingFragment extends LoadingFragment {
    /**
     * Built during construction by the no-argument Handler constructor, which binds it to the
     * Looper of the constructing thread. The fragment therefore has to be created on a thread that
     * has a Looper, such as the main thread.
     */
    private Handler handler2 = new Handler();

    /**
     * Overrides the base class hook; the string is a compile-time constant, so every call returns
     * the same instance without building anything.
     */
    @Override
    public String getCopyright() {
        // The text is returned exactly as written, so any change to it shows up unchanged wherever
        // the caller displays it.
        return "(C)EXAMPLE MAKER CO. (C)SAMPLE STUDIO LTD.";
    }

    /**
     * This is not the value GameConfigProvider.getAppId returns, which is "12026583"; the two ids
     * come from different types and are edited separately.
     */
    @Override
    public String getAppId() {
        // The id is returned as a string, not a number, so keep the quotes if the value changes.
        return "179";
    }

    /**
     * Does nothing when loading completes, so any step that has to follow the load must be added
     * here.
     */
    @Override
    public void onLoaded() {
    }

    // Bundled resource files with their expected checksum and size in bytes.
    @Override
    public List<ResourceInfo> getResourceInfos() {
        // A fresh list is built on every call, so a caller that adds, removes or reorders entries
        // never affects what a later call returns.
        ArrayList<ResourceInfo> resources = new ArrayList<ResourceInfo>();
        // The constructor must take a long for the checksum, because literals such as 2590617870l
        // are passed to it. Any checksum above Integer.MAX_VALUE (2147483647) needs the l suffix
        // or the file will not compile. Smaller values can be written without it and widen from
        // int to long. The suffix is a lowercase l that looks like the digit 1, so 2590617870l is
        // ten digits plus the suffix, not 25906178701.
        resources.add(new AssetEntry(getActivity(), "0.bin", 2590617870l, 6056));
        // Longer names wrap onto a second line, but each entry still has the same three values:
        // name, checksum, size.
        resources.add(new AssetEntry(getActivity(),
                "001_KT_01.png", 1718975930, 1764718));
        // Names are compared character by character. 001_KT_01.png precedes 009.dat because '1' is
        // less than '9' at the third position. 0.bin precedes both because '.' (code 46) is less
        // than '0' (code 48) at the second position.
        resources.add(new AssetEntry(getActivity(), "009.dat", 3996312315l, 15632));
        // Each entry is given getActivity() when the list is built. On a detached fragment
        // getActivity() returns null and every entry would receive that null, so call this method
        // only while the fragment is attached.
        resources.add(new AssetEntry(getActivity(), "010.dat", 3288541731l, 33852));
        resources.add(new AssetEntry(getActivity(), "011.dat", 2900574930l, 88510));
        // This checksum is below Integer.MAX_VALUE, so it is an int literal that widens to long;
        // no suffix is needed.
        resources.add(new AssetEntry(getActivity(), "012.dat", 687587556, 16230));
        resources.add(new AssetEntry(getActivity(), "013.dat", 3129089248l, 47394));
        resources.add(new AssetEntry(getActivity(), "014.dat", 3575255279l, 176420));
        resources.add(new AssetEntry(getActivity(), "015.dat", 2685482048l, 36574));
        // The names jump from 015.dat to 017.dat and then to 019.dat; a number with no line here
        // has no entry in the returned list, since only the names written out are included.
        resources.add(new AssetEntry(getActivity(), "017.dat", 2466669227l, 78884));
        resources.add(new AssetEntry(getActivity(), "019.dat", 1862855398, 68178));
        resources.add(new AssetEntry(getActivity(), "021.dat", 172596480, 101522));
        resources.add(new AssetEntry(getActivity(), "022.dat", 601853071, 63186));
        resources.add(new AssetEntry(getActivity(), "023.dat", 3947865966l, 66860));
        resources.add(new AssetEntry(getActivity(), "024.dat", 224175695, 54842));
        resources.add(new AssetEntry(getActivity(), "025.dat", 2896380933l, 20804));
        resources.add(new AssetEntry(getActivity(), "026.dat", 3330983789l, 20802));
        resources.add(new AssetEntry(getActivity(), "027.dat", 3845319972l, 56650));
        resources.add(new AssetEntry(getActivity(), "028.dat", 3709915009l, 60712));
        resources.add(new AssetEntry(getActivity(), "029.dat", 1663896996, 87844));
        resources.add(new AssetEntry(getActivity(), "030.dat", 3210593666l, 56394));
        resources.add(new AssetEntry(getActivity(), "032.dat", 1245580009, 54190));
        resources.add(new AssetEntry(getActivity(), "033.dat", 1549856292, 19994));
        resources.add(new AssetEntry(getActivity(), "034.dat", 1085884300, 207338));
        resources.add(new AssetEntry(getActivity(), "035.dat", 1811644347, 153400));
        resources.add(new AssetEntry(getActivity(), "036.dat", 207495359, 77574));
        // 2179912190 exceeds Integer.MAX_VALUE by 32428543, so removing the l from this literal
        // makes the file fail to compile with an "integer number too large" error.
        resources.add(new AssetEntry(getActivity(), "039.dat", 2179912190l, 67404));
        resources.add(new AssetEntry(getActivity(), "040.dat", 1219490490, 34332));
        resources.add(new AssetEntry(getActivity(), "041.dat", 2845272425l, 17768));
        resources.add(new AssetEntry(getActivity(), "042.dat", 1129805342, 115858));
        resources.add(new AssetEntry(getActivity(), "043.dat", 1715538727, 107092));
        // 044.dat and 045.dat, at 835066 and 841432 bytes, are among the largest .dat entries;
        // together with 048.dat (881852), 053.dat (819000) and 062.dat (804914) they are the .dat
        // sizes above 800000.
        resources.add(new AssetEntry(getActivity(), "044.dat", 366443179, 835066));
        resources.add(new AssetEntry(getActivity(), "045.dat", 1025849061, 841432));
        resources.add(new AssetEntry(getActivity(), "046.dat", 3916323174l, 247664));
        resources.add(new AssetEntry(getActivity(), "047.dat", 862632660, 389614));
        resources.add(new AssetEntry(getActivity(), "048.dat", 1968699014, 881852));
        resources.add(new AssetEntry(getActivity(), "049.dat", 2791673243l, 231810));
        resources.add(new AssetEntry(getActivity(), "050.dat", 1840268648, 274642));
        resources.add(new AssetEntry(getActivity(), "051.dat", 1395824963, 122256));
        // 051.dat and 052.dat share the size 122256 but have different checksums. Entries are told
        // apart by name and checksum, not by size.
        resources.add(new AssetEntry(getActivity(), "052.dat", 629611147, 122256));
        resources.add(new AssetEntry(getActivity(), "053.dat", 3058309101l, 819000));
        resources.add(new AssetEntry(getActivity(), "054.dat", 4073699374l, 694112));
        resources.add(new AssetEntry(getActivity(), "055.dat", 3483758893l, 138136));
        // 055.dat and 056.dat differ in size by only 36 bytes (138136 against 138100), and 059.dat
        // and 060.dat differ by only 20. When one of these files changes, take care to edit its
        // own line and not its neighbour's.
        resources.add(new AssetEntry(getActivity(), "056.dat", 3392705403l, 138100));
        resources.add(new AssetEntry(getActivity(), "057.dat", 1562520200, 185598));
        resources.add(new AssetEntry(getActivity(), "058.dat", 2929022480l, 131790));
        resources.add(new AssetEntry(getActivity(), "059.dat", 1643915895, 136524));
        resources.add(new AssetEntry(getActivity(), "060.dat", 3437240420l, 136544));
        resources.add(new AssetEntry(getActivity(), "062.dat", 497669553, 804914));
        resources.add(new AssetEntry(getActivity(), "063.dat", 1708931344, 273058));
        resources.add(new AssetEntry(getActivity(), "064.dat", 2401547866l, 130190));
        resources.add(new AssetEntry(getActivity(), "065.dat", 2253267352l, 52954));
        resources.add(new AssetEntry(getActivity(), "066.dat", 662951675, 122264));
        resources.add(new AssetEntry(getActivity(), "067.dat", 122182092, 34424));
        resources.add(new AssetEntry(getActivity(), "068.dat", 1424928596, 60550));
        // 4287989725 is the largest long value in the list and is still 6977571 below 2^32
        // (4294967296). Every value here therefore fits in 32 unsigned bits, even though many of
        // them overflow a signed int.
        resources.add(new AssetEntry(getActivity(), "069.dat", 4287989725l, 128028));
        resources.add(new AssetEntry(getActivity(), "070.dat", 3614499857l, 82574));
        resources.add(new AssetEntry(getActivity(), "072.dat", 908799761, 270752));
        resources.add(new AssetEntry(getActivity(), "073.dat", 1263797912, 109562));
        resources.add(new AssetEntry(getActivity(), "074.dat", 3599416560l, 63276));
        resources.add(new AssetEntry(getActivity(), "075.dat", 1415981384, 88476));
        resources.add(new AssetEntry(getActivity(), "076.dat", 1599638489, 125774));
        resources.add(new AssetEntry(getActivity(), "077.dat", 2415598915l, 145112));
        resources.add(new AssetEntry(getActivity(), "078.dat", 827393933, 87338));
        resources.add(new AssetEntry(getActivity(), "079.dat", 3572478264l, 74152));
        // The l suffix here is not required, since 992778724 fits in an int. Adding or dropping it
        // on values this small makes no difference.
        resources.add(new AssetEntry(getActivity(), "080.dat", 992778724l, 70486));
        resources.add(new AssetEntry(getActivity(), "081.dat", 3533701933l, 129378));
        resources.add(new AssetEntry(getActivity(), "082.dat", 4169665080l, 42002));
        resources.add(new AssetEntry(getActivity(), "083.dat", 1532031655, 179414));
        resources.add(new AssetEntry(getActivity(), "084.dat", 1987457459l, 25576));
        resources.add(new AssetEntry(getActivity(), "085.dat", 1053717764, 52848));
        resources.add(new AssetEntry(getActivity(), "086.dat", 1282353584l, 30914));
        resources.add(new AssetEntry(getActivity(), "087.dat", 195560360, 29454));
        resources.add(new AssetEntry(getActivity(), "088.dat", 3872041164l, 129704));
        resources.add(new AssetEntry(getActivity(), "089.dat", 3392448097l, 32070));
        resources.add(new AssetEntry(getActivity(), "090.dat", 876515602, 30150));
        resources.add(new AssetEntry(getActivity(), "091.dat", 880527823, 108944));
        resources.add(new AssetEntry(getActivity(), "092.dat", 3831302195l, 34924));
        resources.add(new AssetEntry(getActivity(), "093.dat", 4282751052l, 38114));
        resources.add(new AssetEntry(getActivity(), "094.dat", 3086164984l, 140724));
        resources.add(new AssetEntry(getActivity(), "095.dat", 1004626226, 49208));
        resources.add(new AssetEntry(getActivity(), "097.dat", 4039246600l, 70582));
        resources.add(new AssetEntry(getActivity(), "098.dat", 1698198384l, 61916));
        resources.add(new AssetEntry(getActivity(), "099.dat", 1054726974, 68830));
        // The entries follow plain string order of their names, which is why 1.bin sits between
        // 099.dat and 100.dat. Inserting new names in that same order makes a missing or doubled
        // name easy to spot.
        resources.add(new AssetEntry(getActivity(), "1.bin", 3380668794l, 13696));
        // From 100.dat on, every name has three digits, so numeric order and string order agree.
        // The exception is 2.bin at the 199/200 boundary.
        resources.add(new AssetEntry(getActivity(), "100.dat", 1087358298, 105336));
        resources.add(new AssetEntry(getActivity(), "101.dat", 312793283, 72948));
        resources.add(new AssetEntry(getActivity(), "102.dat", 1042887629, 97510));
        // Small checksums like this one are as valid as large ones; the column has no minimum.
        resources.add(new AssetEntry(getActivity(), "103.dat", 1253276, 282180));
        resources.add(new AssetEntry(getActivity(), "104.dat", 1299398577, 201216));
        resources.add(new AssetEntry(getActivity(), "105.dat", 3081102592l, 38122));
        resources.add(new AssetEntry(getActivity(), "106.dat", 3673685279l, 112970));
        resources.add(new AssetEntry(getActivity(), "107.dat", 1770435080, 9340));
        resources.add(new AssetEntry(getActivity(), "108.dat", 1807940580, 39812));
        resources.add(new AssetEntry(getActivity(), "109.dat", 1102580416, 17926));
        resources.add(new AssetEntry(getActivity(), "110.dat", 4241163798l, 39790));
        resources.add(new AssetEntry(getActivity(), "111.dat", 758116235, 44488));
        resources.add(new AssetEntry(getActivity(), "112.dat", 3107095463l, 72770));
        // 113.dat (9338 bytes) and 107.dat (9340 bytes) differ by 2, as do 025.dat and 026.dat
        // (20804 and 20802). Sizes this close are easy to swap by mistake when copying lines.
        resources.add(new AssetEntry(getActivity(), "113.dat", 803194947, 9338));
        resources.add(new AssetEntry(getActivity(), "114.dat", 165981840, 71480));
        resources.add(new AssetEntry(getActivity(), "115.dat", 3543905927l, 208588));
        resources.add(new AssetEntry(getActivity(), "116.dat", 1521192783, 62368));
        resources.add(new AssetEntry(getActivity(), "117.dat", 3698708280l, 76152));
        resources.add(new AssetEntry(getActivity(), "118.dat", 501215929, 141394));
        resources.add(new AssetEntry(getActivity(), "119.dat", 3401301954l, 136652));
        resources.add(new AssetEntry(getActivity(), "120.dat", 3455618715l, 69260));
        resources.add(new AssetEntry(getActivity(), "122.dat", 2034632363, 96030));
        resources.add(new AssetEntry(getActivity(), "123.dat", 2920619863l, 480938));
        resources.add(new AssetEntry(getActivity(), "124.dat", 1462116943, 55050));
        resources.add(new AssetEntry(getActivity(), "125.dat", 2237270222l, 166436));
        resources.add(new AssetEntry(getActivity(), "128.dat", 1397236181, 44552));
        // 2118280587 is 29203060 below Integer.MAX_VALUE, so it already fits in an int and its l
        // is optional. A value even one past 2147483647 would make the suffix required.
        resources.add(new AssetEntry(getActivity(), "129.dat", 2118280587l, 37798));
        resources.add(new AssetEntry(getActivity(), "130.dat", 2325168466l, 33346));
        resources.add(new AssetEntry(getActivity(), "131.dat", 440450571, 103604));
        resources.add(new AssetEntry(getActivity(), "132.dat", 1041539245, 95582));
        resources.add(new AssetEntry(getActivity(), "133.dat", 1735379262, 156434));
        resources.add(new AssetEntry(getActivity(), "134.dat", 1907460712, 109548));
        resources.add(new AssetEntry(getActivity(), "135.dat", 4222766193l, 50534));
        resources.add(new AssetEntry(getActivity(), "136.dat", 3505908886l, 50454));
        resources.add(new AssetEntry(getActivity(), "137.dat", 678698956, 77526));
        // 138.dat, at 122252 bytes, is 4 below the 122256 that 051.dat and 052.dat share, and
        // 066.dat (122264) is 8 above it. Each of these is its own entry with its own long value.
        resources.add(new AssetEntry(getActivity(), "138.dat", 3912034186l, 122252));
        resources.add(new AssetEntry(getActivity(), "139.dat", 3077125544l, 86790));
        resources.add(new AssetEntry(getActivity(), "140.dat", 589241343l, 62940));
        resources.add(new AssetEntry(getActivity(), "141.dat", 1292065603l, 53964));
        resources.add(new AssetEntry(getActivity(), "142.dat", 478381652, 336890));
        resources.add(new AssetEntry(getActivity(), "143.dat", 743452884, 52048));
        resources.add(new AssetEntry(getActivity(), "144.dat", 1570785625, 59008));
        resources.add(new AssetEntry(getActivity(), "145.dat", 3741633720l, 55964));
        resources.add(new AssetEntry(getActivity(), "146.dat", 3382158835l, 26280));
        resources.add(new AssetEntry(getActivity(), "147.dat", 3979515267l, 69854));
        resources.add(new AssetEntry(getActivity(), "148.dat", 168532709, 95170));
        resources.add(new AssetEntry(getActivity(), "149.dat", 1294781132, 56084));
        resources.add(new AssetEntry(getActivity(), "150.dat", 639426910, 195258));
        // Between 150.dat and 158.dat, the numbers 151, 153 and 157 have no entry. A new file
        // under one of those numbers goes into its numeric slot, and that is also its string slot
        // because all these names have three digits.
        resources.add(new AssetEntry(getActivity(), "152.dat", 1274433329, 325468));
        resources.add(new AssetEntry(getActivity(), "154.dat", 3531303187l, 106998));
        resources.add(new AssetEntry(getActivity(), "155.dat", 967537262, 397080));
        resources.add(new AssetEntry(getActivity(), "156.dat", 3508176627l, 254574));
        resources.add(new AssetEntry(getActivity(), "158.dat", 3828986251l, 60010));
        resources.add(new AssetEntry(getActivity(), "159.dat", 321529969, 31396));
        resources.add(new AssetEntry(getActivity(), "160.dat", 1440977579, 72176));
        resources.add(new AssetEntry(getActivity(), "161.dat", 3286062688l, 33754));
        resources.add(new AssetEntry(getActivity(), "162.dat", 993842148, 176584));
        resources.add(new AssetEntry(getActivity(), "163.dat", 2433112332l, 52546));
        resources.add(new AssetEntry(getActivity(), "164.dat", 2017249712l, 140338));
        resources.add(new AssetEntry(getActivity(), "165.dat", 3717988108l, 180422));
        resources.add(new AssetEntry(getActivity(), "166.dat", 2422352028l, 18272));
        resources.add(new AssetEntry(getActivity(), "168.dat", 4254136328l, 84724));
        resources.add(new AssetEntry(getActivity(), "169.dat", 474244030, 71554));
        // 170.dat, 189.dat and 208.dat all have the size 104296 but carry different checksums, so
        // they are separate files. Keep all three entries.
        resources.add(new AssetEntry(getActivity(), "170.dat", 79280540, 104296));
        resources.add(new AssetEntry(getActivity(), "171.dat", 576415698, 35246));
        resources.add(new AssetEntry(getActivity(), "172.dat", 3116416190l, 45880));
        resources.add(new AssetEntry(getActivity(), "173.dat", 4170235176l, 86302));
        resources.add(new AssetEntry(getActivity(), "174.dat", 3270629482l, 23652));
        resources.add(new AssetEntry(getActivity(), "175.dat", 1374410779, 73740));
        resources.add(new AssetEntry(getActivity(), "176.dat", 1677046469, 97364));
        resources.add(new AssetEntry(getActivity(), "177.dat", 3785316364l, 77190));
        resources.add(new AssetEntry(getActivity(), "179.dat", 3686830243l, 104996));
        // 180.dat and 185.dat share the size 61584, and 186.dat and 193.dat share 52158, each pair
        // with different checksums.
        resources.add(new AssetEntry(getActivity(), "180.dat", 2432093019l, 61584));
        resources.add(new AssetEntry(getActivity(), "181.dat", 1952948613, 57860));
        resources.add(new AssetEntry(getActivity(), "182.dat", 2891569278l, 110648));
        resources.add(new AssetEntry(getActivity(), "183.dat", 841119785, 65702));
        resources.add(new AssetEntry(getActivity(), "184.dat", 3615626372l, 66414));
        resources.add(new AssetEntry(getActivity(), "185.dat", 1818250675, 61584));
        resources.add(new AssetEntry(getActivity(), "186.dat", 2266830151l, 52158));
        resources.add(new AssetEntry(getActivity(), "187.dat", 3264609372l, 45708));
        resources.add(new AssetEntry(getActivity(), "188.dat", 2987759799l, 52398));
        resources.add(new AssetEntry(getActivity(), "189.dat", 128051709, 104296));
        resources.add(new AssetEntry(getActivity(), "190.dat", 4056112906l, 57776));
        resources.add(new AssetEntry(getActivity(), "191.dat", 1842481987, 50736));
        resources.add(new AssetEntry(getActivity(), "192.dat", 1954745405, 80702));
        resources.add(new AssetEntry(getActivity(), "193.dat", 1227344539, 52158));
        resources.add(new AssetEntry(getActivity(), "194.dat", 2904323535l, 23808));
        resources.add(new AssetEntry(getActivity(), "195.dat", 3328161824l, 89338));
        resources.add(new AssetEntry(getActivity(), "196.dat", 729520779, 17344));
        resources.add(new AssetEntry(getActivity(), "197.dat", 1735672308, 70370));
        resources.add(new AssetEntry(getActivity(), "199.dat", 3243565297l, 36390));
        // 2.bin falls between 199.dat and 200.dat for the same string-ordering reason as 1.bin.
        resources.add(new AssetEntry(getActivity(), "2.bin", 3324126938l, 10240));
        resources.add(new AssetEntry(getActivity(), "200.dat", 2880437132l, 21708));
        resources.add(new AssetEntry(getActivity(), "201.dat", 2245689279l, 100152));
        resources.add(new AssetEntry(getActivity(), "202.dat", 2747806800l, 88712));
        resources.add(new AssetEntry(getActivity(), "203.dat", 3724894693l, 114392));
        resources.add(new AssetEntry(getActivity(), "204.dat", 3265380068l, 66582));
        // This literal has no suffix because 2120729097 is 26754550 below Integer.MAX_VALUE. A
        // replacement value above 2147483647 here would not compile without the l.
        resources.add(new AssetEntry(getActivity(), "205.dat", 2120729097, 75982));
        resources.add(new AssetEntry(getActivity(), "206.dat", 2584857373l, 16726));
        resources.add(new AssetEntry(getActivity(), "207.dat", 1701640444, 132452));
        resources.add(new AssetEntry(getActivity(), "208.dat", 1046269112, 104296));
        resources.add(new AssetEntry(getActivity(), "209.dat", 3915563895l, 66972));
        resources.add(new AssetEntry(getActivity(), "210.dat", 2056033494, 62616));
        resources.add(new AssetEntry(getActivity(), "212.dat", 1398183609, 50754));
        resources.add(new AssetEntry(getActivity(), "213.dat", 448885925, 43190));
        resources.add(new AssetEntry(getActivity(), "214.dat", 1443488909, 118074));
        resources.add(new AssetEntry(getActivity(), "215.dat", 3448494302l, 40782));
        resources.add(new AssetEntry(getActivity(), "216.dat", 493952354, 64912));
        resources.add(new AssetEntry(getActivity(), "217.dat", 2263867542l, 11100));
        resources.add(new AssetEntry(getActivity(), "218.dat", 2822833417l, 104580));
        resources.add(new AssetEntry(getActivity(), "219.dat", 2630140281l, 17882));
        resources.add(new AssetEntry(getActivity(), "220.dat", 1091677683, 6450));
        resources.add(new AssetEntry(getActivity(), "221.dat", 125101035, 66472));
        resources.add(new AssetEntry(getActivity(), "222.dat", 2032801729, 76998));
        resources.add(new AssetEntry(getActivity(), "223.dat", 1961334816, 27474));
        resources.add(new AssetEntry(getActivity(), "224.dat", 3868741019l, 70560));
        resources.add(new AssetEntry(getActivity(), "226.dat", 3928038902l, 61846));
        resources.add(new AssetEntry(getActivity(), "227.dat", 352290186, 77846));
        resources.add(new AssetEntry(getActivity(), "228.dat", 1359095666, 109514));
        resources.add(new AssetEntry(getActivity(), "229.dat", 4187788557l, 105330));
        resources.add(new AssetEntry(getActivity(), "230.dat", 3279302868l, 53016));
        resources.add(new AssetEntry(getActivity(), "231.dat", 652397375, 88612));
        resources.add(new AssetEntry(getActivity(), "232.dat", 844256164, 123444));
        resources.add(new AssetEntry(getActivity(), "233.dat", 3354280955l, 227766));
        resources.add(new AssetEntry(getActivity(), "234.dat", 3181576519l, 39294));
        resources.add(new AssetEntry(getActivity(), "235.dat", 158904838, 55574));
        resources.add(new AssetEntry(getActivity(), "236.dat", 1181829052, 72578));
        resources.add(new AssetEntry(getActivity(), "237.dat", 1694974511, 67202));
        resources.add(new AssetEntry(getActivity(), "238.dat", 3574428313l, 67554));
        resources.add(new AssetEntry(getActivity(), "239.dat", 3091671367l, 121540));
        // 240.dat has the same size as 099.dat, 68830 bytes, but a different long value. As with
        // the other shared sizes, these are two distinct files and both entries stay.
        resources.add(new AssetEntry(getActivity(), "240.dat", 2666970972l, 68830));
        resources.add(new AssetEntry(getActivity(), "241.dat", 1105329852, 82062));
        resources.add(new AssetEntry(getActivity(), "242.dat", 2520877365l, 126918));
        resources.add(new AssetEntry(getActivity(), "243.dat", 2266795892l, 75610));
        resources.add(new AssetEntry(getActivity(), "244.dat", 531883491, 82632));
        resources.add(new AssetEntry(getActivity(), "245.dat", 2771074947l, 81442));
        resources.add(new AssetEntry(getActivity(), "246.dat", 3373272901l, 58840));
        resources.add(new AssetEntry(getActivity(), "248.dat", 1681322027, 173582));
        resources.add(new AssetEntry(getActivity(), "249.dat", 2201582846l, 137178));
        resources.add(new AssetEntry(getActivity(), "251.dat", 1037477198, 243928));
        resources.add(new AssetEntry(getActivity(), "253.dat", 344334151, 149240));
        // 254.dat is the last numbered entry; the hihou_ names follow it because 'h' (code 104)
        // sorts after '2' (code 50).
        resources.add(new AssetEntry(getActivity(), "254.dat", 1589010609, 32666));
        // The names are matched exactly, case included, so hihou_MBG_00.bin and a lowercase
        // hihou_mbg_00.bin count as two different names.
        resources.add(new AssetEntry(getActivity(), "hihou_loading.bin", 859455890, 16724));
        // In this block the names sort as if letter case were ignored. hihou_loading.bin comes
        // before hihou_MBG_00.bin because l comes before m, and hihou_MBG_03.bin comes before
        // hihou_menu_parts01.bin because b comes before e.
        resources.add(new AssetEntry(getActivity(),
                "hihou_MBG_00.bin", 839452994, 211120));
        // hihou_MBG_03.bin follows hihou_MBG_00.bin directly; there are no 01 or 02 entries
        // between them.
        resources.add(new AssetEntry(getActivity(),
                "hihou_MBG_03.bin", 3623670197l, 3688));
        resources.add(new AssetEntry(getActivity(),
                "hihou_menu_parts01.bin", 3135685576l, 36125));
        // hihou_menu_parts02_a.bin through hihou_menu_parts02_j.bin are ten entries, one for each
        // letter from a to j, and each has its own size. They run alphabetically between parts01
        // and parts03.
        resources.add(new AssetEntry(getActivity(),
                "hihou_menu_parts02_a.bin", 2694926175l, 13299));
        resources.add(new AssetEntry(getActivity(),
                "hihou_menu_parts02_b.bin", 1781265829l, 9115));
        resources.add(new AssetEntry(getActivity(),
                "hihou_menu_parts02_c.bin", 425148434, 28706));
        resources.add(new AssetEntry(getActivity(),
                "hihou_menu_parts02_d.bin", 3442633236l, 45960));
        resources.add(new AssetEntry(getActivity(),
                "hihou_menu_parts02_e.bin", 464492612, 13084));
        resources.add(new AssetEntry(getActivity(),
                "hihou_menu_parts02_f.bin", 3937233066l, 8156));
        resources.add(new AssetEntry(getActivity(),
                "hihou_menu_parts02_g.bin", 1579342561, 20177));
        resources.add(new AssetEntry(getActivity(),
                "hihou_menu_parts02_h.bin", 3528466003l, 134736));
        resources.add(new AssetEntry(getActivity(),
                "hihou_menu_parts02_i.bin", 3104722949l, 195852));
        resources.add(new AssetEntry(getActivity(),
                "hihou_menu_parts02_j.bin", 259872770, 4419));
        resources.add(new AssetEntry(getActivity(),
                "hihou_menu_parts03.bin", 2495235034l, 17900));
        resources.add(new AssetEntry(getActivity(),
                "hihou_purchase.bin", 1724006858, 42152));
        resources.add(new AssetEntry(getActivity(),
                "hihou_tutorial.bin", 2193004933l, 225450));
        // lcd.bin is the largest entry at 6434761 bytes, about 6.1 MiB. Every size in this list
        // still fits in an int, so sizes need no l suffix.
        resources.add(new AssetEntry(getActivity(), "lcd.bin", 3070975204l, 6434761));
        // list.txt is checked the same way as the binary files, so editing it means updating both
        // its checksum and its size here.
        resources.add(new AssetEntry(getActivity(), "list.txt", 3301005992l, 3343));
        // ArrayList keeps insertion order, so callers receive the entries in exactly the order
        // written above.
        return resources;
    }

    /**
     * Adds nothing to the base class's creation step. handler2 already exists at this point,
     * because field initialisers run when the object is constructed, before any lifecycle call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
