package com.jalrinor.application;

import android.app.Application;

import com.jalrinor.domain.services.DatabaseHelper;

/**
 * Opens the database that the services share.
 */
public class JalrinorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so the database is open when services
        // first query it.
        DatabaseHelper.open(this);
    }
}
