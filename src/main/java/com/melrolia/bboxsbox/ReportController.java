/*
 * Collects diagnostic reports from the IBox black-box HAL and passes them to registered listeners.
 * updateReport asks the service for a report folder path and broadcasts it. IntentReceiver queues
 * a ReportRunnable on a dedicated HandlerThread, which builds one Report per folder entry through
 * ReportFactory. Progress and failures return as numbered messages to mHandler, which calls each
 * listener on the thread its Looper belongs to. The report list is shared between the worker and
 * readers under the controller's monitor, and mDirty defers sorting until the next read.
 */
package com.melrolia.bboxsbox;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;

import com.melrolia.bboxsbox.report.Report;
import com.melrolia.bboxsbox.report.ReportGeneric;
import com.melrolia.bboxsbox.report.ReportType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vendor.fih.hardware.box.V1_0.IBox;

public class ReportController{
	
	/** Only a sender holding it (this app, or the system) may hand over a report folder. */
	static final String REPORT_PERMISSION = "com.melrolia.bboxsbox.permission.REPORT_DONE";
	
	/**
	 * Filled by the worker thread and read by getReport and getReportList; every access happens
	 * under the controller's monitor.
	 */
	private ArrayList<Report<Report.ReportRecord>> mReportList;
	/**
	 * Set when the worker appends a report, so the list is sorted once on the next read rather
	 * than after each add.
	 */
	private boolean mDirty = false;
	private Context mContext;		
	/**
	 * Created by the first addOnReportUpdateListener call; while it is null or empty, updateReport
	 * and both receivers return without doing anything.
	 */
	private ArrayList<OnReportUpdateListener> mReportUpdateListenerList;
	/**
	 * Written by the caller's thread, the worker thread and the timeout callback, hence volatile;
	 * it keeps a second update from starting while one runs.
	 */
	private volatile boolean mUpdating = false;
	/**
	 * Both receivers use the same class, one per action, and each is registered with
	 * REPORT_PERMISSION required of the sender.
	 */
	private IntentReceiver mIntentReceiver;
	private IntentReceiver mApIntentReceiver;
	
	private Handler mReportHandler;
	private HandlerThread mReportThread;
	
	/**
	 * The no-argument constructor binds to the Looper of the thread creating the controller, so
	 * listener callbacks run there. Codes: 0 scan begins, 1 one report starts parsing, 2 one
	 * report kept, 3 scan done, 4 list cleared, 5 failure with a String reason in obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages arriving before any listener was added are dropped.
			if(mReportUpdateListenerList == null){
				return;
			}
			switch(msg.what){
			case 0:
				for(OnReportUpdateListener listener:mReportUpdateListenerList){
                        listener.onStartUpdateReports();
                    
				}
				break;
			case 1:
				for(OnReportUpdateListener listener:mReportUpdateListenerList){
                        listener.onReportUpdateStarted((Report<Report.ReportRecord>)msg.obj);
                    
				}
				break;
			case 2:
				for(OnReportUpdateListener listener:mReportUpdateListenerList){
					listener.onReportUpdateFinished((Report<Report.ReportRecord>)msg.obj);
				}
				break;
			case 3:
				for(OnReportUpdateListener listener:mReportUpdateListenerList){
                        listener.onFinishUpdateReports();
                    
				}
				break;
			case 4:
				for(OnReportUpdateListener listener:mReportUpdateListenerList){
					listener.onReportClear();
				}
				break;
			case 5:
				for(OnReportUpdateListener listener:mReportUpdateListenerList){
					listener.onReportUpdateFailed((String)msg.obj);
				}
				break;
			}
		}
	};
	
	public interface OnReportUpdateListener{
		public void onReportUpdateStarted(Report<Report.ReportRecord> report);
		public void onReportUpdateFinished(Report<Report.ReportRecord> report);
		public void onStartUpdateReports();
		public void onFinishUpdateReports();
		public void onReportClear();
		public void onReportUpdateFailed(String reason);
	}
	
	ReportController(Context context){
		mContext = context.getApplicationContext();
		mReportList = new ArrayList<Report<Report.ReportRecord>>();
		
		IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("melrolia.BBSYS.REPDONE");
		
		mIntentReceiver = new IntentReceiver();
		mContext.registerReceiver(mIntentReceiver, myFilter, REPORT_PERMISSION, null);
        
        IntentFilter apFilter = new IntentFilter();
        apFilter.addAction("melrolia.BBOXAP.REPDONE");
        
        mApIntentReceiver = new IntentReceiver();
        mContext.registerReceiver(mApIntentReceiver, apFilter, REPORT_PERMISSION, null);
		
		mReportThread = new HandlerThread("ReportThread");
        mReportThread.start();
        
        // getLooper waits until the started thread has its Looper ready, so the thread must be
        // started first.
        mReportHandler = new Handler(mReportThread.getLooper());
	}
	
	
    /**
     * Returns the service reply, or null when the service lookup yields null or BoxCMD throws
     * RemoteException, which is printed here instead of reaching the caller.
     */
    public String client(String buf, int nBufLen) throws RemoteException{
		String strRes = null;
		try{
			IBox server = IBox.getService();
			if (server != null) {
				strRes = server.BoxCMD(buf, nBufLen);
			}
		}
		catch (RemoteException e) {
			System.out.println("\nServer ERROR: " + e);
		}
		return strRes;
	}
	
	
	public void addOnReportUpdateListener(OnReportUpdateListener listener){
		if(mReportUpdateListenerList == null){
			mReportUpdateListenerList = new ArrayList<OnReportUpdateListener>();
		}
		
		mReportUpdateListenerList.add(listener);
	}
	
