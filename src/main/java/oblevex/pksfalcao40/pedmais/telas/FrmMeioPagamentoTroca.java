package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorMeiosDePagamento;
import oblevex.conectorc8.MeioDePagamento;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterMeioPagamento;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/**
 * Both buttons and back simply close the screen. No selection is returned to the caller.
 */
public class FrmMeioPagamentoTroca extends Activity implements View.OnClickListener {

	private AdapterMeioPagamento adapterMeioPagamento = null;

	private Button cmdOk = null;
	private Button cmdVoltar = null;
	private GridView lstObs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_meio_pagamento_troca);
		iniciaControles();

		// The payment methods are loaded only when the consistency check passes. Otherwise the
		// grid stays without an adapter.
		if (Apoio.verificaConsistenciaAplicacao(this))
			carregaDados();
	}

	public void iniciaControles() {
		cmdOk = (Button) findViewById(R.id.cmdOkObs);
		cmdVoltar = (Button) findViewById(R.id.cmdVoltar);
		lstObs = (GridView) findViewById(R.id.lstObs);

		cmdOk.setOnClickListener(this);
		cmdVoltar.setOnClickListener(this);
	}

	public void carregaDados() {
		try {
			ArrayList<MeioDePagamento> arrMeiosPagamentos = null;

			SQLiteDatabase db = Apoio.getDbConn(this);
			arrMeiosPagamentos = new ConectorMeiosDePagamento().retornaMeiosPagamento(db);

			adapterMeioPagamento = new AdapterMeioPagamento(this, arrMeiosPagamentos);
			lstObs.setAdapter(adapterMeioPagamento);
			adapterMeioPagamento.notifyDataSetChanged();
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmObservacao.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

	@Override
	public void onClick(View v) {

		// The returned value is not used.
		Apoio.getInfoControle();
		try {
			finish();
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmObservacao.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}


	@Override
	public void onBackPressed() {
		finish();
	}
}
