/*
 * Stand-in for the Google Play Store in-app billing service interface (Play Billing AIDL v3,
 * com.android.vending.billing.IInAppBillingService), which no registry serves. Only the members
 * the SDK calls. Stub.asInterface joins only a service running in this process (a test's own
 * stand-in); the store's remote binder is not understood, so with the real store every call fails
 * as a remote error, billing reads as unsupported and nothing is ever bought.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return (IInAppBillingService) java.lang.reflect.Proxy.newProxyInstance(
                    IInAppBillingService.class.getClassLoader(), new Class<?>[] {IInAppBillingService.class},
                    (proxy, method, args) -> {
                        throw new RemoteException("remote billing service not understood: " + method.getName());
                    });
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
