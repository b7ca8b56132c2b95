package oblevex.conectorc8;

/**
 * Classe de exceção padrão para a biblioteca Colibri
 * 
 * <b>Exemplo de uso</b>
 * <pre>
 * try { 
 *	if( funcaoRetornouErro )
 *		throw new ColibriException( "Ocorreu um erro ao conectar" );
 *  else
 *  	{...}
 * } catch(ColibriException e){
 * 	System.out.println( e.getMessage() );
 * } 
 * </pre>
 */
@SuppressWarnings("serial")
public class ColibriException extends Exception 
{
	/**
	 * <p>Construtor da classe</p>
	 * @param description Conteudo da mensagem de erro
	 */
	public ColibriException( String description )
	{ 
		// Carries only a message. No cause is kept, so a wrapped exception's stack trace is lost.
		super( description ); 
	}
}
