/*
 * Prepares and drives the GwLive live-streaming library for the signed-in session. Initialization
 * reads the API base and P2P keys from SessionState and is skipped when the same combination was
 * already applied. openChannel and resolveVod both run it before calling into GwLive, and shutdown
 * clears the recorded combination so GwLive is set up again later. The static activeKey is the
 * only shared state, guarded by the synchronized initialize and shutdown.
 */
package live.engine;

import com.google.gson.JsonElement;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.account.SessionState;

import android.app.Application;
import android.util.Log;

import androidx.media3.exoplayer.ExoPlayer;

import com.gwlive.GwError;
import com.gwlive.GwErrorKind;
import com.gwlive.GwLive;
import com.gwlive.GwLiveConfig;
import com.gwlive.GwLiveException;
import com.gwlive.GwLiveListener;
import com.gwlive.GwLiveOptions;
import com.gwlive.GwLiveSession;
import com.torverex.channels.AdultContent;
import com.torverex.channels.Channel;
import com.torverex.channels.ChannelSource;
import com.torverex.channels.ChannelTag;
import com.torverex.channels.ChannelTagName;
import com.torverex.network.AuthResponse;
import com.torverex.network.AuthService;
import com.torverex.network.GatewayConfig;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;


public final class LiveEngine {

      public static final LiveEngine INSTANCE = new LiveEngine();
      /**
       * Last apiBase|p2pKeys combination passed to GwLive.init; null means not yet initialized or
       * already shut down.
       */
      private static String activeKey;

      private LiveEngine() {
      }

      // Initializes GwLive once per API base and P2P key combination.
      private final synchronized boolean initialize(Application application) {
            String apiBase = this.resolveApiBase();
            // Without an API base nothing is initialized, and callers treat false as having no
            // session.
            if (apiBase == null) {
                  return false;
            }

            String p2pKeys = this.resolveP2pKeys();
            // Joining both values means a change in either one, such as new gateway keys, triggers
            // a fresh GwLive.init.
            String key = apiBase + "|" + p2pKeys;
            if (Intrinsics.areEqual(key, activeKey)) {
                  return true;
            }

            // CertCheck is passed as a callback argument carrying the Application; the ninth
            // argument is whether the resolved keys are non-blank.
            GwLive.init(application, new GwLiveConfig(apiBase, p2pKeys, true, 10000, true, 6, 6, 6000, !StringsKt.isBlank(p2pKeys), null, new CertCheck(application), null, 2560, null));
            // Recorded only after init returns, so if init throws the old key stays and the next
            // call tries again.
            activeKey = key;
            return true;
      }

      private final String resolveP2pKeys() {
            GatewayConfig config = SessionState.INSTANCE.getGatewayConfig();
            JsonElement p2pKeys;
            if (config != null) {
                  p2pKeys = config.getP2pKeys();
            } else {
                  p2pKeys = null;
            }

            Object result;
            try {
                  String keys;
                  // A null p2pKeys, or a JSON null, yields the empty string, which the
                  // final check below can turn into "P2P_KEY_PLACEHOLDER".
                  if (p2pKeys != null && !p2pKeys.isJsonNull()) {
                        if (p2pKeys.isJsonArray()) {
                              // array entries: trimmed strings, non-empty ones joined with commas
                              ArrayList<String> trimmedKeys = new ArrayList<>();
                              for (JsonElement entry : p2pKeys.getAsJsonArray()) {
                                    // Entries that are not JSON primitives are set to null and
                                    // skipped, so they never reach the joined result.
                                    if (!entry.isJsonPrimitive()) {
                                          entry = null;
                                    }

                                    String value;
                                    String trimmed;
                                    if (entry != null && (value = entry.getAsString()) != null) {
                                          trimmed = StringsKt.trim(value).toString();
                                    } else {
                                          trimmed = null;
                                    }

                                    if (trimmed != null) {
                                          trimmedKeys.add(trimmed);
                                    }
                              }

                              // This second pass drops empty strings; for entries " a ", "" and
                              // "b" the joined result is "a,b".
                              Collection<String> nonEmptyKeys = new ArrayList<>();
                              for (String trimmedKey : trimmedKeys) {
                                    if (trimmedKey.length() > 0) {
                                          nonEmptyKeys.add(trimmedKey);
                                    }
                              }

                              keys = CollectionsKt.joinToString(nonEmptyKeys, ",", "", "", -1, "...", null);
                        } else if (p2pKeys.isJsonPrimitive()) {
                              String value = p2pKeys.getAsString();
                              keys = StringsKt.trim(value).toString();
                        } else {
                              keys = "";
                        }
                  } else {
                        keys = "";
                  }

                  result = keys;
            } catch (Throwable e) {
                  // Any Throwable from the reading above is wrapped instead of thrown; for a wrapped
                  // failure the empty fallback is used.
                  result = kotlin.ResultKt.createFailure(e);
            }

            String resolved = (String) (!(result instanceof kotlin.Result.Failure) ? result : "");
            // The key string given to GwLive is therefore the fixed "P2P_KEY_PLACEHOLDER" whenever
            // the resolved keys are blank.
            return StringsKt.isBlank(resolved) ? "P2P_KEY_PLACEHOLDER" : resolved;
      }

