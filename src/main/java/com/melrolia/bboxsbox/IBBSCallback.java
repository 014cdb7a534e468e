/*
 * Defines a Binder callback interface with five notifications: service start, service stop, data
 * saved with a report string, data upload, and interval change with a category and interval. Stub
 * is the receiving side; it reads each incoming transaction code and calls the matching abstract
 * method. Proxy is the calling side; it writes the interface token and arguments into a Parcel,
 * sends the transaction and waits for the reply. asInterface picks between the local object and a
 * Proxy, so callers use the same methods either way.
 */
package com.melrolia.bboxsbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBBSCallback extends IInterface {

	public static abstract class Stub extends Binder implements IBBSCallback {
		/**
		 * Written as the interface token by Proxy and checked by Stub, so both sides must use this
		 * exact string.
		 */
		private static final String DESCRIPTOR = "com.melrolia.bboxsbox.IBBSCallback";

		/**
		 * Proxy sends these codes and onTransact dispatches on them, so each number must stay
		 * paired with the same method on both sides.
		 */
		static final int TRANSACTION_ON_SERVCIE_START = 1;
		static final int TRANSACTION_ON_SERVICE_STOP = 2;
		static final int TRANSACTION_ON_DATA_SAVED = 3;
		static final int TRANSACTION_ON_DATA_UPLOAD = 4;
		static final int TRANSACTION_ON_INTERVAL_CHANGED = 5;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * When the binder belongs to this process, queryLocalInterface returns the Stub itself and
		 * calls go straight to it; otherwise a Proxy wraps the remote binder.
		 */
		public static IBBSCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder
					.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IBBSCallback) {
				return (IBBSCallback) iin;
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
			// Answers the framework's descriptor query without an interface token check.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_ON_SERVCIE_START: {
				// Rejects the call unless the Parcel starts with the token Proxy wrote via
				// writeInterfaceToken.
				data.enforceInterface(DESCRIPTOR);
				this.onServcieStart();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_ON_SERVICE_STOP: {
				data.enforceInterface(DESCRIPTOR);
				this.onServiceStop();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_ON_DATA_SAVED: {
				data.enforceInterface(DESCRIPTOR);
				String report = data.readString();
				this.onDataSaved(report);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_ON_DATA_UPLOAD: {
				data.enforceInterface(DESCRIPTOR);
				this.onDataUpload();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_ON_INTERVAL_CHANGED: {
				data.enforceInterface(DESCRIPTOR);
				// Arguments are read in the order Proxy wrote them, string before long; changing
				// either side alone would misread the Parcel.
				String category = data.readString();
				long interval = data.readLong();
				this.onIntervalChanged(category, interval);
				reply.writeNoException();
				return true;
			}
			default:
				// Unknown codes go to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IBBSCallback {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public void onServcieStart() throws RemoteException {
				// Both Parcels come from the shared pool and are recycled in finally, even when
				// transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes this a blocking call that returns only after the receiver's
					// onTransact has finished.
					this.mRemote.transact(TRANSACTION_ON_SERVCIE_START, data,
							reply, 0);
					// Rethrows on this side any exception the receiver recorded in the reply, or
					// returns normally after writeNoException.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onServiceStop() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(TRANSACTION_ON_SERVICE_STOP, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onDataSaved(String report) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(report);
					this.mRemote.transact(TRANSACTION_ON_DATA_SAVED, data,
							reply, 0);
					reply.readException();

				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public void onDataUpload() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(TRANSACTION_ON_DATA_UPLOAD, data,
							reply, 0);
					reply.readException();

				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public void onIntervalChanged(String category, long interval)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(category);
					// Must match the order in which onTransact reads these values.
					data.writeLong(interval);
					this.mRemote.transact(TRANSACTION_ON_INTERVAL_CHANGED,
							data, reply, 0);
					reply.readException();

				} finally {
					reply.recycle();
					data.recycle();
				}

			}
		}
	}

	/**
	 * Methods each implementation of Stub supplies; through a Proxy each call waits for the remote
	 * side and can throw RemoteException.
	 */
	public void onServcieStart() throws RemoteException;

	public void onServiceStop() throws RemoteException;

	public void onDataSaved(String report) throws RemoteException;

	public void onDataUpload() throws RemoteException;

	public void onIntervalChanged(String category, long interval)
			throws RemoteException;

}
