/*
 * Lets the user pick the print profile the app uses. Print profiles for the current order type are
 * read from the local SQLite database into a spinner, after a blank first entry, and the spinner
 * starts on the profile Apoio already holds. Confirming writes the chosen code both to Apoio and
 * to the private "preferencias" shared preferences under "perfilimpressao", so the choice is kept
 * across restarts. The back key is ignored, so the screen closes only through its two buttons.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

import oblevex.android.ComboInfo;
import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorPerfilImpressao;
import oblevex.conectorc8.PerfilImpressao;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmPerfilImpressao extends Activity implements OnClickListener {
	Spinner cboPerfilImpressao = null;
	Button cmdVoltar = null;
	Button cmdOk = null;
	
	private ArrayList<ComboInfo> _arrPerfilDeImpressao = null;
	
	@Override public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
        setContentView(R.layout.frm_impressao);
        iniciaControles();
        // Data is loaded only when Apoio's consistency check passes; otherwise the spinner is left
        // with no adapter.
        if (Apoio.verificaConsistenciaAplicacao(this))
			carregaDados();
	}
	
	private void iniciaControles() {
		cboPerfilImpressao = (Spinner) findViewById(R.id.cboImpressao);
		cmdVoltar = (Button) findViewById(R.id.cmdVoltar);
		cmdVoltar.setOnClickListener(this);
		cmdOk = (Button) findViewById(R.id.cmdOk);
		cmdOk.setOnClickListener(this);
		// The list is created once here and only appended to by carregaComboPerfilImpressao, so
		// loading twice would list every entry twice.
		_arrPerfilDeImpressao = new ArrayList<ComboInfo>();
	}

	public void carregaDados() {
		try {
			carregaComboPerfilImpressao();
			// Apoio matches the stored profile against the combo entries to pick the starting
			// position; load errors are logged and shown in a dialog, and the screen stays open.
			cboPerfilImpressao.setSelection(Apoio.retornaPosicaoCombo2(cboPerfilImpressao, Apoio.getPerfilImpressao()));
		}
		catch(Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmPerfilImpressao.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");			
		}
	}

	private void carregaComboPerfilImpressao() throws Exception {
		SQLiteDatabase dbConn = null;

		try {
			dbConn = Apoio.getDbConn(this);
			ArrayList<PerfilImpressao> arrPefis = new ConectorPerfilImpressao().retornaPerfisImpressao(dbConn, Apoio.getTipoComanda());

			ComboInfo ci = null;
			// The blank first entry has an empty code, so confirming on it stores an empty string
			// as the profile.
			ci = new ComboInfo("", "");
			_arrPerfilDeImpressao.add(ci);
			
			for (PerfilImpressao p : arrPefis) {
				// Each entry shows the description and carries the numeric id as its string code,
				// e.g. id 3 becomes code "3".
				ci = new ComboInfo(p.getDescricaoPerfil(), String.valueOf(p.getIdPerfil()));
				_arrPerfilDeImpressao.add(ci);
			}
			
			ArrayAdapter<ComboInfo> adapter = new ArrayAdapter<ComboInfo>(this, R.layout.frm_carrega_combo, _arrPerfilDeImpressao);
			adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);
			cboPerfilImpressao.setAdapter(adapter);
		}
		finally {
			// Runs whether or not the query or adapter setup threw, so the connection opened above
			// is always released.
			Apoio.closeDb();
		}
	}
	
	@Override
	public void onBackPressed() {
	};
	
	public void onClick(View v) {
		if (v == cmdVoltar)
			finish();
		
		else if (v == cmdOk) {
			// Null only when no adapter was set, because loading was skipped or failed; then
			// nothing is saved and the screen just closes.
			if (cboPerfilImpressao.getSelectedItem() != null) {
				SharedPreferences.Editor ed = getSharedPreferences("preferencias", Activity.MODE_PRIVATE).edit();
				Apoio.setPerfilImpressao(((ComboInfo) cboPerfilImpressao.getSelectedItem()).getCodigo().toString());
				// Written after Apoio is updated, so the preference holds the same value Apoio now
				// returns.
				ed.putString("perfilimpressao", Apoio.getPerfilImpressao());
				ed.apply();
			}
			finish();
		}
	}
}
