/*
 * Callback given to the GwLive configuration that reports whether the app's certificate is valid,
 * and ends the process when it is not.
 */
package live.engine;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.security.IntegrityGuard;

import app.account.ExitTracker;

import android.app.Application;

// Kills the process when the certificate check fails.
final class CertCheck extends Lambda implements Function0 {

      final Application application;

      CertCheck(Application application) {
            super(0);
            this.application = application;
      }

      @Override
      public final Boolean invoke() {
            boolean valid = IntegrityGuard.instance.isCertValid(this.application);
            if (!valid) {
                  // The unclean exit is recorded with the "sg_cert_live" reason before the kill,
                  // so the record is written while the process still runs.
                  ExitTracker.INSTANCE.markUncleanExit(this.application, "sg_cert_live");
                  android.os.Process.killProcess(android.os.Process.myPid());
            }

            return valid;
      }
}
