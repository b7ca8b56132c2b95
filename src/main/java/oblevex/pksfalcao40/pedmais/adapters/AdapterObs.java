/*
 * Lists Observacao entries as toggleable rows. A row is colored VerdeNCR when its note is marked
 * and AzulNCR otherwise. A click on a row's lnlCor layout flips the note's marked flag; when the
 * note becomes marked, it gets the send order returned by the hosting FrmObservacao, and then
 * every row is redrawn. The Context must therefore be a FrmObservacao, or the cast in onClick
 * fails and the error is logged and shown. The Observacao objects are changed in place, so the
 * caller's list carries the selections.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.Observacao;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.telas.FrmObservacao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterObs extends BaseAdapter implements View.OnClickListener {

	private Context _context;	
	private ArrayList<Observacao> _arrObservacoes;
	private LayoutInflater _inflater = null;
	
	public AdapterObs(Context c, ArrayList<Observacao> arrObservacoes) {
		_context = c;
		_arrObservacoes = arrObservacoes;	
		// The inflater is fetched once here and reused for every row.
		_inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return _arrObservacoes.size();
	}

	public Object getItem(int position) {
		return _arrObservacoes.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		try {
			
			ViewHolder holder;
					
	        if (convertView == null) {

	        	// Inflation happens only when there is no view to recycle; later calls take the
	        	// holder from the tag.
	        	convertView = _inflater.inflate(R.layout.lst_obs, null);
	        	            
	            holder = new ViewHolder();
	            holder.lblNomeObs = (TextView) convertView.findViewById(R.id.lblNomeObs);
	            holder.layoutObs = (LinearLayout) convertView.findViewById(R.id.lnlCor);
	                    
	            convertView.setTag(holder);
	        }
	        
	        else {
	        	holder = (ViewHolder)convertView.getTag();
	        }
	       	          
	        final Observacao obs = _arrObservacoes.get(position);	        
	        
	        holder.lblNomeObs.setText(obs.getNmDescricao());
	        
	        // verifica se a observacao estah selecionada	        
	        if (obs.isMarcado()) {	        	
	        	holder.layoutObs.setBackgroundColor(_context.getResources().getColor(R.color.VerdeNCR));
	        }
	        	        
	        else {
	        	// The else branch resets the color because a recycled view keeps its previous
	        	// color.
	        	holder.layoutObs.setBackgroundColor(_context.getResources().getColor(R.color.AzulNCR));        	
	        }
	        
	        // The listener and the tag are set again on every call, so a recycled view points at
	        // its current Observacao and not at the one it showed earlier.
	        holder.layoutObs.setOnClickListener(this);
	        holder.layoutObs.setTag(obs);
		}

		catch (Exception ex) {
			
			// mostra mensagem de erro
			LogTrace.escreve(Oblevex.localErro(AdapterObs.class, ex), Apoio.getPathLogs(_context), Apoio.getArqErr());				
			DialogAlerta.show(_context, Apoio.getMsgErr(ex), "Atenção", "OK");
		}        
		
		// If an exception is thrown before inflation, convertView can still be null and is
		// returned as it is.
		return convertView;
	}
	
	///<summary>
	/// Alterna a marcacao da observacao clicada
	///</summary>
	public void onClick(View v) {		
		
		Observacao obs;
		
		try {
			
			switch (v.getId()) {
				
				// cor de trás do tipo de opção
				case R.id.lnlCor:
						
					obs = (Observacao)v.getTag();
					// Toggles the flag in place. Unmarking leaves the previous send order on the
					// object; only marking sets a new one.
					obs.setMarcado(!obs.isMarcado());
					
					// caso esteja marcado
					if (obs.isMarcado()) {						
						// The order value is read from the host screen at the moment of marking,
						// which requires the Context to be a FrmObservacao.
						obs.setOrdemEnvio(((FrmObservacao)_context).getUltimaOrdemEnvio());
					}
					
					// Redraws all rows so that the changed color appears.
					notifyDataSetChanged();			
				
					break;
			}
		}
		
		catch (Exception ex) {
			
			// mostra mensagem de erro
			LogTrace.escreve(Oblevex.localErro(AdapterObs.class, ex), Apoio.getPathLogs(_context), Apoio.getArqErr());				
			DialogAlerta.show(_context, Apoio.getMsgErr(ex), "Atenção", "OK");
		}
		
	}
	
	/**
     * Container Holder usado para reciclagem de view 
     */
	private class ViewHolder {		
			
		LinearLayout layoutObs;
		TextView lblNomeObs;
	}	
}
