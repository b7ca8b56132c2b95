package oblevex.pksfalcao40.pedmais.base;

/**
 * Interface para comunicação dos fragmentos com a activity pai.
 */
public interface IComunicacaoFragment {
	/**
	 * Metodo para preenchimento dos dados na activity, para serem consumidos por um fragment derivado da activity. 
	 * 
	 * @param classeDestino Id do fragmento que enviou a requisição
	 * @param msg Id da mensagem a ser respondida
	 * @param erro Houve algum erro?
	 * @param resposta Objeto de resposta.
	 */
	public void comunicaComFragment(Class classeDestino, int msg, boolean erro, Object... resposta);

}
