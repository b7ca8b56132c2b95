/*
 * Builds a notification whose tap opens the given activity class and returns it without showing
 * it. On any exception it logs the error through Apoio and returns null, so callers must handle a
 * null result.
 */
package oblevex.pksfalcao40.pedmais.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import oblevex.android.LogTrace;
import oblevex.pksfalcao40.pedmais.R;

public class NtfInfoSistema {

    public static Notification criaNotificacao(Context context
                                            ,int _SMALL_ICON
                            , int _ID
                            ,CharSequence _contentTitle
                            ,CharSequence _contentSubTitle
                            ,CharSequence _contentText
                            ,Class<?>  _tipoActivity)
    {

        NotificationManager _mManager = null;
        PendingIntent _mChamadaPendente = null;
        NotificationCompat.Builder _nBuilder = null;

        Notification _notification = null;

        try {
            _mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per activity class.
            // FLAG_IMMUTABLE satisfies newer Android versions, which require an explicit
            // mutability flag.
            _mChamadaPendente = PendingIntent.getActivity(context, 0, new Intent(context, _tipoActivity), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            _nBuilder = new NotificationCompat.Builder(context);
            _nBuilder.setContentTitle(_contentTitle);
            _nBuilder.setSubText(_contentSubTitle);
            _nBuilder.setContentText(_contentText);
            _nBuilder.setContentIntent(_mChamadaPendente);
            _nBuilder.setSmallIcon(_SMALL_ICON);
            _notification = _nBuilder.build();
        }
        catch (Exception ex) {
            LogTrace.escreve(Apoio.getMsgErr(context.getClass(), ex), Apoio.getPathLogs(context), Apoio.getArqErr());
        }

        return _notification;
    }

}
