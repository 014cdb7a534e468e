/*
 * Stand-in for the device's HIDL service vendor.fih.hardware.box@1.0::IBox (the black box HAL).
 * "REP:<owner>" answers the folder that holds the reports: the system property bbox.report.dir,
 * or, unset, a folder that does not exist here.
 */
package vendor.fih.hardware.box.V1_0;

import android.os.RemoteException;

public interface IBox {

    String REPORT_DIR_PROPERTY = "bbox.report.dir";

    String BoxCMD(String cmd, int length) throws RemoteException;

    static IBox getService() throws RemoteException {
        return new IBox() {
            @Override
            public String BoxCMD(String cmd, int length) {
                if (cmd.substring(0, length).startsWith("REP:")) {
                    return System.getProperty(REPORT_DIR_PROPERTY, "/data/vendor/box/report");
                }
                return null;
            }
        };
    }
}
