/*
 * Carries ten service calls over Android Binder between processes. A client gets its object from
 * Stub.asInterface: in the same process that is the Stub itself, otherwise a Proxy that packs each
 * call into a Parcel (interface token, then arguments in order) and sends it under a transaction
 * code. On the serving side Stub.onTransact checks the token, reads the arguments in the same
 * order, calls the abstract method the service implements, and writes an exception header followed
 * by any result. Proxy and onTransact must agree on code, argument order and result type for every
 * call.
 */
package com.melrolia.bboxsbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The calls of the black box system service, carried across a Binder.
 */
public interface IBBoxsBoxService extends IInterface {

	public static abstract class Stub extends Binder implements IBBoxsBoxService {
		/**
		 * Token that every Proxy writes first and onTransact checks; a peer built with a different
		 * string is refused.
		 */
		private static final String DESCRIPTOR = "com.melrolia.bboxsbox.IBBoxsBoxService";
		/**
		 * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION; both sides use these
		 * numbers, so renumbering breaks a peer built against the old ones.
		 */
		static final int TRANSACTION_IS_RUNNING = 1;
		static final int TRANSACTION_START_SERVICE = 2;
		static final int TRANSACTION_STOP_SERVICE = 3;
		static final int TRANSACTION_SAVE_BBS = 4;
		static final int TRANSACTION_DELETE_BBS = 5;
		static final int TRANSACTION_UPLOAD_DATA = 6;
		static final int TRANSACTION_REGISTER_IBBSLISTENER = 7;
		static final int TRANSACTION_UN_REGISTER_IBBSLISTENER = 8;
		static final int TRANSACTION_GET_TASK_INTERVAL = 9;
		static final int TRANSACTION_SET_TASK_INTERVAL = 10;

		public Stub() {
			// Registering this object under the descriptor is what lets queryLocalInterface find
			// it, so callers in this process skip the Parcel round trip.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IBBoxsBoxService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder
					.queryLocalInterface(DESCRIPTOR);
			// A local object that is an IBBoxsBoxService is used directly; any other binder,
			// including one from another process, is wrapped in a new Proxy.
			if (iin != null && iin instanceof IBBoxsBoxService) {
				return (IBBoxsBoxService) iin;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the system's descriptor query without a token check, as that query carries
			// no token.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_IS_RUNNING: {
				// enforceInterface throws a SecurityException when the token in the Parcel does
				// not equal DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.isRunning();
				// The header goes before the result, because the Proxy calls readException before
				// reading any value.
				reply.writeNoException();
				// A boolean travels as an int, 1 for true and 0 for false.
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_START_SERVICE: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.startService();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_STOP_SERVICE: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.stopService();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_SAVE_BBS: {
				data.enforceInterface(DESCRIPTOR);
				String path = data.readString();
				boolean result = this.saveBBS(path);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_DELETE_BBS: {
				data.enforceInterface(DESCRIPTOR);
				this.deleteBBS();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_UPLOAD_DATA: {
				data.enforceInterface(DESCRIPTOR);
				this.uploadData();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_REGISTER_IBBSLISTENER: {
				data.enforceInterface(DESCRIPTOR);
				// The binder read here is the caller's callback; asInterface turns it into the
				// callback object itself when it lives in this process, a proxy to it otherwise,
				// and null when none was sent.
				IBBSCallback callback = IBBSCallback.Stub.asInterface(data.readStrongBinder());
				this.registerIBBSListener(callback);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_UN_REGISTER_IBBSLISTENER: {
				data.enforceInterface(DESCRIPTOR);
				IBBSCallback callback = IBBSCallback.Stub.asInterface(data.readStrongBinder());
				this.unRegisterIBBSListener(callback);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_GET_TASK_INTERVAL: {
				data.enforceInterface(DESCRIPTOR);
				String task = data.readString();
				long result = this.getTaskInterval(task);
				reply.writeNoException();
				reply.writeLong(result);
				return true;
			}
			case TRANSACTION_SET_TASK_INTERVAL: {
				data.enforceInterface(DESCRIPTOR);
				String task = data.readString();
				// Read in the order the Proxy writes them: the task string, then the long.
				long interval = data.readLong();
				this.setTaskInterval(task, interval);
				reply.writeNoException();
				return true;
			}
			default:
				// Any other code goes to Binder's own handling, which returns false for codes it
				// does not know.
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IBBoxsBoxService {

			/**
			 * The binder of the serving side; every call goes through its transact.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public boolean isRunning() throws RemoteException {
				// Parcels come from a pool and are recycled in finally, so they return to it even
				// when transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flag 0 makes the call wait until the other side has written its reply.
					this.mRemote.transact(TRANSACTION_IS_RUNNING, data, reply, 0);
					// Rethrows an exception that the serving side wrote into the reply header in
					// place of a result.
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean startService() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(TRANSACTION_START_SERVICE, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean stopService() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(TRANSACTION_STOP_SERVICE, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean saveBBS(String path) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(path);
					this.mRemote.transact(TRANSACTION_SAVE_BBS, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void deleteBBS() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(TRANSACTION_DELETE_BBS, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void uploadData() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(TRANSACTION_UPLOAD_DATA, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerIBBSListener(IBBSCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null callback goes over as a null binder, which the Stub turns back into
					// null.
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					this.mRemote.transact(TRANSACTION_REGISTER_IBBSLISTENER, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unRegisterIBBSListener(IBBSCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					this.mRemote.transact(TRANSACTION_UN_REGISTER_IBBSLISTENER, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long getTaskInterval(String task) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(task);
					this.mRemote.transact(TRANSACTION_GET_TASK_INTERVAL, data, reply, 0);
					reply.readException();
					// The long the Stub wrote after its exception header.
					return reply.readLong();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setTaskInterval(String task, long interval) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(task);
					data.writeLong(interval);
					this.mRemote.transact(TRANSACTION_SET_TASK_INTERVAL, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	/**
	 * Each method below is one transaction; a void call still waits for the reply and checks its
	 * header.
	 */
	public boolean isRunning() throws RemoteException;

	public boolean startService() throws RemoteException;

	public boolean stopService() throws RemoteException;

	public boolean saveBBS(String path) throws RemoteException;

	public void deleteBBS() throws RemoteException;

	public void uploadData() throws RemoteException;

	public void registerIBBSListener(IBBSCallback callback) throws RemoteException;

	public void unRegisterIBBSListener(IBBSCallback callback) throws RemoteException;

	public long getTaskInterval(String task) throws RemoteException;

	public void setTaskInterval(String task, long interval) throws RemoteException;

}
