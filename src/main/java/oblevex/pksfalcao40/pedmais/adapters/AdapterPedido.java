/*
 * Builds order item rows for a list widget. Each row shows a ProdutoPedido's description, combo
 * text, observation summary, quantity, total and an optional ficha line. A marked item shows its
 * command strip and its combo text, while an unmarked item hides both. The marcha switch and flag
 * depend on Apoio.getUsaMarcha and on the item's marchado state. Every click and switch change
 * goes to the Context, which must implement View.OnClickListener and
 * CompoundButton.OnCheckedChangeListener. Each interactive view carries the item's ID as its tag,
 * so the host can find the item whatever its position.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ProdutoPedido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterPedido extends BaseAdapter {

	private Context _context;
	private LayoutInflater _inflater = null;
	private ArrayList<ProdutoPedido> _arrayProdutoPedido;

	public AdapterPedido(Context c, ArrayList<ProdutoPedido> arrayProdutoPedido) {

		_context = c;
		_arrayProdutoPedido = arrayProdutoPedido;
		// The inflater is obtained once and reused for every row.
		_inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {

		return _arrayProdutoPedido.size();

	}

	public Object getItem(int position) {

		return _arrayProdutoPedido.get(position);

	}

	public long getItemId(int position) {

		return position;

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		try {

			ViewHolder holder;

			// The fifteen lookups run only for a newly inflated view. A recycled view gets them
			// back from its tag.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = _inflater.inflate(R.layout.lst_conferir, null);

        		holder.lblDescricao = (TextView) convertView.findViewById(R.id.lblProdutoConferir);
				holder.lblObservacao = (TextView) convertView.findViewById(R.id.lblObservacao);
        		holder.lblQuantidade = (TextView) convertView.findViewById(R.id.lblQuantidade);
        		holder.lblValor = (TextView) convertView.findViewById(R.id.lblValor);
        		holder.layoutMais = (TextView) convertView.findViewById(R.id.lblMais);
        		holder.layoutMenos = (TextView) convertView.findViewById(R.id.lblMenos);
        		holder.lblDescricaoFicha = (TextView) convertView.findViewById(R.id.lblDescricaoFicha);
				holder.lblDescricaoCombo = (TextView) convertView.findViewById(R.id.lblDescricaoCombo);
				holder.layoutObs = (LinearLayout) convertView.findViewById(R.id.imgObs);
				holder.imgExcluir = (LinearLayout) convertView.findViewById(R.id.imgExcluir);
				holder.lnlComandos = (LinearLayout) convertView.findViewById(R.id.lnlComandos);
				holder.lnlPrincipal = (LinearLayout) convertView.findViewById(R.id.lnlPrincipal);
				holder.lnlMarcha = (LinearLayout) convertView.findViewById(R.id.lnlMarcha);
				holder.switchMarcha = (Switch) convertView.findViewById(R.id.switchMarcha);
				holder.imgFlag = (ImageView) convertView.findViewById(R.id.imgFlag);


				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ProdutoPedido prodPedido = _arrayProdutoPedido.get(position);
			holder.lblDescricao.setText(prodPedido.getDescricao());
			holder.lblDescricaoCombo.setText(prodPedido.getDescricaoCombinados());
			holder.lblObservacao.setText(prodPedido.getResumoObservacoes());
			holder.lblQuantidade.setText(prodPedido.getQuantidadeStr());
			holder.lblValor.setText(prodPedido.getTotalStr());
			holder.lblDescricaoFicha.setText(prodPedido.getDescricaoFicha());

			// Both branches set visibility because a recycled view keeps the state of the item it
			// showed before.
			if (!prodPedido.getMostraFicha()) {
				holder.lblDescricaoFicha.setVisibility(View.GONE);
			}

			else {
				holder.lblDescricaoFicha.setVisibility(View.VISIBLE);
			}

			// An empty summary hides the observation line. A null summary would throw here and end
			// in the catch below.
			if (prodPedido.getResumoObservacoes().equals("")) {
				holder.lblObservacao.setVisibility(View.GONE);
			}

			else {
				holder.lblObservacao.setVisibility(View.VISIBLE);
			}

			// The combo text shows only for a marked item with a non-empty combo description. For
			// example, an unmarked item with combo text still hides it.
			if (prodPedido.isMarcado()) {

				holder.lnlComandos.setVisibility(View.VISIBLE);

				if (prodPedido.getDescricaoCombinados().equals("")) {
					holder.lblDescricaoCombo.setVisibility(View.GONE);
				}

				else {
					holder.lblDescricaoCombo.setVisibility(View.VISIBLE);
				}
			} else {
				holder.lnlComandos.setVisibility(View.GONE);
				holder.lblDescricaoCombo.setVisibility(View.GONE);
			}
			
			// When the setting is off, both the switch and the flag are hidden.
			if (!Apoio.getUsaMarcha()) {
				holder.switchMarcha.setVisibility(View.GONE);
				holder.imgFlag.setVisibility(View.GONE);
			} else {
				holder.switchMarcha.setVisibility(View.VISIBLE);
				holder.imgFlag.setVisibility(View.VISIBLE);
			}
			
			holder.switchMarcha.setChecked(prodPedido.getMarchado());
			
			// The flag's visibility is decided last, by the switch state. It therefore shows
			// whenever the item is marchado, whatever the setting check above chose.
			if (holder.switchMarcha.isChecked()) {
				holder.imgFlag.setVisibility(View.VISIBLE);
			} else {
				holder.imgFlag.setVisibility(View.GONE);
			}

			// The Context is cast to each listener type. If it does not implement them, the cast
			// throws and the error is logged and shown.
			holder.lnlPrincipal.setOnClickListener((View.OnClickListener) _context);
			// The tag is the item's ID, not its position, so the host can look the item up
			// directly.
			holder.lnlPrincipal.setTag(prodPedido.getItemID());

        	holder.layoutMais.setOnClickListener((View.OnClickListener)_context);        	        	
	        holder.layoutMais.setTag(prodPedido.getItemID());
	        
	        holder.layoutMenos.setOnClickListener((View.OnClickListener)_context);        	        	
	        holder.layoutMenos.setTag(prodPedido.getItemID());
	        
	        holder.imgExcluir.setOnClickListener((View.OnClickListener) _context);
	        holder.imgExcluir.setTag(prodPedido.getItemID());
	        
	        holder.layoutObs.setOnClickListener((View.OnClickListener)_context);        	        	
	        holder.layoutObs.setTag(prodPedido.getItemID());

	        // The switch gets the same ID tag, so the checked-change handler can tell which item
	        // was toggled.
	        holder.switchMarcha.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) _context);
	        holder.switchMarcha.setTag(prodPedido.getItemID());

		}

		catch (Exception ex) {

			// mostra mensagem de erro
			LogTrace.escreve(Oblevex.localErro(AdapterPedido.class, ex), Apoio.getPathLogs(_context), Apoio.getArqErr());

			DialogAlerta.show(_context, Apoio.getMsgErr(ex), "Atenção", "OK");
		}

		// If an exception is thrown before inflation, convertView may still be null when it is
		// returned.
		return convertView;
	}

	/**
	 * Container Holder usado para reciclagem de view
	 */
	static class ViewHolder {

		private LinearLayout lnlComandos;
		private LinearLayout lnlMarcha;
		private LinearLayout layoutObs;
	    private LinearLayout imgExcluir;
		private TextView lblDescricao;
		private TextView lblDescricaoCombo;
		private TextView lblQuantidade;
		private TextView lblObservacao;
		private TextView lblValor;
		private TextView layoutMais;
		private TextView layoutMenos;
		private TextView lblDescricaoFicha;
		private LinearLayout lnlPrincipal;
		private Switch switchMarcha;
		private ImageView imgFlag;

	}

}
