/*
 * Stand-in for the black box system service, another app on the device, which BBoxsBox binds
 * to: it keeps the service's running state, the task intervals and the listeners, calls the
 * listeners back, saves (copies) and deletes the report folder that IBox names. Uploading goes
 * to the maker's servers, which are not rebuilt: it only answers onDataUpload.
 */
package blackbox;

import android.os.RemoteException;

import com.melrolia.bboxsbox.IBBSCallback;
import com.melrolia.bboxsbox.IBBoxsBoxService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.stream.Stream;

import vendor.fih.hardware.box.V1_0.IBox;

public class BlackBoxService extends IBBoxsBoxService.Stub {

    /** The package and class the service is installed as. */
    public static final String PACKAGE_NAME = "blackbox";
    public static final String CLASS_NAME = "blackbox.BlackBoxService";
    public static final long DEFAULT_INTERVAL = 600000;

    private boolean mRunning = true;
    private final HashMap<String, Long> mIntervals = new HashMap<String, Long>();
    private final ArrayList<IBBSCallback> mListeners = new ArrayList<IBBSCallback>();

    private interface Call {
        void to(IBBSCallback listener) throws RemoteException;
    }

    private void notifyListeners(Call call) {
        for (IBBSCallback listener : new ArrayList<IBBSCallback>(mListeners)) {
            try {
                call.to(listener);
            } catch (RemoteException e) {
                mListeners.remove(listener);
            }
        }
    }

    private static Path reportFolder() throws RemoteException {
        return new File(IBox.getService().BoxCMD("REP:BBSAPP", 10)).toPath();
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public boolean startService() {
        mRunning = true;
        notifyListeners(IBBSCallback::onServcieStart);
        return true;
    }

    @Override
    public boolean stopService() {
        mRunning = false;
        notifyListeners(IBBSCallback::onServiceStop);
        return true;
    }

    @Override
    public boolean saveBBS(final String path) throws RemoteException {
        Path from = reportFolder();
        Path to = new File(path).toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            return false;
        }
        notifyListeners(listener -> listener.onDataSaved(path));
        return true;
    }

    @Override
    public void deleteBBS() throws RemoteException {
        Path folder = reportFolder();
        try (Stream<Path> files = Files.walk(folder)) {
            files.sorted(Comparator.reverseOrder()).filter(file -> !file.equals(folder))
                    .forEach(file -> file.toFile().delete());
        } catch (IOException e) {
            // nothing to delete
        }
    }

    @Override
    public void uploadData() {
        notifyListeners(IBBSCallback::onDataUpload);
    }

    @Override
    public void registerIBBSListener(IBBSCallback callback) {
        mListeners.add(callback);
    }

    @Override
    public void unRegisterIBBSListener(IBBSCallback callback) {
        for (IBBSCallback listener : new ArrayList<IBBSCallback>(mListeners)) {
            if (listener.asBinder() == callback.asBinder()) {
                mListeners.remove(listener);
            }
        }
    }

    @Override
    public long getTaskInterval(String task) {
        Long interval = mIntervals.get(task);
        return interval != null ? interval : DEFAULT_INTERVAL;
    }

    @Override
    public void setTaskInterval(final String task, final long interval) {
        mIntervals.put(task, interval);
        notifyListeners(listener -> listener.onIntervalChanged(task, interval));
    }
}
