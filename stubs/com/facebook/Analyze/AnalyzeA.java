// Stand-in for an outside analytics call that no registry serves: it records nothing.
package com.facebook.Analyze;

import android.app.Activity;

public class AnalyzeA {

    public static void setdebug(Activity activity) {
    }
}
