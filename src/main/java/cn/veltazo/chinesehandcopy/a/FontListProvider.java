/*
 * Declares a static accessor typed to return a list of PoemData records.
 */
package cn.veltazo.chinesehandcopy.a;

import java.util.List;

import cn.veltazo.chinesehandcopy.data.PoemData;

public class FontListProvider {

    public static List<PoemData> getFonts()
    {
        return null;
    }

}
