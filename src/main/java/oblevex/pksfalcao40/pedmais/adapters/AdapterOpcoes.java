/*
 * Shows a list of ComboInfo options in a list widget, one text row per option showing its
 * description. Row views are reused through a ViewHolder kept in the tag, and errors while
 * building a row are logged and shown in an alert dialog.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import oblevex.android.ComboInfo;
import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterOpcoes extends BaseAdapter {

	private Context _context;
	private LayoutInflater _inflater = null;
	
	
	private ArrayList<ComboInfo> _arrOpcoes;

	public AdapterOpcoes(Context c, ArrayList<ComboInfo> arrOpcoes) {
		_context = c;
		_arrOpcoes = arrOpcoes;	
		// The inflater is looked up once and shared by every getView call.
		_inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return _arrOpcoes.size();
	}

	public Object getItem(int position) {
		return _arrOpcoes.get(position);
	}

	public long getItemId(int position) {
		// The id is the position itself, so it is not tied to a particular option.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		try {

			ViewHolder holder;

			// Inflates and caches the label only for a new row view. A recycled view takes its
			// holder from the tag.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = _inflater.inflate(R.layout.lst_opcoes, null);
				holder.lblDescricao = (TextView) convertView.findViewById(R.id.lstOpcoesDescricao);

				convertView.setTag(holder);
			}

			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// pega o objeto da opcao
			ComboInfo combo = _arrOpcoes.get(position);
			
			// descricao do combo
			holder.lblDescricao.setText(combo.getDescricao());

		}

		catch (Exception ex) {

			// mostra mensagem de erro
			LogTrace.escreve(Oblevex.localErro(AdapterOpcoes.class, ex), Apoio.getPathLogs(_context), Apoio.getArqErr());
			
			DialogAlerta.show(_context, Apoio.getMsgErr(ex), "Atenção", "OK");			
		}

		// If an exception is thrown before inflation, this returns null or a view that was only
		// partly filled.
		return convertView;
	}

	/**
	 * Container Holder usado para reciclagem de view
	 */
	static class ViewHolder {

		/**
		 * The only child view the row needs, found once per inflated row.
		 */
		private TextView lblDescricao;		
	}

}
