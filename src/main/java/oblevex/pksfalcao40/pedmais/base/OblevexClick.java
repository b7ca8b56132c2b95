/*
 * Wraps another click listener and passes a click on only when at least 1000 ms of elapsed real
 * time have gone by since the last click it passed on.
 */
package oblevex.pksfalcao40.pedmais.base;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

public class OblevexClick implements View.OnClickListener {
    private View.OnClickListener listener;
    private long lTempoUltimoCLique = 0;

    public OblevexClick(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Ignora cliques repetidos em menos de 1 segundo
        if (SystemClock.elapsedRealtime() - lTempoUltimoCLique < 1000)
            return;
        // The time is stored only for clicks that are passed on, so ignored clicks do not extend
        // the wait: clicks at 5000, 5600 and 6100 ms pass the first and the third.
        lTempoUltimoCLique = SystemClock.elapsedRealtime();
        Log.d("Passei", "Passei");
        listener.onClick(view);
    }
}
