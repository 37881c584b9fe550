/*
 * Starts the application and gives the utility library the app context.
 */
package com.vr9.cv62.tvl;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 工具库与厂商库共用的上下文
        Utils.init(this);
    }
}
