/*
 * Lists sold items in a ListView so the user can tick them and step the quantity of non-fractional
 * items between 1 and their starting amount. The constructor records each item's starting quantity
 * by item id, and that value caps the plus button. Ticks and quantity changes are written straight
 * into the ProdutoVendido objects of the list it was given. notifyDataSetChanged then makes
 * getView repaint the rows, yellow when ticked and white when not. Ticking an item that has
 * combined items and a positive counter also ticks the other rows linked to it by
 * getIdUnicoRodizio.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ProdutoVendido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterCancelar  extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private LayoutInflater _inflater = null;
	private ArrayList<ProdutoVendido> _arrProdutoVendido = null;
	private Context _context = null;
	/**
	 * Quantity of each item id at construction, the ceiling for the plus button; a repeated id
	 * keeps the last item's quantity.
	 */
	private LinkedHashMap<Integer, Double> _hashValoresOriginais = null;
	/**
	 * Shows or hides the employee and observation block of every row.
	 */
	private boolean bApresentaDetalhes = true;
	
	public AdapterCancelar(Context context, ArrayList<ProdutoVendido> arr, boolean bApresentaDetalhes) {
		
		this._context = context;
		this._arrProdutoVendido = arr;
		this.bApresentaDetalhes = bApresentaDetalhes;
		
		this._inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		_hashValoresOriginais = new LinkedHashMap<Integer, Double>();

		for (ProdutoVendido pv:_arrProdutoVendido)
			_hashValoresOriginais.put(pv.getItemId(), pv.getNuQuantidade());		
	}
 
	@Override
	public int getCount() {
		return _arrProdutoVendido.size();
	}
 
	@Override
	public Object getItem(int position) {
		return _arrProdutoVendido.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so no stable ids are offered.
		return 0;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		try {
			// Views are inflated and looked up only for a new row; a recycled row brings its
			// ViewHolder back through the view tag.
			if (convertView == null) {

				convertView = _inflater.inflate(R.layout.lst_cancelar, null);
				holder = new ViewHolder();
				
				holder._layoutLinha = (LinearLayout) convertView.findViewById(R.id.rlItens);
				holder.chkItem = (CheckBox) convertView.findViewById(R.id.chkItem);
				holder.lblDescricao = (TextView) convertView.findViewById(R.id.lblItemDescricao);
				holder.lblQuantidade = (TextView) convertView.findViewById(R.id.lblItemQuantidade);
				holder.lblServico = (TextView) convertView.findViewById(R.id.lblItemServico);
				holder.lblValor = (TextView) convertView.findViewById(R.id.lblItemValor);
				holder.lblValorDesc = (TextView) convertView.findViewById(R.id.lblValorDesc);
				holder.lblServicoDesc = (TextView) convertView.findViewById(R.id.lblServicoDesc);
				holder.lblDescricaoCombo = (TextView) convertView.findViewById(R.id.lblDescricaoCombo);
				holder.imgRodizio = (ImageView) convertView.findViewById(R.id.imgRodizio);
				holder.lblDataLancamento = (TextView) convertView.findViewById(R.id.lblDataLancamento);

				holder.lnlDetalhes = (LinearLayout) convertView.findViewById(R.id.lnlDetalhes);
				holder.lblFuncionario = (TextView) convertView.findViewById(R.id.lblFuncionario);
				holder.lblObservacao = (TextView) convertView.findViewById(R.id.lblObservacao);

				holder.lblMais = (TextView) convertView.findViewById(R.id.frmTransfLblItemMais);
				holder.lblMenos = (TextView) convertView.findViewById(R.id.frmTransfLblItemMenos);

				// Clique
				holder._layoutLinha.setOnClickListener(this);
				holder.lblMais.setOnClickListener(this);
				holder.lblMenos.setOnClickListener(this);
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
 
			ProdutoVendido item = _arrProdutoVendido.get(position);
			
			String s = "Lançamento: " + item._sDataLancamento;

			// The plus and minus labels carry the item itself, while the checkbox carries the
			// position that onCheckedChanged parses.
			holder.lblMais.setTag(item);
			holder.lblMenos.setTag(item);

			holder.lblDescricao.setText(item.getDescricao());
			holder.lblQuantidade.setText(item.getNuQuantidadeStr());
			holder.lblServico.setText(item.getVlServicoStr());
			holder.lblValor.setText(item.getVlPrecoStr());
			holder.lblDataLancamento.setText(s);
			holder.lblFuncionario.setText(item.getNomeFuncionario());		
			holder.lblObservacao.setText(item.sObservacoes);
			
			// The position tag is updated before setChecked, so a listener still attached from the
			// row's earlier binding reads the right item.
			holder.chkItem.setTag(position);
			holder.chkItem.setChecked(item.getMarcado());

			if (bApresentaDetalhes)
				holder.lnlDetalhes.setVisibility(View.VISIBLE);
			else
				holder.lnlDetalhes.setVisibility(View.GONE);
			
			// The combo description is filled either way but shown only for combo items.
			if (item.getCombo()){
			
				holder.lblDescricaoCombo.setText(item.getDescricaoCombinados());
				holder.lblDescricaoCombo.setVisibility(View.VISIBLE);
			
			}else{
			
				holder.lblDescricaoCombo.setText(item.getDescricaoCombinados());
				
				holder.lblDescricaoCombo.setVisibility(View.GONE);
				
			}
			
			// Ticked rows are yellow with the checkbox visible; unticked rows are white and keep
			// an invisible checkbox that still takes its space.
			if (item.getMarcado()){
				
				holder.lblDescricao.setTextColor(Color.YELLOW);
				holder.lblQuantidade.setTextColor(Color.YELLOW);
				holder.lblServico.setTextColor(Color.YELLOW);
				holder.lblValor.setTextColor(Color.YELLOW);
				holder.lblValorDesc.setTextColor(Color.YELLOW);
				holder.lblServicoDesc.setTextColor(Color.YELLOW);
				holder.lblDescricaoCombo.setTextColor(Color.YELLOW);
				holder.imgRodizio.setImageResource(R.drawable.circulo_amarelo);
				holder.lblDataLancamento.setTextColor(Color.YELLOW);
				holder.lblObservacao.setTextColor(Color.YELLOW);
				holder.lblFuncionario.setTextColor(Color.YELLOW);
				
				holder.lblMais.setTextColor(Color.YELLOW);
				holder.lblMenos.setTextColor(Color.YELLOW);

				holder.chkItem.setVisibility(View.VISIBLE);
				
			}else{
				
				holder.lblDescricao.setTextColor(Color.WHITE);
				holder.lblQuantidade.setTextColor(Color.WHITE);
				holder.lblServico.setTextColor(Color.WHITE);
				holder.lblValor.setTextColor(Color.WHITE);
				holder.lblValorDesc.setTextColor(Color.WHITE);
				holder.lblServicoDesc.setTextColor(Color.WHITE);
				holder.lblDescricaoCombo.setTextColor(Color.WHITE);
				holder.imgRodizio.setVisibility(View.VISIBLE);
				holder.imgRodizio.setImageResource(R.drawable.circulo_branco);
				holder.lblDataLancamento.setTextColor(Color.WHITE);

				holder.lblObservacao.setTextColor(Color.WHITE);
				holder.lblFuncionario.setTextColor(Color.WHITE);

				holder.lblMais.setTextColor(Color.WHITE);
				holder.lblMenos.setTextColor(Color.WHITE);

				holder.chkItem.setVisibility(View.INVISIBLE);
			}

			// Runs after the colour block, so it decides the badge visibility: shown only when the
			// counter is positive, overriding the VISIBLE set for unticked rows.
			if (item.getContador() > 0){
				holder.imgRodizio.setVisibility(View.VISIBLE);
			}else{
				holder.imgRodizio.setVisibility(View.GONE);
			}
			
			holder.chkItem.setOnCheckedChangeListener(this);
				
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(AdapterCancelar.class, e), Apoio.getPathLogs(_context), Apoio.getArqErr());
			DialogAlerta.show(_context, Apoio.getMsgErr(e), "", "");
		}
		
		return convertView;
	}

	@Override
	public void onClick(View arg0) {
		try {
			
		    // A tap on the row flips its checkbox, and onCheckedChanged then does the marking; the
		    // checkbox is looked up inside the tapped row.
		    if(arg0.getId() == R.id.rlItens){
				    
				CheckBox chkItem = (CheckBox)arg0.findViewById(R.id.chkItem);
				chkItem.setChecked(!chkItem.isChecked());
			    
		    }else if(arg0.getId() == R.id.frmTransfLblItemMais){
		    	
		    	ProdutoVendido item = (ProdutoVendido)arg0.getTag();
		    	
		    	// Unboxes the starting quantity; an item id missing from the map throws and ends
		    	// in the error dialog below.
		    	double dlbQuantidade = _hashValoresOriginais.get(item.getItemId());

		    	boolean bFracionado = false;
		    	
		    	// Combo items skip the fractional check, so only a plain material's flag can block
		    	// the change.
		    	if (!item.getCombo()){
			    	bFracionado = item.getMaterial().getFracionado();
			    }

		    	if (bFracionado){
		    		DialogAlerta.show(_context, "Item fracionado não pode ser transferido parcialmente!", "", "");
		    	}else{
					// Example: with a starting quantity of 3 and a current quantity of 3, 4 > 3,
					// so the limit message shows and nothing changes; at 2 the quantity becomes 3.
					if ((item.getNuQuantidade() + 1) > dlbQuantidade){
						DialogAlerta.show(_context, "Limite máximo atingido.", "", "");
					}else{
						item.setNuQuantidade(item.getNuQuantidade()+1);
						
						notifyDataSetChanged();
					}
		    	}
		    	
			    
		    } else if(arg0.getId() == R.id.frmTransfLblItemMenos){
			    	 
		    	ProdutoVendido item = (ProdutoVendido)arg0.getTag();
		    	
		    	boolean bFracionado = false;
		    	if (!item.getCombo()){
			    	bFracionado = item.getMaterial().getFracionado();
			    }

			    if (bFracionado){
		    		DialogAlerta.show(_context, "Item fracionado não pode ser transferido parcialmente!", "", "");
			    }else{			    	
	
	    			// Decrement first, then clamp: 1 becomes 0, is set back to 1 and the minimum
	    			// message shows, so the quantity stays at least 1.
	    			item.setNuQuantidade(item.getNuQuantidade()-1);
					if (item.getNuQuantidade() <= 0){
						item.setNuQuantidade(1);
						DialogAlerta.show(_context, "Limite mínimo atingido.", "", "");
					}
					
					notifyDataSetChanged();
			    }
			}
			
			
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(AdapterCancelar.class, e), Apoio.getPathLogs(_context), Apoio.getArqErr());
			DialogAlerta.show(_context, Apoio.getMsgErr(e), "", "");
		}
		
	}
 
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		try {
			CheckBox chkItem = (CheckBox) arg0;
			// The tag is the position set in getView, so this reads the item bound to the row at
			// its latest binding.
			int posicao = Integer.parseInt(chkItem.getTag().toString());
			ProdutoVendido item = _arrProdutoVendido.get(posicao);
			item.setMarcado(arg1);
			
			// Marking a combo item also marks the items that belong to it
			if ((item.getItensCombinado().size() > 0) && item.getContador() > 0){
					
				for (int i = 0; i < _arrProdutoVendido.size(); i++){
					ProdutoVendido it = _arrProdutoVendido.get(i);
					
					if (item.getItemId() == it.getIdUnicoRodizio()){
						if (posicao != i){
							it.setMarcado(arg1);
						}
					}
				}
			}else{
				item.getContador();
			}

			// Repaints every row so the new colours and checkbox visibility show.
			notifyDataSetChanged();
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(AdapterCancelar.class, e), Apoio.getPathLogs(_context), Apoio.getArqErr());
			DialogAlerta.show(_context, Apoio.getMsgErr(e), "", "");
		}
	}

	/**
	 * Row views, looked up once per inflated view and kept in its tag.
	 */
	private class ViewHolder {
		LinearLayout _layoutLinha; 
	    CheckBox chkItem;
	    TextView lblDescricao;
	    TextView lblQuantidade;
	    TextView lblServico;
	    TextView lblValor;
	    TextView lblValorDesc;
	    TextView lblServicoDesc; 
	    TextView lblDescricaoCombo;
	    TextView lblDataLancamento;
	    ImageView imgRodizio;

		LinearLayout lnlDetalhes;
		TextView lblFuncionario;
		TextView lblObservacao;
		
		TextView lblMenos;
		TextView lblMais;
	}
}
