/*
 * ActiveAndroid model for the Fonts table, with one row per downloadable font identified by the
 * server's fontId. Its status moves through show, to download, downloading and downloaded. The
 * response handler fills the catalog fields, while status and isEnabled are local state that is
 * kept across list refreshes.
 */
package cn.veltazo.chinesehandcopy.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name="Fonts")
public class FontData extends Model {

    public static final int STATUS_SHOW = 0;
    public static final int STATUS_TO_DOWNLOAD = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_DOWNLOADED = 3;

    /**
     * These are also the JSON keys of the font list reply; each must be present as an array or the
     * whole parse fails.
     */
    public static final String[] FONT_CATALOG = {"KaiShu","XingShu","CaoShu"};


    @Column(name = "status")
    public int status = STATUS_SHOW;

    @Column(name = "isEnabled")
    public boolean isEnabled = true;

    @Column(name = "fontId")
    public int fontId;

    @Column(name = "buildVersion")
    public String buildVersion;

    @Column(name = "fontName")
    public String fontName;

    @Column(name = "fontFileName")
    public String fontFileName;

    @Column(name = "fontNameImageUrl")
    public String fontNameImageUrl;  //图片下载地址

    @Column(name = "fileSize")
    public double fileSize;

    @Column(name = "fontSourceUrl")
    public String fontSourceUrl;  //字体下载地址


    public boolean isBroken;

    public FontData(){
        super();
    }

    public FontData(int fid, String build, String name, String filename, String fontImageUrl, double fileSize, String url)
    {
        fontId = fid;
        buildVersion = build;
        fontName = name;
        fontFileName = filename;
        fontNameImageUrl = fontImageUrl;
        this.fileSize = fileSize;
        fontSourceUrl = url;
    }


    /**
     * Identity is the fontId alone, so two records with different names or versions still compare
     * equal; a null argument gives false.
     */
    public boolean isEqual(FontData b) {
        if (b == null) return false;
        return b.fontId == this.fontId;
    }


    /**
     * This check and isToDownload each test one exact status value, so a font that is downloading
     * is neither downloaded nor to-download.
     */
    public boolean isDownloaded()
    {
        return STATUS_DOWNLOADED == status;
    }


    public boolean isToDownload()
    {
        return STATUS_TO_DOWNLOAD == status;
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("fontData:").append(" ").append(" fontId=").append(fontId).append("  fontName=").append(fontName)
                .append(" fontFileName=").append(fontFileName).append(" status=").append(status).append("\n");

        return sb.toString();
    }


}
