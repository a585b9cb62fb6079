/*
 * Plain mutable holder for a shared page's title, text and url; each field stays null until set.
 */
package march.android.goodchef.bean;

/**
 * 分享内容: a web page share (title, text, url).
 */
public class ShareBean {

    private String title;
    private String text;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
