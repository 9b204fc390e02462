package cn.veltazo.chinesehandcopy;

/**
 * 分类:字格
 */

public enum BoxStyle {
    /**
     * LineBox is drawn by drawLineBox and the others by drawBoxStyle. Blank draws nothing.
     */
    Blank,  //空白
    LineBox,//横线框
    KouBox, //口形拼音框
    TianBox, //田字格
    MiBox,  //米字格
}
