package com.kl.launcher;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * The state of the lock screen.
 */
public final class KeyguardUtil {

    private KeyguardUtil() {
    }

    private static KeyguardManager keyguard(Context context) {
        return (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static boolean isInKeyguardRestrictedKeyInputMode(Context context) {
        return keyguard(context).inKeyguardRestrictedInputMode();
    }

    public static boolean isKeyguardLocked(Context context) {
        return keyguard(context).isKeyguardLocked();
    }
}
