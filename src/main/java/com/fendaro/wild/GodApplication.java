/*
 * Application subclass whose onCreate only calls the superclass and adds no startup work.
 */
package com.fendaro.wild;

import android.app.Application;

public class GodApplication extends Application{
	@Override  
    public void onCreate() {  
        super.onCreate();  
    }  

}
