/*
 * Unmarshals incoming Binder transactions and passes each one to the matching abstract
 * IMeasurementService method that a subclass implements. The constructor hands the interface
 * descriptor to zzbn. zza switches on the transaction code, reads that method's arguments from
 * data in a fixed order, calls the method, then writes a no-exception header and any return value
 * into reply. Codes with no case, such as 3 and 8, return false and leave reply untouched. Each
 * case must read its arguments in the same order the sender wrote them, or every later field is
 * misread.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzbn;
import com.google.android.gms.internal.measurement.zzbo;

import java.util.List;

public abstract class MeasurementServiceStub extends zzbn implements IMeasurementService {
    public MeasurementServiceStub() {
        // This descriptor string names the interface, and both ends of a transaction must use the
        // same one.
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    protected final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: {
                // Each Parcelable argument comes from zzbo.zza, given data and the type's CREATOR,
                // in the order it was written: here the event comes before appMetadata.
                zzaw event = (zzaw)zzbo.zza(data, zzaw.CREATOR);
                zzq appMetadata = (zzq)zzbo.zza(data, zzq.CREATOR);
                // In every case, zzbo.zzc runs after the last argument is read and before the
                // service method is called.
                zzbo.zzc(data);
                this.logEvent(event, appMetadata);
                // The no-exception header goes first because the reading side checks it before any
                // result; void calls write nothing after it.
                reply.writeNoException();
                break;
            }
            case 2: {
                zzlc userAttribute = (zzlc)zzbo.zza(data, zzlc.CREATOR);
                zzq appMetadata = (zzq)zzbo.zza(data, zzq.CREATOR);
                zzbo.zzc(data);
                this.setUserAttribute(userAttribute, appMetadata);
                reply.writeNoException();
                break;
            }
            case 4: {
                zzq appMetadata = (zzq)zzbo.zza(data, zzq.CREATOR);
                zzbo.zzc(data);
                this.themeData(appMetadata);
                reply.writeNoException();
                break;
            }
            case 5: {
                zzaw event = (zzaw)zzbo.zza(data, zzaw.CREATOR);
                // Plain strings are read straight from the parcel in order; what they mean is left
                // to this logEvent overload.
                String first = data.readString();
                String second = data.readString();
                zzbo.zzc(data);
                this.logEvent(event, first, second);
                reply.writeNoException();
                break;
            }
            case 6: {
                zzq appMetadata = (zzq)zzbo.zza(data, zzq.CREATOR);
                zzbo.zzc(data);
                this.registerApp(appMetadata);
                reply.writeNoException();
                break;
            }
            case 7: {
                zzq appMetadata = (zzq)zzbo.zza(data, zzq.CREATOR);
                // The boolean comes from zzbo.zzg and is read after appMetadata. Case 14 reads its
                // boolean before appMetadata, so the two orders are not interchangeable.
                boolean flag = zzbo.zzg(data);
                zzbo.zzc(data);
                List result = this.getUserAttributes(appMetadata, flag);
                reply.writeNoException();
                // The result list follows the header; writeTypedList expects Parcelable elements.
                reply.writeTypedList(result);
                break;
            }
            case 9: {
                zzaw event = (zzaw)zzbo.zza(data, zzaw.CREATOR);
                String first = data.readString();
                zzbo.zzc(data);
                // The returned bytes are written after the header with writeByteArray.
                byte[] bytes = this.getEventBytes(event, first);
                reply.writeNoException();
                reply.writeByteArray(bytes);
                break;
            }
            case 10: {
                // The long is read first, then three strings, matching recordEvent's parameter
                // order.
                long value = data.readLong();
                String first = data.readString();
                String second = data.readString();
                String third = data.readString();
                zzbo.zzc(data);
                this.recordEvent(value, first, second, third);
                reply.writeNoException();
                break;
            }
            case 11: {
                zzq appMetadata = (zzq)zzbo.zza(data, zzq.CREATOR);
                zzbo.zzc(data);
                String appInstanceId = this.getAppInstanceId(appMetadata);
                reply.writeNoException();
                // The string result is written after the header.
                reply.writeString(appInstanceId);
                break;
            }
            case 12: {
                zzac property = (zzac)zzbo.zza(data, zzac.CREATOR);
                zzq appMetadata = (zzq)zzbo.zza(data, zzq.CREATOR);
                zzbo.zzc(data);
                this.addConditionalUserProperty(property, appMetadata);
                reply.writeNoException();
                break;
            }
            case 13: {
                zzac property = (zzac)zzbo.zza(data, zzac.CREATOR);
                zzbo.zzc(data);
                // Unlike case 12, removal reads no app metadata.
                this.removeConditionalUserProperty(property);
                reply.writeNoException();
                break;
            }
            case 14: {
                String first = data.readString();
                String second = data.readString();
                boolean flag = zzbo.zzg(data);
                zzq appMetadata = (zzq)zzbo.zza(data, zzq.CREATOR);
                zzbo.zzc(data);
                // This uses the same method name as cases 7 and 15, but a different overload,
                // selected by the types of the arguments read here.
                List result = this.getUserAttributes(first, second, flag, appMetadata);
                reply.writeNoException();
                reply.writeTypedList(result);
                break;
            }
            case 15: {
                String first = data.readString();
                String second = data.readString();
                String third = data.readString();
                boolean flag = zzbo.zzg(data);
                zzbo.zzc(data);
                List result = this.getUserAttributes(first, second, third, flag);
                reply.writeNoException();
                reply.writeTypedList(result);
                break;
            }
            case 16: {
                String first = data.readString();
                String second = data.readString();
                zzq appMetadata = (zzq)zzbo.zza(data, zzq.CREATOR);
                zzbo.zzc(data);
                // Cases 16 and 17 differ only in whether the third argument is app metadata or a
                // third string.
                List result = this.getConditionalUserProperties(first, second, appMetadata);
                reply.writeNoException();
                reply.writeTypedList(result);
                break;
            }
            case 17: {
                String first = data.readString();
                String second = data.readString();
                String third = data.readString();
                zzbo.zzc(data);
                List result = this.getConditionalUserProperties(first, second, third);
                reply.writeNoException();
                reply.writeTypedList(result);
                break;
            }
            case 18: {
                zzq appMetadata = (zzq)zzbo.zza(data, zzq.CREATOR);
                zzbo.zzc(data);
                this.resetData(appMetadata);
                reply.writeNoException();
                break;
            }
            case 19: {
                // The consent Bundle is read as a Parcelable through Bundle.CREATOR, before
                // appMetadata.
                Bundle bundle = (Bundle)zzbo.zza(data, Bundle.CREATOR);
                zzq appMetadata = (zzq)zzbo.zza(data, zzq.CREATOR);
                zzbo.zzc(data);
                this.setConsent(bundle, appMetadata);
                reply.writeNoException();
                break;
            }
            case 20: {
                zzq appMetadata = (zzq)zzbo.zza(data, zzq.CREATOR);
                zzbo.zzc(data);
                this.initialize(appMetadata);
                reply.writeNoException();
                break;
            }
            default: {
                // Unknown codes return false without reading data or writing to reply.
                return false;
            }
        }
        return true;
    }
}
