/*
 * About screen that shows the app version, the build date and time and a device identifier. The
 * identifier is the uppercase hex MD5 of a digit string built from Build field lengths, followed
 * by the Android ID and the Wi-Fi interface's hardware address in hex. Only the back button gets a
 * click listener, and it simply finishes the screen.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmSobre extends Activity implements OnClickListener {
	private ImageView imgSobre = null;
	private Button cmdModoLiberado = null;
	private Button cmdVoltar = null;
	private TextView lblVersaoSobre = null;
	private TextView lblDataHoraSobre = null;
	private TextView lblChave = null;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.frm_sobre);
			iniciaControles();
			carregaDados();
		}
		catch(Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmCombos.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");			
		}
	}

	private void iniciaControles() throws Exception {
		cmdVoltar = (Button) findViewById(R.id.cmdVoltar);
		cmdModoLiberado = (Button) findViewById(R.id.cmdModoLiberado);
		lblVersaoSobre = (TextView) findViewById(R.id.lblVersaoSobre);
		lblDataHoraSobre = (TextView) findViewById(R.id.lblDataHoraSobre);
		lblChave = (TextView) findViewById(R.id.lblChave);
		imgSobre = (ImageView) findViewById(R.id.imgSobre);
		
		cmdVoltar.setOnClickListener(this);
	}		

	private void carregaDados() throws Exception {
		
		lblVersaoSobre.setText("Versão " + Apoio.getVersaoSistema());
		lblDataHoraSobre.setText(Apoio.getDataHoraCompilacao());
		String s = retornaChave();
		lblChave.setText("ID: " + s);
	}

	private String retornaChave() throws Exception {
		// Starts with "35" and adds the last decimal digit of each of thirteen Build string
		// lengths; e.g. a BOARD of length 12 adds "2", giving 15 characters in all.
		String s = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + 
				Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + 
				Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + 
				Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + 
				Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + 
				Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + 
				Build.USER.length() % 10;

		String androidId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
		String macAddress = retornaMacAddress();

		String chave = "";
		String sFinal = s + androidId + macAddress;
		// MD5 gives 16 bytes, so the key comes out as 32 hex characters.
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(sFinal.getBytes(), 0, sFinal.length());
		byte[] auxiliar = md.digest();

		for (int i = 0; i < auxiliar.length; i++) {
			// Masking with 0xff maps the signed byte to 0–255, so toHexString gets a non-negative
			// value and yields at most two digits.
			int bt = auxiliar[i] & 0xff;

			// Pads single-digit values: byte 0x0A gives bt 10, written as "0a" and later
			// upper-cased to "0A".
			if (bt <= 0xf)
				chave = chave + "0";

			chave = chave + Integer.toHexString(bt);
		}

		return chave.toUpperCase();
	}

	public String retornaMacAddress() throws Exception {
		String mac = "";
		try {
			StringBuilder sb = new StringBuilder();
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Only the interface named wlan0 contributes; with no such interface the result
				// stays empty.
				if (nif.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = nif.getHardwareAddress();
					// A wlan0 with no readable hardware address makes the whole result an empty
					// string at once.
					if (macBytes == null) {
						return "";
					}
					for (byte b : macBytes) {
						String hex = Integer.toHexString(b & 0xFF);
						if (hex.length() == 1)
							hex = "0" + hex;
						sb.append(hex + ":");
					}									
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
					}
					mac = sb.toString();
					// The colons added above are stripped again, so bytes such as 0x05 and 0xAB
					// end up as the plain lowercase pair "05ab".
					mac = mac.replace(":", "");
				}
			}
		}
		catch (Exception ex) {}
		// Any failure while listing interfaces is swallowed; mac is then returned as it stands,
		// empty unless wlan0 was already fully read.
		return mac;
	}

	public void onClick(View v) {
		try {
			if (v == cmdVoltar)
				finish();
		}
		catch (Throwable e) {
			LogTrace.escreve(Oblevex.localErro(FrmCombos.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");			
		}
	}	
}
