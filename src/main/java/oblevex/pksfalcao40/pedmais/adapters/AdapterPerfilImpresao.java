/*
 * Lists print profiles, held as ComboInfo objects, in a list widget, one reusable text row per
 * profile showing its description. Row views are inflated once and reused through a ViewHolder
 * kept in the tag. Exceptions while building a row are logged and shown in an alert dialog instead
 * of being thrown.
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

public class AdapterPerfilImpresao extends BaseAdapter {

    private Context _context;

    /**
     * Caches the single label of an inflated row so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        private TextView lblPerfilImpressao;
    }

    /**
     * Holds the caller's list by reference; getCount reflects its current size.
     */
    private ArrayList<ComboInfo> _arrImpressao;
    private LayoutInflater _inflater = null;

    public AdapterPerfilImpresao(Context c, ArrayList<ComboInfo> arrImpressao) {

        _context = c;
        _arrImpressao = arrImpressao;
        // The inflater is fetched once and shared by every getView call.
        _inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return _arrImpressao.size();
    }

    public Object getItem(int position) {
        return _arrImpressao.get(position);
    }

    public long getItemId(int position) {
        // The id is the position, so it is not stable if the list is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        try {

            ViewHolder holder;

            // Inflates with no parent and only when no view is recycled; otherwise the holder is
            // taken from the tag.
            if (convertView == null) {
                convertView = _inflater.inflate(R.layout.lstimpressao_custom, null);

                holder = new ViewHolder();
                holder.lblPerfilImpressao = convertView.findViewById(R.id.lblPerfilImpressao);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // An out-of-range position throws here, and the exception is logged and shown by the
            // catch below.
            holder.lblPerfilImpressao.setText(_arrImpressao.get(position).getDescricao());

        } catch (Exception ex) {

            // mostra mensagem de erro
            LogTrace.escreve(Oblevex.localErro(AdapterCancelar.class, ex), Apoio.getPathLogs(_context), Apoio.getArqErr());

            DialogAlerta.show(_context, Apoio.getMsgErr(ex), "Atenção", "OK");
        }

        // If an exception is thrown before inflation, this can still be null.
        return convertView;
    }

}
