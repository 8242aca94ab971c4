/*
 * Decides whether the app runs inside an app-virtualization host. It does this in two ways: by
 * trying to load classes that such hosts bring into the process, and by checking that the data
 * directory has the usual layout for this package. The first answer is cached, so later calls skip
 * both checks.
 */
package app.security;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Regex;

import android.content.Context;
import android.util.Log;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.collections.CollectionsKt;

public final class VirtualEnvDetector {
    public static final VirtualEnvDetector INSTANCE = new VirtualEnvDetector();
    /**
     * Null means not yet computed. Volatile makes a stored answer visible to other threads, but
     * two threads arriving at once can both compute it.
     */
    private static volatile Boolean cachedResult = null;
    private static final List knownClassNames = CollectionsKt.listOf((Object[]) new String[]{"top.niunaijun.blackbox.BlackBoxCore", "top.niunaijun.blackbox.core.system.ServiceManager", "com.lody.virtual.client.core.VirtualCore", "com.lody.virtual.os.VUserHandle", "com.excelliance.dualaid.VClient", "com.lbe.parallel.core.VClient", "io.va.exposed.VirtualCore", "com.asustek.virtualapp.VClient"});

    private VirtualEnvDetector() {
    }

    /**
     * Returns true once any listed class can be loaded through Class.forName. A class that isn't
     * found throws, is caught, and the loop moves on to the next name.
     */
    private final boolean hasVirtualClasses() {
        Object result;
        List list = knownClassNames;
        if (!(list instanceof Collection) || !list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                String className = (String) it.next();
                try {
                    Result.Companion companion = Result.Companion;
                    result = Class.forName(className);
                } catch (Throwable th) {
                    Result.Companion companion2 = Result.Companion;
                    result = ResultKt.createFailure(th);
                }
                if (!(result instanceof Result.Failure)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when dataDir does not match the usual path. For example, /data/user/0/<package> and
     * /data/data/<package> match and give false, while any longer or other path gives true. A null
     * dataDir or an exception gives false.
     */
    private final boolean hasVirtualDataDir(Context context) {
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            String str = context.getApplicationInfo().dataDir;
            if (str == null) {
                return false;
            }
            // The package name is escaped, so its dots match only literal dots.
            result = Boolean.valueOf(!new Regex("^/data/(user/\\d+|data)/" + Regex.Companion.escape(context.getPackageName()) + "$").containsMatchIn(str));
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            result = ResultKt.createFailure(th);
        }
        return (Boolean) (result instanceof Result.Failure ? Boolean.FALSE : result);
    }

    public static boolean isVirtualized(Context context) {
        boolean z;
        Intrinsics.checkNotNullParameter(context, "context");
        Boolean bool = cachedResult;
        if (bool != null) {
            return bool.booleanValue();
        }
        // The class check runs first, and the directory check runs only if no class loaded.
        if (!INSTANCE.hasVirtualClasses() && !INSTANCE.hasVirtualDataDir(context)) {
            z = false;
        } else {
            z = true;
        }
        // The result is cached whether it is true or false, so a later change in the environment
        // is not seen in this process.
        cachedResult = Boolean.valueOf(z);
        if (z) {
            Log.w("VirtualizationDetector", "motor de virtualização detectado no processo");
        }
        return z;
    }
}
