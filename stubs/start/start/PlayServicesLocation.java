// Stand-in for Google Play services' location (the device's part; this machine has no Play
// services): Robolectric shadows of play-services-location 17.0.0, registered by the start and by
// the tests that need a location (@Config(shadows = {...})). A GoogleApiClient built with
// LocationServices.API connects at once; FusedLocationApi gives the device's location as Android's
// LocationManager knows it (the start's `location LAT LNG`, a test's ShadowLocationManager
// simulateLocation) and passes its updates on to the app's listener; SettingsApi answers SUCCESS
// while the device's location is on. Answers come back a moment later on the main thread, as from
// Play services' process. Not part of the app.
package start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

public class PlayServicesLocation {

    /** The device's location service, whose location the start's `location` command sets. */
    private static LocationManager device() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Delivers on the main thread a moment later, as an answer from Play services' process. */
    private static void later(Runnable r) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return;
            }
            main.post(r);
        });
        t.setDaemon(true);
        t.start();
    }

    /** GoogleApiClient.Builder: a client for LocationServices.API is the stand-in's; any other is built as usual. */
    @Implements(value = GoogleApiClient.Builder.class, isInAndroidSdk = false)
    public static class Builder {
        @RealObject private GoogleApiClient.Builder real;
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();
        private boolean location;

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks c) {
            callbacks.add(c);
            return reflector(BuilderReflector.class, real).addConnectionCallbacks(c);
        }

        @Implementation
        protected GoogleApiClient.Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            location |= api == LocationServices.API;
            return reflector(BuilderReflector.class, real).addApi(api);
        }

        @Implementation
        protected GoogleApiClient build() {
            return location ? new Client(callbacks) : reflector(BuilderReflector.class, real).build();
        }
    }

    @ForType(GoogleApiClient.Builder.class)
    interface BuilderReflector {
        @Direct
        GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks c);

        @Direct
        GoogleApiClient.Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api);

        @Direct
        GoogleApiClient build();
    }

    /** A client of the device's location service: connects at once. */
    static class Client extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks;
        private boolean connected;

        Client(List<ConnectionCallbacks> callbacks) {
            this.callbacks = new ArrayList<>(callbacks);
        }

        @Override
        public void connect() {
            if (connected) {
                return;
            }
            connected = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
                    c.onConnected((Bundle) null);
                }
            });
        }

        @Override
        public ConnectionResult blockingConnect() {
            connect();
            return new ConnectionResult(ConnectionResult.SUCCESS);
        }

        @Override
        public ConnectionResult blockingConnect(long time, TimeUnit unit) {
            return blockingConnect();
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public void reconnect() {
            disconnect();
            connect();
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        /**
         * Always false: connect() marks the client connected at once, unlike Play services, where
         * a client counts as connecting until onConnected.
         */
        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            return connected && api == LocationServices.API;
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            return new ConnectionResult(connected ? ConnectionResult.SUCCESS : ConnectionResult.API_UNAVAILABLE);
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            reconnect();
            return new Answer<>(Status.RESULT_SUCCESS);
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks c) {
            return callbacks.contains(c);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.remove(c);
        }

        /**
         * The listener is dropped and never called, as this client never fails to connect.
         */
        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener l) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener l) {
            return false;
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener l) {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }

    /** LocationServices.FusedLocationApi (play-services-location 17.0.0's implementation class). */
    @Implements(className = "com.google.android.gms.internal.location.zzq", isInAndroidSdk = false)
    public static class Fused {
        @Implementation
        protected Location getLastLocation(GoogleApiClient client) {
            Location gps = device().getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : device().getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            // Only the GPS provider is asked, at the request's interval; the request's priority
            // and fastest interval are ignored, unlike Play services, which uses them to choose
            // its providers.
            device().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, new PassOn(listener), Looper.getMainLooper());
            return new Answer<>(Status.RESULT_SUCCESS);
        }

        @Implementation
        protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            device().removeUpdates(new PassOn(listener));
            return new Answer<>(Status.RESULT_SUCCESS);
        }
    }

    /** Passes the device's fixes on to one of the app's listeners; one for each, as Play services keeps them. */
    private static final class PassOn implements android.location.LocationListener {
        private final LocationListener to;

        PassOn(LocationListener to) {
            this.to = to;
        }

        @Override
        public void onLocationChanged(Location location) {
            to.onLocationChanged(location);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PassOn && ((PassOn) o).to == to;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(to);
        }
    }

    /** LocationServices.SettingsApi (play-services-location 17.0.0's implementation class). */
    @Implements(className = "com.google.android.gms.internal.location.zzbk", isInAndroidSdk = false)
    public static class Settings {
        @Implementation
        protected PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            return new Answer<>(new LocationSettingsResult(new Status(device().isLocationEnabled()
                    ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
        }
    }

    /** A result that Play services gives back: its callback runs on the main thread a moment later. */
    static class Answer<R extends Result> extends PendingResult<R> {
        private final R result;
        private boolean canceled;

        Answer(R result) {
            this.result = result;
        }

        @Override
        public R await() {
            return result;
        }

        /**
         * The timeout is ignored, since the result is there from the start.
         */
        @Override
        public R await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback) {
            later(() -> {
                if (!canceled) {
                    callback.onResult(result);
                }
            });
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
