// Stand-in for model.UpdateConfig (UpdateAppUtils, served by no registry), written from the app's
// callers: how update.UpdateAppUtils shows a download.
package model;

public class UpdateConfig {
    private int notifyImgRes;
    private boolean alwaysShowDownLoadDialog;
    private boolean showNotification = true;

    /** Small icon of the download notification (0: the system's download icon). */
    public void setNotifyImgRes(int resId) {
        notifyImgRes = resId;
    }

    public int getNotifyImgRes() {
        return notifyImgRes;
    }

    /** Show a progress dialog while the download runs. */
    public void setAlwaysShowDownLoadDialog(boolean show) {
        alwaysShowDownLoadDialog = show;
    }

    public boolean isAlwaysShowDownLoadDialog() {
        return alwaysShowDownLoadDialog;
    }

    /** Show the progress and the end of the download as a notification (else as toasts). */
    public void setShowNotification(boolean show) {
        showNotification = show;
    }

    public boolean isShowNotification() {
        return showNotification;
    }
}
