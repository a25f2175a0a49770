package com.lanrezo.barapp.view;

import java.nio.charset.Charset;

/**
 * Turns Chinese text into pinyin initials for the friend index ("张三" gives "zs"). The common
 * characters (GB2312 level 1) are ordered by pinyin, so a character's GB2312 code tells its
 * initial; a few name characters outside that block are listed. Other characters stay as they are.
 */
public class CharacterParser {

    private static final int[] STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
            52980, 53689, 54481, 55290};
    private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
    private static final String EXTRA_CHARS = "鑫昊琪璐怡婧晗钰芮翊茜萱琦睿薇昕烨煜璇妍琛珂瑜晟骁弈皓邝蔺闫婷倩宸"
            + "祺瑾珏懿昱晔灏馨霏芊筱滢婕淼炜玮瀚曦岚嫣娅琰晖锟琨濠雯楠梓骞荀仝邬覃滕嵇毓姝芷嫦菁璨炫铠隽珩奕祯钊焱鸾"
            + "昀沐颢浠泓栩苒芸菡蓓";
    private static final String EXTRA_INITIALS = "xhqlyjhyryqxqrwxyyxyckysxyhklytqcqjjyyyhxfqxyjmwwhxl"
            + "yyyhkkhwnzqxtwqtjyszcjcxkjhyzzylymhxhxryhb";
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** The pinyin initials of the text; "#" for empty text. */
    public String getSelling(String chs) {
        if (chs == null || chs.isEmpty()) {
            return "#";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            sb.append(initial(chs.charAt(i)));
        }
        return sb.toString();
    }

    private static char initial(char c) {
        int extra = EXTRA_CHARS.indexOf(c);
        if (extra >= 0) {
            return EXTRA_INITIALS.charAt(extra);
        }
        byte[] b = String.valueOf(c).getBytes(GB2312);
        if (c < 128 || b.length != 2) {
            return c;
        }
        int code = (b[0] & 0xff) << 8 | (b[1] & 0xff);
        for (int i = 0; i < INITIALS.length(); i++) {
            if (code >= STARTS[i] && code < STARTS[i + 1]) {
                return INITIALS.charAt(i);
            }
        }
        return c;
    }
}
