/*
 * Plain holder for a poem's title, author, dynasty and text, with a method that lays the text out
 * one clause per line for display.
 */
package cn.veltazo.chinesehandcopy.data;

public class PoemData {

    private String title;
    private String author;
    private String dynasty;
    private String content;

    public PoemData(){
    }

    public PoemData(String title, String author, String dynasty, String content){
        this.title = title;
        this.author = author;
        this.dynasty = dynasty;
        this.content = content;
    }


    /**
     * Removes existing line breaks, then turns each full-width comma, full stop and question mark
     * into a newline. For example, title "静夜思" with text "床前明月光，疑是地上霜。" gives
     * "静夜思\n床前明月光\n疑是地上霜\n". content must be non-null.
     */
    public String toDisplayText()
    {
        String text = content.replaceAll("\r", "");
        text = text.replaceAll("\n", "");
        text = text.replace("，", "\n");
        text = text.replace("。", "\n");
        text = text.replace("？", "\n");

        return title + "\n" + text;
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<<" + title + ">> ").append(author).append(" ").append(dynasty).append("  ").append(content);
        return sb.toString();
    }





    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDynasty() {
        return dynasty;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
