/*
 * Holds one sheet's settings: text source, poem position, font, size, colour, paper and box style.
 * It also maps known font image file names to display labels and steps the font size up and down,
 * in finer increments at small sizes.
 */
package cn.veltazo.chinesehandcopy.data;

import cn.veltazo.chinesehandcopy.BoxColor;
import cn.veltazo.chinesehandcopy.BoxStyle;
import cn.veltazo.chinesehandcopy.TextSource;

import java.util.Hashtable;

public class PaperData {

    public static final int MIN_FONT_SIZE = 30;
    public static final int MAX_FONT_SIZE = 240;
    public static final int FONT_SIZE_STEP = 20;


    /**
     * Keys are bare file names without a "fimg/" prefix; a name not in the table gives a null
     * label from getFontLabel.
     */
    private final static Hashtable<String, String> FONT_FILE_LABELS = new Hashtable<String, String>();
    static {
        FONT_FILE_LABELS.put("qxyingbikai.jpg", "田英章楷书");
        FONT_FILE_LABELS.put("qxyingbixing.jpg", "田英章行书");
        FONT_FILE_LABELS.put("zhaojiujiangXS.jpg", "赵九江行书");
        FONT_FILE_LABELS.put("xuechuntixs.jpg", "雪纯体行书");
        FONT_FILE_LABELS.put("LiDeBiao_xs.jpg", "李德彪行书");
        FONT_FILE_LABELS.put("QiGongZiTi.jpg", "启功字体");
        FONT_FILE_LABELS.put("CaoTanZhaiMZD.jpg", "毛泽东草书");
        FONT_FILE_LABELS.put("pzh.jpg", "庞中华行书");
        FONT_FILE_LABELS.put("smyxs.jpg", "司马彦行书");
        FONT_FILE_LABELS.put("jmcxs.jpg", "金梅草行书");
        FONT_FILE_LABELS.put("bycs.jpg", "博洋草书");
        FONT_FILE_LABELS.put("csjxyz.jpg", "超世纪细印篆");
        FONT_FILE_LABELS.put("gza_ks.jpg", "顾仲安楷书");
        FONT_FILE_LABELS.put("gza_xs.jpg", "顾仲安行书");
        FONT_FILE_LABELS.put("yyrcs.jpg", "于右任草书");
        FONT_FILE_LABELS.put("zqcwx_xk.jpg", "钟齐陈伟勋行楷");
        FONT_FILE_LABELS.put("zgl_yzt.jpg", "中國龍瑩篆體");
        FONT_FILE_LABELS.put("fz_xk_ft.jpg", "繁体行楷");
    }

    public String note;
    public TextSource paperMode;
    public int activePoemBook;
    public int poem5Index;
    public int poem7Index;
    public PoemData poem;


    public Boolean sdCardAvailable = true;
    public String fontsRepositoryPath = "";
    public String fontFileName = "qxyingbikai.jpg";
    public float fontSize = 80f;
    public String fontColor = "red_word";
    public String paperStyle = "bg_paper4";
    public String wordStr = "练练你帅气的签名吧";
    public BoxStyle boxStyle = BoxStyle.TianBox;
    /**
     * Has no default here, so it stays null until assigned.
     */
    public BoxColor boxColor;



    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("PaperData = {").append(fontFileName).append("  ").append(fontSize).append("  ");
        return sb.toString();
    }


    public String getFontLabel() {
        return FONT_FILE_LABELS.get(fontFileName);
    }


    /**
     * Sizes below 60 grow by 10 (FONT_SIZE_STEP / 2 in integer division) and sizes of 60 and above
     * grow by 20, so starting from 30 the sequence is 40, 50, 60, 80, 100. At or above
     * MAX_FONT_SIZE the size is returned unchanged.
     */
    public float increaseFontSize() {
        if ( fontSize < MAX_FONT_SIZE ) {
            if (fontSize >= 60f)
            {
                fontSize += FONT_SIZE_STEP;
            }
            else
            {
                fontSize += FONT_SIZE_STEP / 2;
            }
        }
        return fontSize;
    }

    /**
     * Mirror of increaseFontSize: sizes of 80 and above drop by 20 and smaller ones by 10, so
     * starting from 80 the sequence is 60, 50, 40, 30, retracing the steps up. At or below
     * MIN_FONT_SIZE nothing changes.
     */
    public float decreaseFontSize() {
        if ( fontSize > MIN_FONT_SIZE ) {
            if (fontSize >= 80f )
            {
                fontSize -= FONT_SIZE_STEP;
            }
            else
            {
                fontSize -= FONT_SIZE_STEP / 2;
            }
        }
        return fontSize;
    }

}