      // Prefers the gateway's API domain, else the scheme, host and port of the channel URL.
      public final String resolveApiBase() {
            SessionState state = SessionState.INSTANCE;
            GatewayConfig config = state.getGatewayConfig();
            if (config != null) {
                  String apiDomain = config.getApiDomain();
                  if (apiDomain != null) {
                        String trimmed = StringsKt.trim(apiDomain).toString();
                        // A domain that is blank after trimming counts as absent, so the
                        // channel URL is tried next.
                        if (StringsKt.isBlank(trimmed)) {
                              trimmed = null;
                        }

                        if (trimmed != null) {
                              return trimmed;
                        }
                  }
            }

            AuthResponse response = state.getAuthResponse();
            AuthService service;
            String chUrl;
            if (response != null && (service = response.getService()) != null) {
                  chUrl = service.getChUrl();
            } else {
                  chUrl = null;
            }

            Object result;
            try {
                  // A missing chUrl becomes an empty URI, which has no host and so ends in null; a
                  // malformed one throws URISyntaxException, caught below and also mapped to null.
                  result = new URI(StringsKt.trim(chUrl == null ? "" : chUrl).toString());
            } catch (Throwable e) {
                  result = kotlin.ResultKt.createFailure(e);
            }

            URI uri = (URI) (result instanceof kotlin.Result.Failure ? null : result);
            if (uri != null) {
                  String scheme = uri.getScheme();
                  String normalizedScheme;
                  if (scheme != null) {
                        // Locale.ROOT keeps the lower-casing independent of the device language,
                        // so "HTTPS" matches "https".
                        normalizedScheme = scheme.toLowerCase(Locale.ROOT);
                  } else {
                        normalizedScheme = null;
                  }

                  String host = uri.getHost();
                  if (host != null && !StringsKt.isBlank(host) && (Intrinsics.areEqual(normalizedScheme, "https") || Intrinsics.areEqual(normalizedScheme, "http"))) {
                        return normalizedScheme + "://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
                  }
            }

            // Reached when the URL has no host, or has a scheme other than http and https.
            return null;
      }

      public final boolean hasAdultTag(Channel channel) {
            List tags;
            if (channel != null) {
                  tags = channel.getTags();
            } else {
                  tags = null;
            }

            if (tags == null) {
                  // A null channel or a null tag list is replaced with an empty list before iterating.
                  tags = CollectionsKt.emptyList();
            }

            if (tags instanceof Collection && tags.isEmpty()) {
                  return false;
            }

            // Returns on the first tag whose name's init AdultContent reports as adult; a tag
            // without a name passes null to isAdult.
            for (Object item : tags) {
                  ChannelTag tag = (ChannelTag) item;
                  ChannelTagName name = tag.getName();
                  if (AdultContent.INSTANCE.isAdult(name != null ? name.getInit() : null)) {
                        return true;
                  }
            }

            return false;
      }

      public final boolean isVodAddress(String address) {
            return StringsKt.startsWith(StringsKt.trim(address).toString(), "vod://", true);
      }

      // Address of the first source whose address is not blank.
      public final String firstSourceAddress(Channel channel) {
            // channel must be non-null here; a null source list is iterated as an empty list, sources
            // whose address is blank are skipped, and null comes back when none remain.
            Iterable sources = channel.getSources();
            for (Object item : (sources == null ? CollectionsKt.emptyList() : sources)) {
                  ChannelSource source = (ChannelSource) item;
                  String address = source.getAddress();
                  if (address != null && !StringsKt.isBlank(address)) {
                        return source.getAddress();
                  }
            }

            return null;
      }

      public final GwLiveSession openChannel(Application app, String channelKey, ExoPlayer player, GwLiveListener listener, androidx.lifecycle.LifecycleOwner lifecycleOwner, boolean p2p, boolean lowLatency) {
            AuthResponse response = SessionState.INSTANCE.getAuthResponse();
            AuthService service;
            String token;
            if (response != null && (service = response.getService()) != null) {
                  token = service.getToken();
            } else {
                  token = null;
            }

            // The && order means initialize runs only once a token is present, so a missing token
            // never touches GwLive.
            if (token != null && !StringsKt.isBlank(token) && this.initialize(app)) {
                  // GwLiveOptions takes lowLatency before p2p.
                  return GwLive.open(channelKey, token, player, listener, lifecycleOwner, new GwLiveOptions(null, lowLatency, p2p, 1, null));
            }

            // The warning logs only whether a token and an API base exist, never the token itself;
            // callers must handle the null return.
            Log.w("LiveEngine", "sem sess\u00e3o para abrir o canal (token=" + !(token == null || StringsKt.isBlank(token)) + ", apiBase=" + (this.resolveApiBase() != null) + ")");
            return null;
      }

      public final Object resolveVod(Application application, String vodAddress, String vodParam, Continuation continuation) throws GwLiveException {
            if (!this.initialize(application)) {
                  // Failed initialization is reported as an AUTH-kind GwError with the
                  // "sem_sessao" message rather than as a null result.
                  throw new GwLiveException(new GwError(GwErrorKind.AUTH, null, "sem_sessao"));
            }

            return GwLive.resolveVod(vodAddress, vodParam, continuation);
      }

      public final synchronized void shutdown(long timeout) {
            Object result;
            try {
                  // GwLive.shutdown is called only after an initialize has recorded a key.
                  if (activeKey != null) {
                        GwLive.shutdown(timeout);
                  }

                  result = kotlin.Unit.INSTANCE;
            } catch (Throwable e) {
                  // Failures are logged by exception class name only and never propagate to the
                  // caller.
                  result = kotlin.ResultKt.createFailure(e);
            }

            Throwable error = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
            if (error != null) {
                  Log.w("LiveEngine", "shutdown falhou: " + error.getClass().getSimpleName());
            }

            // Cleared even when shutdown failed, so the next initialize that finds an API base
            // calls GwLive.init again.
            activeKey = null;
      }
}
