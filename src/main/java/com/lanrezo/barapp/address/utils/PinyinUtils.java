/*
 * Maps a pinyin string to a section label for a letter-indexed list. The label is the first Latin
 * letter in upper case, one fixed label for a leading "1", and another for empty input, a leading
 * "0" or any other first character.
 */
package com.lanrezo.barapp.address.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {

    /**
     * 获取一个汉字拼音的首字母
     * @param pinyin 汉字拼音
     */

    public static String getFirstLetter(String pinyin){
        String result = "";
        if(TextUtils.isEmpty(pinyin)){
            result = "定位";
        }else{
            // Only the first character is tested, so "beijing" gives "B".
            String firstLetter = pinyin.substring(0, 1);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if(pattern.matcher(firstLetter).matches()){
                result = firstLetter.toUpperCase();
            }else if("0".equals(firstLetter)){
                result = "定位";
            }else if("1".equals(firstLetter)){
                result = "热门";
            }else{
                result = "定位";
            }
        }
        return result;
    }
}
