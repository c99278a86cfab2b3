/*
 * Reads the device's advertising id in one of two ways. getAdvertisingId asks the Play services
 * client library and returns "" on any failure. fetchAdIdInfo instead binds straight to a service
 * named by an intent, then waits on a one-slot queue until the connection callback supplies the
 * binder. It then makes two raw Binder transactions through a small proxy and unbinds on every
 * path. The blocking wait is why it must not run on the main thread.
 */
package com.up.ads.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.up.ads.config.HttpConstants;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class GoogleAdIdProvider {
    /**
     * Passes the binder from the connection callback to the waiting caller through a queue that
     * holds one element. Each instance serves a single bind.
     */
    private static final class AdServiceConnection implements ServiceConnection {
        boolean connected = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        public IBinder takeBinder() throws InterruptedException {
            // A second call throws, so one connection object cannot be waited on twice.
            if (connected) {
                throw new IllegalStateException();
            }
            connected = true;
            // Blocks with no timeout until onServiceConnected has put a binder, or until the
            // thread is interrupted.
            return binderQueue.take();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put blocks if a binder is already queued, as happens when the service connects
                // again before the first one is taken.
                binderQueue.put(service);
            } catch (InterruptedException ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Writes Binder parcels by hand: transaction code 1 returns the id string, and code 2 sends an
     * int flag and returns an int.
     */
    private static final class AdIdServiceProxy implements IInterface {
        private IBinder remote;

        public AdIdServiceProxy(IBinder binder) {
            remote = binder;
        }

        public String getId() throws RemoteException {
            Parcel dataIn = Parcel.obtain();
            Parcel dataOut = Parcel.obtain();
            try {
                dataIn.writeInterfaceToken(HttpConstants.ADID_INTERFACE_TOKEN);
                remote.transact(1, dataIn, dataOut, 0);
                // readException rethrows any exception the service wrote into the reply, before
                // the result is read.
                dataOut.readException();
                return dataOut.readString();
            } finally {
                // The finally block recycles both parcels even when transact or readException
                // throws.
                dataOut.recycle();
                dataIn.recycle();
            }
        }

        public boolean fetchLimitFlag(boolean useLimitAdTracking) throws RemoteException {
            Parcel dataIn = Parcel.obtain();
            Parcel dataOut = Parcel.obtain();
            try {
                dataIn.writeInterfaceToken(HttpConstants.ADID_INTERFACE_TOKEN);
                // true is sent as 1 and false as 0, and a nonzero reply int becomes true.
                dataIn.writeInt(!useLimitAdTracking ? 0 : 1);
                remote.transact(2, dataIn, dataOut, 0);
                dataOut.readException();
                return dataOut.readInt() != 0;
            } finally {
                dataOut.recycle();
                dataIn.recycle();
            }
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }

    /**
     * Holds the id together with the flag. Only the id has a getter here.
     */
    public static final class AdIdInfo {
        private final String adId;
        private final boolean limitAdTracking;

        AdIdInfo(String id, boolean isLimitAdTracking) {
            adId = id;
            limitAdTracking = isLimitAdTracking;
        }

        public String getId() {
            return adId;
        }
    }

    /**
     * Returns "" when the client call throws or yields null info. Otherwise it returns whatever
     * the info holds as its id.
     */
    public static String getAdvertisingId(Context context) {
        String adId = "";
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null) {
                adId = info.getId();
            }
        } catch (Throwable ignored) {
        }
        return adId;
    }

    public static AdIdInfo fetchAdIdInfo(Context context) throws IOException {
        // ServiceConnection callbacks arrive on the main thread, so waiting for the binder there
        // could never finish.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            // The result of this lookup is discarded and its failure ignored, so the bind is
            // attempted either way.
            context.getPackageManager().getPackageInfo(HttpConstants.PLAY_STORE_PACKAGE, 0);
        } catch (Throwable ignored) {
        }

        AdServiceConnection connection = new AdServiceConnection();
        Intent serviceIntent = new Intent(HttpConstants.ADID_SERVICE_ACTION);
        serviceIntent.setPackage(HttpConstants.ADID_SERVICE_PACKAGE);
        try {
            // When bindService returns false, no binder is awaited: the finally block runs and the
            // closing throw follows.
            if (context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
                AdIdServiceProxy proxy = new AdIdServiceProxy(connection.takeBinder());
                return new AdIdInfo(proxy.getId(), proxy.fetchLimitFlag(true));
            }
        } catch (Throwable e) {
            // Interruption, RemoteException and any other failure all end up as this IOException,
            // with no cause attached.
            throw new IOException("Google Play connection failed");
        } finally {
            // Unbinding happens on every path, including after a bind that returned false.
            context.unbindService(connection);
        }
        throw new IOException("Google Play connection failed");
    }
}
