/*
 * Plain holder of the update offer: its type, the new version name, HTML text to show, the file
 * size and the download url. Each field is "" until set, and each getter returns its field
 * unchanged.
 */
package brasaria.android.pay;

/**
 * The game update the server offers.
 */
public class Brasaria_UpdateInfo {

    public String updateType = "";
    public String newVersionName = "";
    public String htmlData = "";
    public String fileSize = "";
    public String updateUrl = "";

    public String getUpdateType() {
        return updateType;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public String getHtmlData() {
        return htmlData;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
