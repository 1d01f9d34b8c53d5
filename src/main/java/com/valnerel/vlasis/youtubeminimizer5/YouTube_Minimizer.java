package com.valnerel.vlasis.youtubeminimizer5;

import android.app.Application;

/** The application; the activity's billing setup reads it through instance. */
public class YouTube_Minimizer extends Application {

    public static YouTube_Minimizer instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
