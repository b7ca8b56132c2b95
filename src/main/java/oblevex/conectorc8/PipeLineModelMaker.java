/*
 * Converts between a pipe-separated text line and an object whose declared fields all carry
 * `PipeLineFieldOrder`. Both directions sort the fields by that annotation, then handle each field
 * by the simple name of its type. A date pattern and an en-US decimal pattern, held as shared
 * state, fix how dates and fractional numbers look on the line. `toString` output is meant to be
 * read back by `toModel`, with a null String coming back as an empty one.
 */
package oblevex.conectorc8;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import oblevex.base64.Base64;
import oblevex.java.Oblevex;

public class PipeLineModelMaker {

    /**
     * Date pattern shared by parsing and formatting, so both ends of a line must use the same one.
     */
    private SimpleDateFormat simpleDateFormat = null;
    /**
     * Has `en`/`US` symbols, so the decimal separator is always a dot whatever the device locale.
     */
    private DecimalFormat decimalFormat = null;
    /**
     * Text written for a null `Calendar`; while it is null or empty, a null date yields an empty
     * column.
     */
    private String sConteudoPadraoToStringDataNula = null;

    public PipeLineModelMaker() {
        setFormatoCalendar(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"));
        setFormatoDecimal(new DecimalFormat("##############.#####", new DecimalFormatSymbols(new Locale("en", "US"))));
    }

    public void setFormatoCalendar(SimpleDateFormat simpleDateFormat) {
        this.simpleDateFormat = simpleDateFormat;
    }

    public void setFormatoDecimal(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    private void setConteudoPadraoToStringDataNula(String conteudoPadrao) {
        this.sConteudoPadraoToStringDataNula = conteudoPadrao;
    }

    /**
     * Requires exactly one column per declared field and a public no-argument constructor on
     * `classModelo`.
     */
    public Object toModel(String sMatriz, Class classModelo) throws Exception {
        Field[] fields = classModelo.getDeclaredFields();

        String[] sColunas = Oblevex.split(sMatriz, '|');

        // A line of `a|b` for a class with three fields fails here before any field is set.
        if (fields.length != sColunas.length) {
            throw new Exception(String.format("Tamanho invalido entre campos e matriz (%d, %d)",
                    fields.length, sColunas.length));
        }

        // A `TreeMap` orders fields by `ordem`, so gaps such as 0, 2, 5 still map to columns 0, 1,
        // 2. A duplicate `ordem` overwrites the earlier field and leaves trailing columns unread.
        SortedMap<Integer, Field> sortedMap = new TreeMap<Integer, Field>();

        for (Field f : fields) {
            Annotation anotacao = f.getAnnotation(PipeLineFieldOrder.class);
            if (anotacao == null) {
                throw new Exception(
                        "Nao foi possivel encontrar a annotation PipeLineFieldOrder para o campo " + f.getName());
            }

            PipeLineFieldOrder pipeAo = (PipeLineFieldOrder) anotacao;
            sortedMap.put(pipeAo.ordem(), f);
        }

        Object oModelo = classModelo.newInstance();

        int i = 0;

        for (Field f : sortedMap.values()) {
            String sTipoCampo = f.getType().getSimpleName();
            // `i` counts sorted fields, so the column is chosen by rank, not by the `ordem` value
            // itself.
            String sDadoMatriz = sColunas[i];

            if (sTipoCampo.equals("String")) {
                f.set(oModelo, sDadoMatriz);
            } else if (sTipoCampo.equals("byte")) {
                // Empty or non-numeric text makes this branch and the `int`, `short` and `long`
                // branches throw `NumberFormatException`.
                f.setByte(oModelo, Byte.valueOf(sDadoMatriz));
            } else if (sTipoCampo.equals("char")) {
                // char funciona com apenas 1 caracter, portanto, se vier vazio, nao faz setagem
                if (sDadoMatriz.length() != 0) {
                    f.setChar(oModelo, sDadoMatriz.charAt(0));
                }
            } else if (sTipoCampo.equals("boolean")) {
                sDadoMatriz = sDadoMatriz.trim().toLowerCase();
                // boolean -> vazio, "false" ou "0" sao falso; qualquer outro valor e verdadeiro
                if (sDadoMatriz.length() == 0 || sDadoMatriz.equals("false") || sDadoMatriz.equals("0")) {
                    f.setBoolean(oModelo, Boolean.valueOf("false"));
                } else {
                    f.setBoolean(oModelo, Boolean.valueOf("true"));
                }

            } else if (sTipoCampo.equals("int")) {
                f.setInt(oModelo, Integer.valueOf(sDadoMatriz));
            } else if (sTipoCampo.equals("short")) {
                f.setShort(oModelo, Short.valueOf(sDadoMatriz));
            } else if (sTipoCampo.equals("long")) {
                f.setLong(oModelo, Long.valueOf(sDadoMatriz));
            } else if (sTipoCampo.equals("float")) {
                // Parsing with the dot-separator format, "3.75" gives 3.75 on any device locale.
                f.setFloat(oModelo, decimalFormat.parse(sDadoMatriz).floatValue());
            } else if (sTipoCampo.equals("double")) {
                f.setDouble(oModelo, decimalFormat.parse(sDadoMatriz).doubleValue());
            } else if (sTipoCampo.equals("Calendar")) {
                Calendar dtCalendario = null;
                // An empty column leaves the field null instead of failing to parse.
                if (sDadoMatriz.length() != 0) {
                    dtCalendario = Calendar.getInstance();
                    dtCalendario.setTime(simpleDateFormat.parse(sDadoMatriz));
                }
                f.set(oModelo, dtCalendario);
            } else if (sTipoCampo.equals("byte[]")) {
                byte[] bBytes = null;
                if (sDadoMatriz.length() != 0) {
                    // An empty column gives a null array, matching `toString`, which writes
                    // nothing for a null array.
                    bBytes = Base64.decode(sDadoMatriz);
                }
                f.set(oModelo, bBytes);
            } else {
                throw new Exception("Nao implementado conversao para " + sTipoCampo +
                        " do campo " + f.getName());
            }

            i++;
        }
        return oModelo;
    }

    /**
     * Joins the annotated fields in `ordem` order with `|`, writing nothing between separators for
     * null Strings, dates and arrays. String values must not contain `|`, or `toModel` would split
     * them into extra columns.
     */
    public String toString(Object oModelo) throws Exception {
        StringBuilder sbConcat = new StringBuilder();

        SortedMap<Integer, Field> sortedMap = new TreeMap<Integer, Field>();

        for (Field f : oModelo.getClass().getDeclaredFields()) {
            Annotation anotacao = f.getAnnotation(PipeLineFieldOrder.class);
            if (anotacao == null) {
                throw new Exception(
                        "Nao foi possivel encontrar a annotation PipeLineFieldOrder para o campo " + f.getName());
            }

            PipeLineFieldOrder pipeAo = (PipeLineFieldOrder) anotacao;
            sortedMap.put(pipeAo.ordem(), f);
        }

        int iCampo = 0;
        for (Field f : sortedMap.values()) {
            // The post-increment puts a separator before every field except the first.
            if (iCampo++ > 0) {
                sbConcat.append('|');
            }

            String sTipoCampo = f.getType().getSimpleName();

            if (sTipoCampo.equals("String")) {
                Object oCampo = f.get(oModelo);
                if (oCampo != null) {
                    sbConcat.append(oCampo.toString());
                }
            } else if (sTipoCampo.equals("byte")) {
                sbConcat.append(f.getByte(oModelo));
            } else if (sTipoCampo.equals("char")) {
                sbConcat.append(f.getChar(oModelo));
            } else if (sTipoCampo.equals("boolean")) {
                // Writes "true" or "false", which `toModel` reads back to the same value.
                sbConcat.append(f.getBoolean(oModelo));
            } else if (sTipoCampo.equals("int")) {
                sbConcat.append(f.getInt(oModelo));
            } else if (sTipoCampo.equals("short")) {
                sbConcat.append(f.getShort(oModelo));
            } else if (sTipoCampo.equals("long")) {
                sbConcat.append(f.getLong(oModelo));
            } else if (sTipoCampo.equals("float")) {
                // The pattern drops trailing zeros and rounds to five decimals, so 3.0 gives "3"
                // and 1.234567 gives "1.23457".
                sbConcat.append(decimalFormat.format(f.getFloat(oModelo)));
            } else if (sTipoCampo.equals("double")) {
                sbConcat.append(decimalFormat.format(f.getDouble(oModelo)));
            } else if (sTipoCampo.equals("Calendar")) {
                Object oCalendario = f.get(oModelo);
                if (oCalendario != null) {
                Calendar objCalendario = (Calendar) oCalendario;
                sbConcat.append(simpleDateFormat.format(objCalendario.getTime()));
                } else {
                    // Data nula: usa o conteudo padrao, se houver
                    if (sConteudoPadraoToStringDataNula != null &&
                            sConteudoPadraoToStringDataNula.length() != 0) {
                        sbConcat.append(sConteudoPadraoToStringDataNula);
                    }
                }
            } else if (sTipoCampo.equals("byte[]")) {
                Object oBytes = f.get(oModelo);
                if (oBytes != null) {
                    byte[] bytes = (byte[]) oBytes;
                    // The field's own array is not changed, because the encoded bytes go into a
                    // new local reference.
                    bytes = Base64.encode(bytes);
                    sbConcat.append(new String(bytes));
                }
            } else {
                throw new Exception("Nao implementado conversao para " + sTipoCampo +
                        " do campo " + f.getName());
            }
        }

        return sbConcat.toString();
    }

}
