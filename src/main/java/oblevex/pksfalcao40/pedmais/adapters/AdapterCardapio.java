/*
 * Builds the rows of a list of Material items for a BaseAdapter-backed list. Each row shows the
 * item's name, its price and currency sign (hidden for class and combo rows), an optional quantity
 * badge read through Apoio, button and text colors, and an optional PNG image loaded from disk.
 * getView reuses row views through a ViewHolder kept in the view's tag, so every visibility it
 * sets is set on both branches. Any exception while binding is written to the log file and shown
 * in a dialog, and the view is returned as it stands.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.Material;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterCardapio extends BaseAdapter{

    private Context 				    _context;
	private ArrayList<Material> 		_arrProdutos;
	private LayoutInflater 			    _inflater = null;
    /**
     * Adapter-wide colors. Zero means unset; any other value overrides the item's own color in
     * getView.
     */
    private int                         _iCorBotao;
    private int                         _iCorLetra;

    public AdapterCardapio(Context context, ArrayList<Material> arrProdutos, int iCorBotao, int iCorLetra){
        this._context = context;
        _arrProdutos = arrProdutos;
        _iCorBotao = iCorBotao;
        _iCorLetra = iCorLetra;
        // The inflater is fetched once here and reused for every new row.
        _inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _arrProdutos.size();
    }

    @Override
    public Object getItem(int position) {
        return _arrProdutos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            Material produto;
            // A null convertView means there is no row to reuse, so the layout is inflated and its
            // child views are looked up once into a holder. Reused rows get the holder back from
            // the tag.
            if(convertView == null){
                convertView = _inflater.inflate(R.layout.lst_produto, null);
                holder = new ViewHolder();
                holder.lblNomeProduto = (TextView) convertView.findViewById(R.id.lblDescricaoProduto);
                holder.lblPrecoProcuto = (TextView) convertView.findViewById(R.id.lblPrecoProduto);
                holder.lblCifraoProduto = (TextView) convertView.findViewById(R.id.lblCifrao);
                holder._layoutCor = (LinearLayout) convertView.findViewById(R.id.lnlCor);
                holder.lblQuantidade = (TextView) convertView.findViewById(R.id.lblQuantidade);
                holder.imgProduto = (ImageView) convertView.findViewById(R.id.imgProduto);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            produto = _arrProdutos.get(position);

            // Both branches are needed because a reused row may come from an item of the other
            // kind. Without the VISIBLE branch, a price hidden for a class row would stay hidden
            // when the row is reused for a plain item.
            if(produto.getClasse() || produto.getCombo()) {
                holder.lblCifraoProduto.setVisibility(View.GONE);
                holder.lblPrecoProcuto.setVisibility(View.GONE);
            }else {
                holder.lblCifraoProduto.setVisibility(View.VISIBLE);
                holder.lblPrecoProcuto.setVisibility(View.VISIBLE);
            }

            if(produto.getCorLetra() != 0){
                holder.lblNomeProduto.setTextColor(produto.getCorLetra());
            }
            // The adapter color is applied after the item color, so it wins. For example, an item
            // color of red with _iCorLetra set to blue shows blue text.
            if (_iCorLetra != 0){
                holder.lblNomeProduto.setTextColor(_iCorLetra);
            }
            if(produto.getCorBotao() != 0){
                holder._layoutCor.setBackgroundColor(produto.getCorBotao());
            }
            // The same ordering holds for the background: a nonzero _iCorBotao replaces the item's
            // own button color.
            if(_iCorBotao != 0){
                holder._layoutCor.setBackgroundColor(_iCorBotao);
            }

            holder.lblNomeProduto.setText(produto.getDescNome());
            holder.lblPrecoProcuto.setText(produto.getValorStr());

            // Class rows never show the quantity badge. Combos are looked up by their numeric
            // id turned into text, other items by their material code.
            if(!produto.getClasse()){
                int quantidade;
                if(produto.getCombo()) {
                    quantidade=Apoio.recuperaQuantidadeItensMapa(String.valueOf(produto.getNrId()), produto.getCombo());
                }else {
                    quantidade=Apoio.recuperaQuantidadeItensMapa(produto.getCdMaterial(), produto.getCombo());
                }
                if(quantidade > 0){
                    holder.lblQuantidade.setText(String.valueOf(quantidade));
                    holder.lblQuantidade.setVisibility(View.VISIBLE);
                }else{
                    holder.lblQuantidade.setVisibility(View.GONE);
                }
            }else{
                holder.lblQuantidade.setVisibility(View.GONE);
            }

            // Class rows read from the class image folder and all other rows from the material
            // folder. In both cases the file name is the material code plus ".png", so a code of
            // "123" looks for "123.png".
            if(Apoio.bUtilizaImagem) {
                String path;
                if(produto.getClasse()){
                    path=Oblevex.pathCombine(Apoio.getPathImagensClasse(_context), produto.getCdMaterial()+".png");
                }else {
                    path = Oblevex.pathCombine(Apoio.getPathImagensMateriais(_context), produto.getCdMaterial()+".png");
                }

                File img = new File(path);
                // The ImageView is shown only when the file exists, and is decoded from the file
                // on each bind. Otherwise it is hidden so that a reused row does not keep an
                // earlier item's image.
                if (img.exists()) {
                    holder.imgProduto.setVisibility(View.VISIBLE);
                    holder.imgProduto.setImageBitmap(BitmapFactory.decodeFile(path));
                }else {
                    holder.imgProduto.setVisibility(View.GONE);
                }
            }else{
                holder.imgProduto.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // The error goes to the app log folder and is also shown to the user in a dialog with
            // an "OK" button.
            LogTrace.escreve(Oblevex.localErro(AdapterCardapio.class, e), Apoio.getPathLogs(_context), Apoio.getArqErr());
            DialogAlerta.show(_context, Apoio.getMsgErr(e), "Atenção", "OK");
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView lblNomeProduto;
        TextView lblPrecoProcuto;
        TextView lblQuantidade;
        TextView lblCifraoProduto;
        LinearLayout _layoutCor;
        ImageView imgProduto;
    }
}
