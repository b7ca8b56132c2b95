package oblevex.pksfalcao40.pedmais.base;

/**
 * Interface para comunicação dos fragmentos com a activity pai.
 */
public interface IComunicacaoActivity {
	/**
	 * Metodo para preenchimento dos dados na activity, para serem consumidos por um fragment derivado da activity. 
	 * A ideia é NÃO usar variáveis na Activity pai, citando o fragment filho, para que ele receba via aqui.
	 * E manter a organização centralizada.
	 * 
	 * @param classeOrigem Id do fragmento que enviou a requisição
	 * @param msg Id da mensagem a ser respondida
	 * @param erro Houve algum erro?
	 * @param resposta Objeto de resposta.
	 */
	public void comunicaComActivity(Class classeOrigem, int msg, boolean erro, Object... resposta);

}