	public void removeOnReportUpdateListener(OnReportUpdateListener listener){
		mReportUpdateListenerList.remove(listener);
	}
	
	/**
	 * Returns at once with no callback if an update is already running or nobody is listening.
	 */
	public void updateReport() {
        if (!mUpdating && mReportUpdateListenerList != null
                && mReportUpdateListenerList.size() > 0) {
            mUpdating = true;
        } else {
            return;
        }

        // Armed before the HAL call, so an update whose worker never gets past the folder checks
        // still ends after 10 seconds.
        mHandler.postDelayed(mTimeoutCallback, 10000);
        
        try{
			// The reply is used as the folder path that the worker later scans.
			String strRes = client("REP:BBSAPP", "REP:BBSAPP".length());
			if (strRes == null) {
				mUpdating = false;
				mHandler.removeCallbacks(mTimeoutCallback);
				mHandler.obtainMessage(5, "Black box not available").sendToTarget();
				return;
			}
			
	        // The path travels by broadcast; mApIntentReceiver matches this action, and owner
	        // BBSAPP marks it as this controller's request.
	        Intent intent = new Intent("melrolia.BBOXAP.REPDONE");
	        intent.putExtra("owner", "BBSAPP");
	        intent.putExtra("RP", strRes);
	        mContext.sendBroadcast(intent);
		}catch (RemoteException e) {
			System.out.println("\nbox hidl Server ERROR: " + e);
		}       
    }
	
	/**
	 * A worker run still in progress may refill the list after this.
	 */
	public synchronized void clear(){
		mReportList.clear();
		mHandler.obtainMessage(4).sendToTarget();
	}
	
	/**
	 * Returns the first report of that type in sorted order, or null; sorting uses Report's
	 * natural ordering.
	 */
	public synchronized Report<Report.ReportRecord> getReport(ReportType type){
		if(mDirty){
			Collections.sort(mReportList);
			mDirty = false;
		}
		for(Report<Report.ReportRecord> report:mReportList){
			if(report.getType().equals(type)){
				return report;
			}
		}
		
		return null;		
	}
	
	public synchronized List<Report<Report.ReportRecord>> getReportList(List<ReportType> typeList){
		if(mDirty){
			Collections.sort(mReportList);
			mDirty = false;
		}
		if(typeList == null){
			// A shallow copy, so callers iterate without the lock while the worker changes the
			// original; the Report objects are still shared.
			return  (ArrayList<Report<Report.ReportRecord>>) mReportList.clone();
		}else{			
			// Keeps the sorted order; a type listed twice in typeList still yields each report
			// once.
			List<Report<Report.ReportRecord>> filterList = new ArrayList<Report<Report.ReportRecord>>();
			for(Report<Report.ReportRecord> report:mReportList){
				if(typeList.contains(report.getType())){
					filterList.add(report);
				}
			}
			return filterList;
		}		
	}
	
