package oblevex.pksfalcao40.pedmais.util;

/**
 * Classe que efetua a troca de caracteres. - A classe utiliza como base duas strings. Na primeira são passados os
 * caracteres que serão trocados. - Na segunda, se faz na ordem os caracteres com o qual irá substituir o primeiro. ->
 * Exemplo: - Na primeira string deve conter "abc" - Na segunda os substitutos para "abc" - se "abc" -> "1AB" então "a"
 * ser substituido por "1", "b" -> "A" e assim por diante.
 *
 */
public class TrocaCaracter{

        // Armazena os caracteres modificadores e seus valores
        private String[] sArrModificadores = null;

        // Armazena os caracteres a serem substituidos pelos caracteres no vetor sArrModificadores.
        private String[] sArrModificaveis = null;

        /**
         * Instancia um objeto da classe TrocaCaracter e realiza a validacao dos parâmetros informados.
         * 
         * @param sModificadores
         *            - Citados acima.
         * @param sModificaveis
         *            - Citados acima.
         */
        public TrocaCaracter(String[] sModificaveis, String[] sModificadores){
                // Both arrays are required and must have the same length, with entries paired by
                // index. Null throws IllegalStateException and a length mismatch throws
                // IllegalArgumentException. The arrays are kept by reference, not copied.
                if ((sModificadores != null) && (sModificaveis != null)){
                        // Se o tamanho das strings são diferentes então retornamos o erro.
                        if (sModificadores.length != sModificaveis.length){
                                throw new IllegalArgumentException(
                                                "O tamanho das strings de modificadores e modificáveis são diferentes.");
                        }else{ // Caso contrário atribuimos os valores aos vetores de strings de uso posterior.
                                this.sArrModificadores = sModificadores;
                                this.sArrModificaveis = sModificaveis;
                        }
                }else{
                        throw new IllegalStateException("Não pode passar os parâmetros como nulo.");
                }
        }

        /**
         * Executa a troca dos caracteres, define o retorno da classe.
         * 
         * @param sCadeia
         *            - Cadeia de caracteres a ser trocada.
         * @return String - Cadeia já com os caracteres trocados.
         */
        public String troca(String sCadeia){
                String retorno = null;

                // Null input is treated as empty, and the text is trimmed before the pairs are
                // applied.
                if (sCadeia == null){
                        sCadeia = "";
                }
                sCadeia = sCadeia.trim();

                // Pairs are applied in order, each one to the previous result. A later pair can
                // therefore change text made by an earlier one: with "a"->"1" then "1"->"b", "a"
                // ends as "b".
                for (int i = 0; i < this.sArrModificadores.length; i++){
                        retorno = sCadeia.replace(this.sArrModificaveis[i], this.sArrModificadores[i]);
                        sCadeia = retorno;
                }

                // With empty arrays the loop never runs and null is returned.
                return retorno;
        }

        /**
         * Executa a troca dos caracteres, define o retorno da classe.
         * 
         * @param fValor
         *            - Valor do tipo float a ser trocada.
         * @return String - Cadeia já com os caracteres trocados.
         */
        public String troca(float fValor){
                String retorno = null;
                // The text has a decimal point and is not trimmed, e.g. 2.5f gives "2.5", so a
                // pair "." -> "," yields "2,5".
                String sCadeia = String.valueOf(fValor);

                if (sCadeia == null){
                        sCadeia = "";
                }

                for (int i = 0; i < this.sArrModificadores.length; i++){
                        retorno = sCadeia.replace(this.sArrModificaveis[i], this.sArrModificadores[i]);
                        sCadeia = retorno;
                }

                return retorno;
        }

}
