package cn.veltazo.chinesehandcopy.a;

import java.util.List;

import cn.veltazo.chinesehandcopy.data.Poem;

public class FontListProvider {

    public static List<Poem> getFonts()
    {
        return null;
    }

}
