// Stand-in for Qiyu's resource helper (com.qiyukf.unicorn.apicloud): records the context it is given.
package com.qiyukf.unicorn.apicloud;

import android.content.Context;
import android.util.Log;

public class QYResUtils {

    public static void init(Context context) {
        Log.d("QYResUtils", "init " + context.getPackageName());
    }
}
