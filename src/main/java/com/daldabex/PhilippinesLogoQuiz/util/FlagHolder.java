/*
 * Keeps one process-wide static flag, set through setEnabled from a boxed Boolean.
 */
package com.daldabex.PhilippinesLogoQuiz.util;

public final class FlagHolder {
    private static boolean enabled;
    public static void setEnabled(Boolean v) {
        if (v) {
            enabled = true;
        }
        else {
            enabled = false;
        }
    }
}
