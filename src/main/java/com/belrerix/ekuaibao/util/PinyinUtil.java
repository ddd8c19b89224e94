/*
 * Turns a string into uppercase pinyin without tone marks. Each character above code 128 is looked
 * up with pinyin4j and replaced by its first reading. Every other character is uppercased and
 * kept.
 */
package com.belrerix.ekuaibao.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import com.draralia.log.Logger;

public class PinyinUtil {
    private static HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();

    public static String toPinyin(String inputString) {
        // A null inputString throws NullPointerException here, before any lookup.
        char[] input = inputString.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String output = "";
        for (int i = 0; i < input.length; i++) {

            if (input[i] > 128) {

                try {

                    // Takes only the first reading of characters with several pronunciations. For
                    // a non-Han character above 128 the lookup returns null and the indexing
                    // throws NullPointerException, so that character is logged and left out of the
                    // output.
                    output += PinyinHelper.toHanyuPinyinStringArray(input[i], format)[0];

                } catch (BadHanyuPinyinOutputFormatCombination e) {

                    Logger.error("Cn2SpellUtil", "Exception", e);

                } catch (NullPointerException e) {

                    Logger.error("Cn2SpellUtil", "Exception", e);
                }

            } else {
                output += Character.toUpperCase(input[i]);
            }
        }
        return output;
    }
}
