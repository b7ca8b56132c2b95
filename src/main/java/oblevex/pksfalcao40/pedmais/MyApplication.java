/*
 * Stores the application context in a static field when the process's Application is created, so
 * code without a Context can reach it through getAppContext. Before onCreate runs, it returns
 * null.
 */
package oblevex.pksfalcao40.pedmais;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for the restarts (ProcessPhoenix) of the screens.
 */
public class MyApplication extends Application {
    private static Context _contexto;

    @Override
    public void onCreate() {
        super.onCreate();
        _contexto = getApplicationContext();
    }

    public static Context getAppContext() {
        return _contexto;
    }
}
