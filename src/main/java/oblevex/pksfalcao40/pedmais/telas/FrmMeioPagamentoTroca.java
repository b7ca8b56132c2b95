/*
 * Shows the payment methods read from the database in a two-column grid and lets the user mark
 * one. The adapter reports a tap through comunicaGeral with the position, and the activity clears
 * every mark and sets the mark on that entry. Either button, or back, closes the screen.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorMeiosDePagamento;
import oblevex.conectorc8.MeioDePagamento;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterMeioPagamento;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmMeioPagamentoTroca extends Activity implements View.OnClickListener, IComunicacaoGeral {

	private AdapterMeioPagamento adapterMeioPagamento = null;
	private ArrayList<MeioDePagamento> arrMeiosPagamentos = null;

	private Button cmdOk = null;
	private Button cmdVoltar = null;
	private RecyclerView lstObs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_meio_pagamento_troca);
		iniciaControles();

		// The list is loaded only when the consistency check passes; otherwise the grid stays
		// empty and arrMeiosPagamentos stays null.
		if (Apoio.verificaConsistenciaAplicacao(this))
			carregaDados();
	}

	public void iniciaControles() {
		cmdOk = (Button) findViewById(R.id.cmdOkObs);
		cmdVoltar = (Button) findViewById(R.id.cmdVoltar);
		lstObs = (RecyclerView) findViewById(R.id.lstObs);

		cmdOk.setOnClickListener(this);
		cmdVoltar.setOnClickListener(this);
	}

	public void carregaDados() {
		try {
			SQLiteDatabase db = Apoio.getDbConn(this);
			// retornaMeiosPagamento supplies the list object that both the adapter and
			// comunicaGeral use, so the marks set on its elements are what the grid draws.
			arrMeiosPagamentos = new ConectorMeiosDePagamento().retornaMeiosPagamento(db);

			adapterMeioPagamento = new AdapterMeioPagamento(this, this, arrMeiosPagamentos);
			lstObs.setLayoutManager(new GridLayoutManager(this, 2));
			lstObs.setAdapter(adapterMeioPagamento);
			adapterMeioPagamento.notifyDataSetChanged();
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmObservacao.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

	@Override
	public void onClick(View v) {

		Apoio.getInfoControle();
		try {
			// Both cmdOk and cmdVoltar reach this point, and both only close the screen; the
			// marked entry is not read here.
			finish();
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmObservacao.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}


	/**
	 * The adapter reports the tapped method, which is marked alone.
	 */
	@Override
	public void comunicaGeral(Class classe, int msg, boolean erro, Object... resposta) {
		for (MeioDePagamento meioDePagamento : arrMeiosPagamentos)
			meioDePagamento.bMarcado = false;
		// resposta[0] must be an Integer position inside arrMeiosPagamentos; any other type throws
		// ClassCastException, and an out-of-range value throws IndexOutOfBoundsException.
		arrMeiosPagamentos.get((int) resposta[0]).bMarcado = true;
		adapterMeioPagamento.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
