/*
 * Stand-in for the Umeng analytics class the splash screen reports its resume and pause to (an
 * analytics service, not rebuilt): both calls do nothing.
 */
package com.umeng.a;

import android.content.Context;

public class d {

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
