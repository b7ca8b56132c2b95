/*
 * Startup screen: it runs full screen, makes sure the permissions it needs are granted, then
 * starts SplashWorker with the main activity, the apk name "PedMais.apk", an InfraEstruturaApp
 * instance and FrmConfiguracoes. Which permissions are checked depends on the Android version;
 * when any is missing they are requested with code 1, and onRequestPermissionsResult either starts
 * the worker or finishes the activity as cancelled. As a dialog listener it restarts the app
 * through Apoio, and the back key does nothing here.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.android.OnDialogAlertaListener;
import oblevex.android.SplashWorker;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfraEstruturaApp;

public class FrmSplash extends Activity implements OnDialogAlertaListener {
	
	@Override protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		try {			
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			setContentView(R.layout.frm_splash);
			
			if (Build.VERSION.SDK_INT >= 33) {
				// PERMISSION_GRANTED is 0 and a denial is -1, so the sum equals PERMISSION_GRANTED
				// only when all three checks pass. At this level only network state, Wi-Fi state
				// and internet are checked, while the request also lists the two Bluetooth
				// permissions.
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) +
					ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) +
					ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET)
						== PackageManager.PERMISSION_GRANTED)
							new SplashWorker().execute(this, FrmMainActivity.class, "PedMais.apk", new InfraEstruturaApp(), false, FrmConfiguracoes.class);
				else
					ActivityCompat.requestPermissions(this, new String[] {
							Manifest.permission.ACCESS_NETWORK_STATE,
							Manifest.permission.ACCESS_WIFI_STATE,
							Manifest.permission.BLUETOOTH_ADMIN,
							Manifest.permission.BLUETOOTH,
							Manifest.permission.INTERNET
						}, 1);
			}
			else {
				// From API 23 up to 32, external storage read and write are checked as well; below
				// 23 there is no runtime check and the worker starts directly.
				if (Build.VERSION.SDK_INT >= 23) {				
					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) +
						ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) +
						ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) +
						ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) +
						ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET)
							== PackageManager.PERMISSION_GRANTED)
								new SplashWorker().execute(this, FrmMainActivity.class, "PedMais.apk", new InfraEstruturaApp(), false, FrmConfiguracoes.class);
					else
						ActivityCompat.requestPermissions(this, new String[] {
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.ACCESS_NETWORK_STATE,
								Manifest.permission.ACCESS_WIFI_STATE,
								Manifest.permission.INTERNET
							}, 1);
				}
				else
					new SplashWorker().execute(this, FrmMainActivity.class, "PedMais.apk", new InfraEstruturaApp(), false, FrmConfiguracoes.class);
			}
		}
		catch (Exception e) {
			// Startup errors are only shown as a long toast built by Apoio; nothing is written to
			// the log here.
			Toast.makeText(this, Apoio.getMsgErr(this.getClass(), e), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				try {
					int concedido;
					
					// An empty result array counts as denied, the same as a refused permission.
					if (grantResults.length > 0) {
						concedido = 1;
						for (int i = 0; i < grantResults.length; i++)
							concedido &= grantResults[i] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
					}
					else
			            concedido = 0;
					
					if (concedido == 0)
						Apoio.finalizaActivity(this, RESULT_CANCELED);
					else
						new SplashWorker().execute(this, FrmMainActivity.class, "PedMais.apk", new InfraEstruturaApp(), false, FrmConfiguracoes.class);
				}
				catch (Exception e) {
					Toast.makeText(this, Apoio.getMsgErr(this.getClass(), e), Toast.LENGTH_LONG).show();					
				}
			}
		}
	}

    @Override public void onDialogClick(DialogInterface dialog, int which, int itemId) {
		try {
	    	// The shared restart flag is set before Apoio restarts the app from FrmSplash with
	    	// code 1.
	    	Apoio._bReiniciando = true;
			Apoio.efetuaReinicializacao(this, FrmSplash.class, 1);
		}
		catch(Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmSplash.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
    }
    
    @Override public void onBackPressed() {};
}
