/*
 * Application subclass that starts IncomeCallListenerService whenever the app's process is
 * created, before any activity runs.
 */
package com.galbeto.chatoneplus.quickbloxhandler;

import android.app.Application;
import android.content.Intent;

public class App extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, IncomeCallListenerService.class));
    }

}