	private class IntentReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
              if ((action.equals("melrolia.BBOXAP.REPDONE")) || (action.equals("melrolia.BBSYS.REPDONE"))) {
                String owner = intent.getStringExtra("owner");
                // Broadcasts from other owners are ignored.
                if(owner == null)
		          return;
                else{
                    if(!owner.equals("BBSAPP"))
	                  return;
	            }	
                if (mReportUpdateListenerList == null
                        || mReportUpdateListenerList.size() <= 0) {
                    return;
                }
                
                String reportPath = intent.getStringExtra("RP");
                // Only queues the scan, so onReceive returns quickly.
                mReportHandler.post(new ReportRunnable(reportPath));
            }
        }
    }
	
	public static class ReportFactory{
		private ReportFactory(Context context){			
		}
		
		public static Report<Report.ReportRecord> createReport(Context context, String fileName){
			Report<Report.ReportRecord> report = null;
			ReportType type = ReportType.getReportType(fileName);
			if(type != null){
				ReportType.ReportConfig config = type.getConfig();
				// Display 4 means no report is built; for unrecognised names, REPORT_UNKNOWN with
				// display 3 yields a ReportGeneric.
				if(config.display == 4){
					return null;
				}
				
				Class<?> clazz = config.reportClass;								
				
				// Instantiate the report class through a (Context) or (Context, ReportType) constructor
				try {
					// All declared constructors are tried, so if both shapes exist the later one
					// in the returned order wins; a reflective exception leaves report as it was,
					// null if none succeeded.
					Constructor<?>[] constructors = clazz.getDeclaredConstructors();
					for (Constructor<?> constructor : constructors) {
						Class<?>[] argsType = constructor.getParameterTypes();
						if(argsType.length == 1 && argsType[0] == Context.class){
							report = (Report<Report.ReportRecord>) constructor.newInstance(context);
						}else if(argsType.length == 2 && argsType[0] == Context.class && argsType[1] == ReportType.class){
							report = (Report<Report.ReportRecord>) constructor.newInstance(context, type);
						}
					}
				} catch (IllegalArgumentException e) {
				} catch (InstantiationException e) {
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				}							
				
			}else{
				if(ReportType.REPORT_UNKNOWN.getConfig().display == 3){
					report = new ReportGeneric(context, ReportType.REPORT_UNKNOWN);
				}
			}
			return report;
		}
	}
	
	private class ReportRunnable implements Runnable{

		String mLogPath;
		
		ReportRunnable(String logPath){
			mLogPath = logPath;
		}
		
		/**
		 * stderr is read to its end before waitFor; an IOException propagates out of run as a
		 * RuntimeException, and an interrupt is re-flagged on the thread.
		 */
		protected void changeOwn(String path) {
	        try {
	            Process process = Runtime.getRuntime().exec(
	                    new String[] { "chown",
	                            "system:media_rw", path });
	            while (process.getErrorStream().read() != -1) {
	                // drained, so that it never waits on a full pipe
	            }
	            process.waitFor();
	            process.destroy();
	        } catch (IOException e) {
	            throw new RuntimeException(e);
	        } catch (InterruptedException e) {
	            Thread.currentThread().interrupt();
	        }
	    }
		
		/**
		 * Runs a recursive chmod in the same way; run calls it before checking whether the folder
		 * is readable.
		 */
		protected void changeRWX(String path) {
	        try {
	            Process process = Runtime.getRuntime().exec(
	                    new String[] { "chmod", "777", "-R", path });
	            while (process.getErrorStream().read() != -1) {
	                // drained, so that it never waits on a full pipe
	            }
	            process.waitFor();
	            process.destroy();
	        } catch (IOException e) {
	            throw new RuntimeException(e);
	        } catch (InterruptedException e) {
	            Thread.currentThread().interrupt();
	        }
	    }
		
		/**
		 * Listeners get 0, then 1 and 2 for each kept report, then 3; the timeout is cancelled
		 * only once the folder is confirmed readable.
		 */
		public void run(){

			File dirFile = new File(mLogPath);
			changeRWX(mLogPath);
            changeOwn(mLogPath);
			if(!dirFile.exists() || !dirFile.isDirectory() || !dirFile.canRead()){
				mUpdating = false;
				mHandler.removeCallbacks(mTimeoutCallback);
				mHandler.obtainMessage(5, mLogPath+" not found or cannot be read").sendToTarget();
				return;
			}
			
			mHandler.removeCallbacks(mTimeoutCallback);
			
			String[] logDirs = dirFile.list();
			if(logDirs == null){
				return;
			}
			
			// The old list is dropped only after the folder checks pass, so a failed update keeps
			// the previous reports.
			synchronized (ReportController.this) {
				mReportList.clear();
			}
			mHandler.obtainMessage(0).sendToTarget();
			
			for(int i=0;i<logDirs.length;i++){
				String fileName = logDirs[i];
				Report<Report.ReportRecord> report = ReportFactory.createReport(mContext, fileName);
				if(report != null){
					// For folder /x and entry y this gives /x/y, which report.update reads.
					String reportPath = dirFile+File.separator+fileName;
					mHandler.obtainMessage(1, report).sendToTarget();
					ReportType.ReportConfig config = report.getType().getConfig();
					report.clearRecords();
					report.update(reportPath);
					
					// A report is kept unless its display mode is 4 and parsing found no records.
					if(config.display != 4 || !report.isEmpty()){
						synchronized (ReportController.this) {
							mReportList.add(report);
							mDirty = true;
						}
						mHandler.obtainMessage(2, report).sendToTarget();
					}								
				}
			}	
			// Cleared before code 3 so a listener reacting to it can start another update.
			mUpdating = false;
			mHandler.obtainMessage(3).sendToTarget();
		}
		
	}
	
	/**
	 * Runs on mHandler's thread 10 seconds after updateReport unless cancelled; it reports failure
	 * but does not stop a worker run already under way.
	 */
	private Runnable mTimeoutCallback = new Runnable(){
		public void run(){
			mUpdating = false;
			mHandler.obtainMessage(5, "Update timeout").sendToTarget();
		}
	};
}
