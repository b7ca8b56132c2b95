/*
 * Lists every material from the local database in a RecyclerView and narrows the list as the user
 * types. onCreate binds the views before loading the data, and this order matters because
 * carregaDados configures rcvProdutos. Each text change passes the current search text to the
 * adapter's filter. Errors are logged to storage and shown in an alert.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorMaterial;
import oblevex.conectorc8.Material;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterBuscaNome;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmBuscaNome extends Activity implements View.OnClickListener, TextWatcher {

	private AdapterBuscaNome adapterBuscaNome = null;
	private RecyclerView rcvProdutos = null;
	private EditText txtBusca = null;
    private ArrayList<Material> arrClasses = null;
    private Button cmdVoltar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.frm_busca_nome);

			iniciaControles();

            carregaDados();
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogs(FrmBuscaNome.this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

    private void carregaDados() throws Exception {
        ConectorMaterial conectorMaterial = new ConectorMaterial();

        // The connection is closed as soon as the list has been read; nothing else on this screen
        // touches the database.
        arrClasses = conectorMaterial.retornaListaMaterial(Apoio.getDbConn(this));

        Apoio.closeDb();

        adapterBuscaNome = new AdapterBuscaNome(this, null, arrClasses);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        rcvProdutos.setLayoutManager(llm);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter content
        // changes.
        rcvProdutos.setHasFixedSize(true);

        rcvProdutos.setAdapter(adapterBuscaNome);
    }

	private void iniciaControles() {
        rcvProdutos = findViewById(R.id.rcvProdutos);
        txtBusca = findViewById(R.id.txtBusca);
        cmdVoltar = findViewById(R.id.cmdVoltar);

        txtBusca.addTextChangedListener(this);
        cmdVoltar.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		try {
			if (v == cmdVoltar) {
              // Voltar only finishes the screen; no result is set.
              finish();
            }
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogs(FrmBuscaNome.this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Filtering runs on every keystroke with the full current text. If loading failed in
            // onCreate, the adapter is null and the exception lands in the catch below.
            adapterBuscaNome.getFilter().filter(s);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogs(FrmBuscaNome.this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
