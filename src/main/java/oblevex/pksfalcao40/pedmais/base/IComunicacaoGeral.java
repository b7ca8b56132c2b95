package oblevex.pksfalcao40.pedmais.base;

/**
 * Single callback channel for messages between screens; the sender's class and the msg id tell the
 * receiver how to read the payload.
 */
public interface IComunicacaoGeral {
	/**
	 * Metodo para preenchimento dos dados na activity, para serem consumidos por um fragment derivado da activity.
	 * A ideia é NÃO usar variáveis na Activity pai, citando o fragment filho, para que ele receba via aqui.
	 * E manter a organização centralizada.
	 *
	 * @param classe Quem está enviando a mensagem.
	 * @param msg Id da mensagem a ser respondida
	 * @param erro Houve algum erro?
	 * @param resposta Objeto de resposta.
	 */
	public void comunicaGeral(Class classe, int msg, boolean erro, Object... resposta);

}
