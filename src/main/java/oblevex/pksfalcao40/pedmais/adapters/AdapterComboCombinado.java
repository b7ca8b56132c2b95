package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ProdutoPedido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/**
 * Shows the ProdutoPedido items chosen for a combo. Each row has a description, an observation
 * button whose icon reflects whether the item already has an observation, and a delete button.
 * Both buttons are tagged with the row's position, and their clicks go to the Context passed in,
 * which therefore has to implement View.OnClickListener. Rows are reused through a ViewHolder in
 * the view tag. Exceptions are logged and shown in a dialog.
 */
public class AdapterComboCombinado extends BaseAdapter{

    private Context 				    _context;
    private ArrayList<ProdutoPedido>    _arrComboClasses;
    private LayoutInflater 			    _inflater = null;

    public AdapterComboCombinado(Context context, ArrayList<ProdutoPedido> arrComboClasses){
        this._context = context;
        _arrComboClasses = arrComboClasses;
        _inflater = (LayoutInflater)_context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _arrComboClasses.size();
    }

    @Override
    public Object getItem(int position) {
        return _arrComboClasses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is always 0; click handlers find the item through the position stored in the
        // button tags.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder holder;
            ProdutoPedido produto;
            if(convertView == null){
                convertView = _inflater.inflate(R.layout.lst_combinado, null);
                holder = new ViewHolder();
                holder.lblNomeProduto       = (TextView)    convertView.findViewById(R.id.lstCombinadoLblDescricao);
                holder.layoutObsComb        = (LinearLayout)convertView.findViewById(R.id.lstCombinadoLnObs);
                holder.layoutExcluiComb     = (LinearLayout)convertView.findViewById(R.id.lstCombinadoLnExclui);
                holder.imgObservacao        =(ImageView)    convertView.findViewById(R.id.lstCombinadoImgObs);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            produto = _arrComboClasses.get(position);

            // Unlike the item-id tags in AdapterCombinados, the position is stored here, as an
            // Integer. A handler must read it against the list as it stood when the row was bound;
            // for example, a tag of 2 refers to the third entry.
            holder.layoutExcluiComb.setTag(position);
            holder.layoutObsComb.setTag(position);

            // Both icons are set explicitly so that a reused row never keeps the icon of the item
            // it showed before.
            if (produto.existeObservacao()){
                holder.imgObservacao.setImageResource(R.drawable.edit2);
            }else{
                holder.imgObservacao.setImageResource(R.drawable.edit);
            }

            holder.lblNomeProduto.setText(produto.getDescricao());
            // Casting the Context fails with ClassCastException if it is not a
            // View.OnClickListener. The catch block below then logs the error and reports it.
            holder.layoutObsComb.setOnClickListener((View.OnClickListener)_context);
            holder.layoutExcluiComb.setOnClickListener((View.OnClickListener)_context);

        } catch (Exception e) {
            // The error is written to the log folder under this class's name, and the message is
            // shown in a dialog with a single "OK" button.
            LogTrace.escreve(Oblevex.localErro(AdapterComboCombinado.class, e),
                    Apoio.getPathLogs(_context), Apoio.getArqErr());
            DialogAlerta.show(_context, Apoio.getMsgErr(e), "Atenção", "OK");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView        lblNomeProduto;
        LinearLayout    layoutObsComb;
        LinearLayout    layoutExcluiComb;
        ImageView       imgObservacao;
    }
}
