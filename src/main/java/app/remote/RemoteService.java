/*
 * Marker interface for a binder-backed remote type that declares no methods of its own.
 */
package app.remote;

import android.os.IInterface;

public interface RemoteService extends IInterface {
}
