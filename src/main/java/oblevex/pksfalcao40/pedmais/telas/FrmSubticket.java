/*
 * Asks for the division (subticket) of the current table. The title and label text come from
 * Apoio, and the soft keyboard is forced open on creation and restart. Confirming a non-empty
 * value writes it into Apoio's shared InfoControle, clears the last product sold and finishes
 * through Apoio with result code 10, while Voltar and the back key just finish.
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
import android.widget.TextView;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmSubticket extends Activity implements OnClickListener {
	EditText txtSubticket = null;
	TextView lblTitulo = null;
	TextView lblDescSubticket = null;
	Button cmdVoltar = null;
	Button cmdOk = null;
	
	InputMethodManager _inputTeclado = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_subticket);
		
		iniciaControles();
		// Unlike the other screens here, the check's result is not used, so the controls stay
		// active whatever it returns.
		Apoio.verificaConsistenciaAplicacao(this);
	}

	private void iniciaControles() {
		try {
			txtSubticket = (EditText) findViewById(R.id.txtSubticket);
			lblTitulo = (TextView) findViewById(R.id.lblTitulo);
			lblDescSubticket = (TextView) findViewById(R.id.lblDescSubticket);
			cmdVoltar = (Button) findViewById(R.id.cmdVoltar);
			cmdVoltar.setOnClickListener(this);
			cmdOk = (Button) findViewById(R.id.cmdOk);
			cmdOk.setOnClickListener(this);
			lblTitulo.setText(Apoio.getDescMesaTitulo());
			lblDescSubticket.setText(Apoio.getNomeSubticket());
			
			_inputTeclado = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			_inputTeclado.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmSubticket.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == cmdVoltar)
			finish();
		else if (v == cmdOk) {
			// Empty input keeps the screen open with a prompt and stores nothing.
			if (txtSubticket.getText().length() == 0)
				DialogAlerta.show(this, "Digite a divisão!", "Atenção", "OK");
			else {
				InfoControle ic = Apoio.getInfoControle();
				ic.setSubticket(txtSubticket.getText().toString());
				// Reset in the same shared InfoControle object, together with the new division.
				ic.setUltimoProdutoVendido(null);
				// Closes through Apoio with result code 10, unlike the plain finish() used by
				// Voltar and back.
				Apoio.finalizaActivity(this, 10);
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		finish();
	};
	
	@Override
	protected void onRestart() {
		// Toggles the keyboard open again before the superclass restart, as on creation.
		_inputTeclado.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		super.onRestart();
	}
	
	@Override
	protected void onPause() {
		_inputTeclado.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		super.onPause();
	}
}
