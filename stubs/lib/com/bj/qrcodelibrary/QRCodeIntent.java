// Stand-in for com.bj.qrcodelibrary.QRCodeIntent (a camera QR-code scanner library, served by no
// registry), written from the app's callers: the Intent extra names of CaptureActivity.
package com.bj.qrcodelibrary;

public final class QRCodeIntent {
    /** Result extra (String): the scanned code. */
    public static final String SCAN_RESULT = "SCAN_RESULT";
    /** Request extra (boolean): return the code as the activity result. */
    public static final String SET_RESULT = "SET_RESULT";
    /** Request extras (int, dp): size of the scan frame. */
    public static final String FRAME_WIDTH = "FRAME_WIDTH";
    public static final String FRAME_HEIGHT = "FRAME_HEIGHT";

    private QRCodeIntent() {
    }
}
