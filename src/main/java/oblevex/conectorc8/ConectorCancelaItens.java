/*
 * Cancels sold items or a whole sale through DELETE requests to consumos paths on the REST server.
 * cancelaItens sends one request per marked ProdutoVendido. cancelaItensAutoFicha sends one per
 * product regardless of marks. cancelaVenda sends a single request for the sale. Failures go into
 * _sMensagem, read through getMensagem; the item methods join each failed item's message, one per
 * line, and return false if any failed.
 */
package oblevex.conectorc8;

import android.content.Context;

import java.util.ArrayList;

public class ConectorCancelaItens 
{
	private String _sMensagem;
	
	
	public String getMensagem()
	{
		return _sMensagem;
	}
	
	/**
	 * Cancela os itens marcados em vProdutos.
	 * 
	 * O parametro vProdutos tem de estar com o produto marcado
	 * para que a rotina funcione corretamente.  
	 * 
	 * @param vProdutos = ArrayList<ProdutoVendido>
	 * @return true se todos os itens foram cancelados
	 * @throws Exception
	 */
	public boolean cancelaItens(Class class1, ArrayList<ProdutoVendido> vProdutos, String sSenha, String sPerfilImp, String sCodigo, String sCodPacote, String sTipoBusca, 
								boolean bModoPacote, String sApiKey, Context ctx,int idMotivoCancelamento)throws Exception
	{		
		StringBuilder sMensagem = new StringBuilder();
		StringBuilder sUrl      = new StringBuilder(); 		
		
		// A profile of "0" or empty adds no parameter; any other value, e.g. "7", adds
		// "&perfilimpressao_id=7".
		boolean bHabilitaPerfil = (sPerfilImp.equals("0") || sPerfilImp.equals("")); 
		
		String sPerfil = "";
		
		if( !bHabilitaPerfil )
				sPerfil = "&perfilimpressao_id=" + sPerfilImp;
		
		for( ProdutoVendido ps : vProdutos )
		{			
			if( ps.getMarcado() )
			{							
				sUrl.append( "/consumos/item/" );
													 
				sUrl.append( "?codigo=" );				  
				sUrl.append( sCodigo );					  
				
				// In package mode with modo_venda 3, the package code follows the code after a
				// slash, so code 12 and package 5 give "?codigo=12/5".
				if (bModoPacote && sTipoBusca.equals("3"))
				{
					
					sUrl.append( "/" );
					sUrl.append( sCodPacote );
				}
				
				sUrl.append( "&modo_venda=" );		  
				sUrl.append( sTipoBusca );			
				sUrl.append( sPerfil );	
				// The item is identified by its contador when positive, otherwise by its item id
				// sent as indice.
				if (ps.getContador() > 0) {

					sUrl.append( "&contador=" );
					sUrl.append( ps.getContador() );
				} else {

					sUrl.append( "&indice=" );
					sUrl.append( ps.getItemId() );
				}
				// Zero or a negative motive id leaves motivo_id out.
				if (idMotivoCancelamento>0)
				{
					sUrl.append( "&motivo_id=" );
					sUrl.append( idMotivoCancelamento );
				}
				
				sUrl.append( "&quantidade=" );				              
				// The quantity is cast to int, so 1.5 is sent as 1.
				sUrl.append( (int)ps.getNuQuantidade() );
												
				RestReturn ret = RestCommunication.efetuaOperacaoRest( class1, sUrl.toString(), sSenha, "DELETE", "", sApiKey, ctx );
											
				// A failed item does not stop the loop; the remaining items are still sent.
				if( ret.getCodigoRetorno() >= 400 )
				{
					sMensagem.append( ret.getMensagemRetorno() );
					sMensagem.append( '\n' );
				}
				
				// A new builder per item makes each URL start empty instead of appending to the
				// previous one.
				sUrl = new StringBuilder();
			}
		}	
						
		// With no items, or none marked, nothing is sent and the result is true. Success leaves
		// any older _sMensagem in place.
		if( sMensagem.length() != 0 )
		{
			_sMensagem = sMensagem.toString();
			return false;
		}
		else
			return true;
	}
    public boolean cancelaItensAutoFicha(Class class1, ArrayList<ProdutoVendido> vProdutos, String sSenha, String sPerfilImp, String sCodigo, String sCodPacote, String sTipoBusca,
                                boolean bModoPacote, String sApiKey, Context ctx)throws Exception
    {
        StringBuilder sMensagem = new StringBuilder();
        StringBuilder sUrl      = new StringBuilder();

        boolean bHabilitaPerfil = (sPerfilImp.equals("0") || sPerfilImp.equals(""));

        String sPerfil = "";

        if( !bHabilitaPerfil )
            sPerfil = "&perfilimpressao_id=" + sPerfilImp;

        // Unlike cancelaItens, marks are ignored, and neither motivo_id nor quantidade is sent.
        for( ProdutoVendido ps : vProdutos )
        {
                sUrl.append( "/consumos/item/?codigo=");				  
                sUrl.append( sCodigo );

                if (bModoPacote && sTipoBusca.equals("3"))
                {

                    sUrl.append( "/" );
                    sUrl.append( sCodPacote );
                }

                sUrl.append( "&modo_venda=" );
                sUrl.append( sTipoBusca );
                sUrl.append( sPerfil );
                if (ps.getContador() > 0) {

                    sUrl.append( "&contador=" );
                    sUrl.append( ps.getContador() );
                } else {

                    sUrl.append( "&indice=" );
                    sUrl.append( ps.getItemId() );
                }

                RestReturn ret = RestCommunication.efetuaOperacaoRest( class1, sUrl.toString(), sSenha, "DELETE", "", sApiKey, ctx );

                if( ret.getCodigoRetorno() >= 400 )
                {
                    sMensagem.append( ret.getMensagemRetorno() );
                    sMensagem.append( '\n' );
                }

                sUrl = new StringBuilder();
        }

        if( sMensagem.length() != 0 )
        {
            _sMensagem = sMensagem.toString();
            return false;
        }
        else
            return true;
    }
	/**
	 * Cancela a venda;
	 * 
	 * @param sCodigo
	 * @param sTipoBusca
	 * @return true se a venda foi cancelada
	 * @throws Exception
	 */
	public boolean cancelaVenda(Class class1, String sSenha, String sPerfilImp, String sCodigo, String sCodPacote, 
								String sTipoBusca, boolean bModoPacote, String sApiKey, Context ctx,int idMotivoCancelamento)throws Exception
	{		
		// Builds /consumos/?codigo=<code>, adds /<package> in package mode with type 3, then
		// modo_venda, the optional profile and the optional motive.
		StringBuilder sUrl = new StringBuilder( "/consumos/?codigo=" );
		
		boolean bHabilitaPerfil = ( sPerfilImp.equals( "0" ) || sPerfilImp.equals( "" ) );
		
		String sPerfil;
		
		if( bHabilitaPerfil )
			sPerfil = "";
		else
			sPerfil = "&perfilimpressao_id=" + sPerfilImp;	
		  
		sUrl.append( sCodigo );				  
		
		if (bModoPacote && sTipoBusca.equals("3"))
		{
			
			sUrl.append( "/" );
			sUrl.append( sCodPacote );  
			
		}
		sUrl.append( "&modo_venda=" );
		sUrl.append( sTipoBusca );		
		sUrl.append( sPerfil );	

        if (idMotivoCancelamento>0)
        {
            sUrl.append( "&motivo_id=" );
            sUrl.append( idMotivoCancelamento );
        }
		
		RestReturn ret = RestCommunication.efetuaOperacaoRest( class1, sUrl.toString(), sSenha, "DELETE", "", sApiKey, ctx );
		
		// Only codes below 300 count as success here, so 204 returns true, whereas item
		// cancellation accepts anything below 400.
		if( ret.getCodigoRetorno() < 300 )
			return true;
		else
		{
			// Holds just this one request's message, not a joined list as the item methods build.
			_sMensagem = ret.getMensagemRetorno();
			return false;
		}
	}
}
