package cn.veltazo.chinesehandcopy;

/**
 * 分类:字格颜色
 */

public enum BoxColor {
    /**
     * Matched case-insensitively by PaperView.getBoxColor. Other values give green.
     */
    GreenBox, // 绿色字框
    RedBox, // 红色字框
    BlackBox; // 黑色字框

}
