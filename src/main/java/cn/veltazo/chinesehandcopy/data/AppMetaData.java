/*
 * ActiveAndroid model for the AppMetaData table, holding the font list version, its download URL,
 * the last check date and a notification message parsed from the server's metadata reply.
 */
package cn.veltazo.chinesehandcopy.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name="AppMetaData")
public class AppMetaData extends Model
{

    public static final String KEY_FONT_LIST_VERSION = "DownloadableFontListVersion";
    public static final String KEY_NOTIFICATION_MESSAGE = "NotificationMessage";

    /**
     * Order matters: the response handler reads the sections in this order, so the notification
     * section is read last.
     */
    public static final String[] SECTION_KEYS = {KEY_FONT_LIST_VERSION, KEY_NOTIFICATION_MESSAGE};

    @Column(name = "buildCode")
    public String buildCode;

    @Column(name = "updateDate")
    public String updateDate;

    @Column(name = "fontListVersion")
    public String fontListVersion;

    @Column(name = "fontListUrl")
    public String fontListUrl;

    @Column(name = "fontListCheckDate")
    public String fontListCheckDate = "2005-05-12";

    @Column(name = "msg")
    public String message;

    @Column(name = "msgUpdateDate")
    public String messageUpdateDate;


//Creates a new instance of AppMeta
    public AppMetaData(){
        super();
    }

    /**
     * Leaves message and messageUpdateDate null and fontListCheckDate at its default.
     */
    public AppMetaData(String build, String version, String url, String date)
    {
        buildCode = build;
        updateDate = date;
        fontListUrl = url;
        fontListVersion = version;
    }



}
