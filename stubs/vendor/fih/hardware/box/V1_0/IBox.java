/*
 * Stand-in for the device's HIDL service vendor.fih.hardware.box@1.0::IBox (the black box HAL).
 * "REP:<owner>" answers the folder that holds the reports: the system property bbox.report.dir,
 * or, unset, a folder that does not exist here. With the system property bbox.hal.running set to
 * "false" the HAL is not running: getService() answers null.
 */
package vendor.fih.hardware.box.V1_0;

import android.os.RemoteException;

public interface IBox {

    String REPORT_DIR_PROPERTY = "bbox.report.dir";

    String RUNNING_PROPERTY = "bbox.hal.running";

    String BoxCMD(String cmd, int length) throws RemoteException;

    static IBox getService() throws RemoteException {
        if ("false".equals(System.getProperty(RUNNING_PROPERTY))) {
            return null;
        }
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
