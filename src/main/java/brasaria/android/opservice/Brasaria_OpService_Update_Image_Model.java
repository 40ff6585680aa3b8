/*
 * Process-wide holder that carries one upload request to Brasaria_OpService_Activity.
 * setUpdateImageInfo stores the target url, size and callback, and the activity then reads the url
 * and callback. The flag records whether the upload activity is open, and cleanUpdateImageModel
 * resets all four fields.
 */
package brasaria.android.opservice;

import brasaria.android.utils.jsbridge.CallBackFunction;

/**
 * The image upload a page asked for: where to, the size it gave, the page's callback, and whether
 * the upload activity is open.
 */
public class Brasaria_OpService_Update_Image_Model {

    private static Brasaria_OpService_Update_Image_Model mInstance;

    private String uploadUrl;
    private String fileSize;
    private CallBackFunction callback;
    private boolean opServiceActFlag = false;

    /**
     * Created on first call and kept for the life of the process, so every caller shares one
     * pending request.
     */
    public static Brasaria_OpService_Update_Image_Model getInstance() {
        if (mInstance == null) {
            mInstance = new Brasaria_OpService_Update_Image_Model();
        }
        return mInstance;
    }

    /**
     * Replaces the previous request's three values and leaves the open flag as it is.
     */
    public void setUpdateImageInfo(String uploadUrl, String fileSize, CallBackFunction callback) {
        this.uploadUrl = uploadUrl;
        this.fileSize = fileSize;
        this.callback = callback;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public CallBackFunction getCallback() {
        return callback;
    }

    public void setOpServiceActFlag(boolean flag) {
        opServiceActFlag = flag;
    }

    public boolean getOpServiceActFlag() {
        return opServiceActFlag;
    }

    /**
     * Unlike setUpdateImageInfo, this also resets the open flag.
     */
    public void cleanUpdateImageModel() {
        uploadUrl = null;
        fileSize = null;
        callback = null;
        opServiceActFlag = false;
    }
}
