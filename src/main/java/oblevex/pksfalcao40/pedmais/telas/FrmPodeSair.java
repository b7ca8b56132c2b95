/*
 * Screen where the user types a ticket number, and for tables optionally a division, then starts
 * FrmPodeSairAsyncTask with both values to run the check. The ticket label and the visibility of
 * the division row depend on Apoio's order type ("3" or "4") and its subticket setting. The soft
 * keyboard is forced open on creation and restart and toggled again on pause, so the
 * InputMethodManager is kept in a field for those lifecycle calls.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.tasks.FrmPodeSairAsyncTask;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmPodeSair extends Activity implements OnClickListener {
	private Button cmdVoltar = null;
	private Button cmdConsulta = null;
	private EditText txtTicket = null;
	private EditText txtSubticket = null;
	private LinearLayout layoutSubticket = null;
	private TextView lblNrTicket = null;
	private TextView lblNrSubticket = null;
	private InputMethodManager _inputTeclado = null;
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_pode_sair);
		
		iniciaControles();
		// Labels and field visibility are set only after Apoio's consistency check passes.
		if (Apoio.verificaConsistenciaAplicacao(this))
			carregaDados();
	}

	public void iniciaControles() {
		try {
			cmdVoltar = (Button) findViewById(R.id.cmdVoltar);
			cmdConsulta = (Button) findViewById(R.id.cmdConsultar);
			txtTicket = (EditText) findViewById(R.id.txtTicket);
			txtSubticket = (EditText) findViewById(R.id.txtSubticket);
			layoutSubticket = (LinearLayout) findViewById(R.id.linearSubticket);
			lblNrTicket = (TextView) findViewById(R.id.lblNrTicket);
			lblNrSubticket = (TextView) findViewById(R.id.lblNrSubticket);

			cmdVoltar.setOnClickListener(this);
			cmdConsulta.setOnClickListener(this);
			_inputTeclado = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Opens the keyboard at once so the ticket number can be typed without tapping the
			// field.
			_inputTeclado.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmCheckout.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

	public void carregaDados() {
		try {
			// The division row is hidden when subtickets are off or the order type is "4";
			// otherwise its label shows Apoio's subticket name.
			if (!Apoio.getUsaSubticket() || Apoio.getTipoComanda().equals("4"))
				layoutSubticket.setVisibility(View.GONE);
			else					
				lblNrSubticket.setText(Apoio.getNomeSubticket());			
			lblNrTicket.setText(retornaDescricaoTicket());

		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmCheckout.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}
	
	public String retornaDescricaoTicket() throws Exception {
		String s = "";
		
		// Order type "3" labels the field as a table number and "4" as a slip number; any other
		// type leaves the label empty.
		if (Apoio.getTipoComanda().equals("3"))
			s = "Número da Mesa";
		else if (Apoio.getTipoComanda().equals("4"))
			s = "Número da Ficha";
		return s;
	}
	
	@Override public void onClick(View v) {
		try {
			if (v == cmdConsulta) {
				// The ticket is mandatory: with an empty field, focus returns to it and a dialog
				// asks for the order type's description.
				if (txtTicket.getText().length() == 0) {
					txtTicket.requestFocus(0);
					DialogAlerta.show(this, "Digite a " + Apoio.retornaDescricaoTipoComanda(), "Atenção", "OK");
					return;
				}
				// The division is required only when subtickets are used and the order type is
				// "3"; for type "4" its row is hidden and it may stay empty.
				if (Apoio.getUsaSubticket() && txtSubticket.getText().length() == 0 && Apoio.getTipoComanda().equals("3")) {
					txtSubticket.requestFocus(0);
					DialogAlerta.show(this, "Digite a divisão!", "Atenção", "OK");
					return;
				}
				// Both texts are read into strings before the fields are cleared, so the task gets
				// the typed values while the form is ready for the next query.
				new FrmPodeSairAsyncTask(this, txtTicket.getText().toString(), txtSubticket.getText().toString()).execute();
				txtTicket.setText("");
				txtSubticket.setText("");
			}
			else if (v == cmdVoltar)
				finish();
		}
		catch(Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmCheckout.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}			
	}

	@Override public void onBackPressed() {
		finish();
	};	
	
	@Override
	protected void onRestart() {
		// Toggles the keyboard open again when the screen comes back from the background, before
		// the superclass restart runs.
		_inputTeclado.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		super.onRestart();
	}
	
	@Override
	protected void onPause() {
		// Toggles the keyboard state again as the screen leaves the foreground.
		_inputTeclado.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		super.onPause();
	}
}
