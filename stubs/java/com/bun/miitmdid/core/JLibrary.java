// Stand-in for the MSA OAID library (com.bun.miitmdid): InitEntry "loads" it; the id is asked
// through MdidSdkHelper.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    static boolean loaded;

    public static void InitEntry(Context context) {
        loaded = true;
    }
}
