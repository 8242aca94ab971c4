/*
 * Declares the three device.php calls, bind, check and unbind, as asynchronous methods that take a
 * continuation and produce a DeviceResponse. DeviceApiFactory.create() builds an implementation
 * from StringTable's main value, the shared client and a converter, and then asks the builder
 * for a DeviceApi.class instance. The DeviceApiDefaults helpers fill in the "action" value when a
 * caller leaves it out, so each method sends its matching action name unless one is given.
 */
package app.account;

import com.torverex.network.DeviceBindRequest;
import com.torverex.network.DeviceResponse;
import com.torverex.network.DeviceUnbindRequest;

import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DeviceApi {

    @NotNull
    public static final DeviceApiFactory factory = DeviceApiFactory.instance;

    public static final class DeviceApiFactory {
        static final DeviceApiFactory instance = new DeviceApiFactory();

        private DeviceApiFactory() {
        }

        @NotNull
        public final DeviceApi create() {
            // A new client is built on every call; callers that want reuse must keep the result.
            return new retrofit2.Retrofit.Builder().baseUrl(StringTable.shared.getMainValue()).client(ClientProvider.INSTANCE.getClient()).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build().create(DeviceApi.class);
        }
    }

    public static abstract class DeviceApiDefaults {
        /**
         * Bit 1 of mask means action was omitted and becomes "bind"; a non-null marker always
         * throws.
         */
        public static Object bindDefault$default(DeviceApi api, String action, DeviceBindRequest deviceBindRequest, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: bind");
            }
            if ((mask & 1) != 0) {
                action = "bind";
            }
            return api.bindDevice(action, deviceBindRequest, continuation);
        }

        /**
         * Same rule as bindDefault$default, with "check" as the default action.
         */
        public static Object checkDefault$default(DeviceApi api, String action, DeviceBindRequest deviceBindRequest, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: check");
            }
            if ((mask & 1) != 0) {
                action = "check";
            }
            return api.checkDevice(action, deviceBindRequest, continuation);
        }

        /**
         * Same rule again, with "unbind" as the default action, and it uses the unbind request
         * body.
         */
        public static Object unbindDefault$default(DeviceApi api, String action, DeviceUnbindRequest deviceUnbindRequest, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unbind");
            }
            if ((mask & 1) != 0) {
                action = "unbind";
            }
            return api.unbindDevice(action, deviceUnbindRequest, continuation);
        }
    }

    /**
     * All three methods share device.php; only the "action" value and the request body type tell
     * them apart.
     */
    @retrofit2.http.POST("device.php")
    @Nullable
    Object bindDevice(@retrofit2.http.Query("action") @NotNull String action, @retrofit2.http.Body @NotNull DeviceBindRequest deviceBindRequest, @NotNull Continuation<? super DeviceResponse> continuation);

    @retrofit2.http.POST("device.php")
    @Nullable
    Object checkDevice(@retrofit2.http.Query("action") @NotNull String action, @retrofit2.http.Body @NotNull DeviceBindRequest deviceBindRequest, @NotNull Continuation<? super DeviceResponse> continuation);

    @retrofit2.http.POST("device.php")
    @Nullable
    Object unbindDevice(@retrofit2.http.Query("action") @NotNull String action, @retrofit2.http.Body @NotNull DeviceUnbindRequest deviceUnbindRequest, @NotNull Continuation<? super DeviceResponse> continuation);
}
