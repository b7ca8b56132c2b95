/*
 * Lists payments with their description and value so the user can tick them. Tapping a row flips
 * its checkbox, the checkbox listener writes bMarcado into the Pagamentos object at the tagged
 * position, and notifyDataSetChanged repaints the rows, yellow when ticked and white otherwise.
 * The list passed in is kept as given, so the caller's Pagamentos objects hold the selection.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.Pagamentos;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterCancelarPagamento extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ArrayList<Pagamentos> arrPagamentos = null;
	private LayoutInflater _inflater = null;
	private Context _context = null;
	
	public AdapterCancelarPagamento(Context context, ArrayList<Pagamentos> arrPagamentos) {
		
		this._context = context;
		this.arrPagamentos = arrPagamentos;
		
		this._inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
 
	@Override
	public int getCount() {
		
		return arrPagamentos.size();
	}

	@Override
	public Object getItem(int position) {
		return arrPagamentos.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		// Every position reports id 0; there are no stable ids.
		return 0;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		try {
			// Only a new row is inflated and wired; a recycled one reuses the ViewHolder kept in
			// its tag.
			if (convertView == null) {

				convertView = _inflater.inflate(R.layout.lst_cancelar_pagamento, null);
				holder = new ViewHolder();
				
				holder.layoutLinha = (LinearLayout) convertView.findViewById(R.id.rlItens);
				holder.chkItem = (CheckBox) convertView.findViewById(R.id.chkItem);
				holder.lblDescricao = (TextView) convertView.findViewById(R.id.lblItemDescricao);
				holder.lblValor = (TextView) convertView.findViewById(R.id.lblItemValor);

				// Clique
				holder.layoutLinha.setOnClickListener(this);
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
 
			Pagamentos item = arrPagamentos.get(position);

			holder.lblDescricao.setText(item.sTipoPagamento);
			holder.lblValor.setText(Apoio.formataNumeroComMoedaV2(item.dValor, "", 2));
			
			// The position tag is set before setChecked, so a listener left from an earlier
			// binding updates the right payment.
			holder.chkItem.setTag(position);
			holder.chkItem.setChecked(item.bMarcado);


			
			// Ticked rows are yellow with the checkbox shown; unticked rows are white and the
			// checkbox is INVISIBLE, so it still takes its space.
			if (item.bMarcado){
				
				holder.lblDescricao.setTextColor(Color.YELLOW);
				holder.lblValor.setTextColor(Color.YELLOW);
				holder.chkItem.setVisibility(View.VISIBLE);
				
			}else{
				
				holder.lblDescricao.setTextColor(Color.WHITE);
				holder.lblValor.setTextColor(Color.WHITE);

				holder.chkItem.setVisibility(View.INVISIBLE);
			}
			
			holder.chkItem.setOnCheckedChangeListener(this);
				
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(AdapterCancelarPagamento.class, e), Apoio.getPathLogs(_context), Apoio.getArqErr());
			DialogAlerta.show(_context, Apoio.getMsgErr(e), "", "");
		}
		
		return convertView;
	}

	@Override
	public void onClick(View arg0) {
		try {
			
		    // A row tap flips the checkbox found inside the row, and onCheckedChanged records the
		    // change.
		    if(arg0.getId() == R.id.rlItens){
				    
				CheckBox chkItem = (CheckBox)arg0.findViewById(R.id.chkItem);
				chkItem.setChecked(!chkItem.isChecked());

		    }
			
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(AdapterCancelarPagamento.class, e), Apoio.getPathLogs(_context), Apoio.getArqErr());
			DialogAlerta.show(_context, Apoio.getMsgErr(e), "", "");
		}
		
	}
 
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		try {
			CheckBox chkItem = (CheckBox) arg0;
			// Parses the position tag set in getView; the flag is stored on the payment object
			// itself, then every row is redrawn.
			int posicao = Integer.parseInt(chkItem.getTag().toString());
			Pagamentos item = arrPagamentos.get(posicao);
			item.bMarcado = arg1;
			notifyDataSetChanged();

		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(AdapterCancelarPagamento.class, e), Apoio.getPathLogs(_context), Apoio.getArqErr());
			DialogAlerta.show(_context, Apoio.getMsgErr(e), "", "");
		}
	}

	/**
	 * Row views, found once per inflated view.
	 */
	private class ViewHolder {
		LinearLayout layoutLinha; 
	    
		CheckBox chkItem;
	    TextView lblDescricao;
	    TextView lblValor;
	}
}
