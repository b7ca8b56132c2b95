/*
 * Plain holder for one card payment: holder name, card number, security code, installment count,
 * expiry date, amount, credit or debit kind, and an int exposed through the image accessors. Each
 * accessor reads or writes its field directly with no checks. Fields never set stay null, zero or
 * a null enum.
 */
package oblevex.conectorc8;

import java.util.Calendar;

public class Cartao {
 private String _sNome;
 /**
  * Read and written only through getImagemCartao and setImagemCartao, and stored exactly as given.
  */
 private int _resCartao;
 private String _sNumeroCartao;
 private String _sCodigoSeguranca;
 private int _iParcela;
 private Calendar _validade;
 private double _dValor;
 private FormaPagamento _formaPag;
 /**
  * A new Cartao has no kind until setFormaPagamento is called, so getFormaPagamento returns null
  * before that.
  */
 public enum FormaPagamento{Credito,Debito}

 public String getNome() {
 return _sNome;
 }

 public void setNome(String _cNome) {
 this._sNome = _cNome;
 }

 public int getImagemCartao() {
 return _resCartao;
 }

 public void setImagemCartao(int _resCartao) {
 this._resCartao = _resCartao;
 }

 public String getNumeroCartao() {
 return _sNumeroCartao;
 }

 public void setNumeroCartao(String _sNumeroCartao) {
 this._sNumeroCartao = _sNumeroCartao;
 }

 public String getCodigoSeguranca() {
 return _sCodigoSeguranca;
 }

 public void setCodigoSeguranca(String _sCodigoSeguranca) {
 this._sCodigoSeguranca = _sCodigoSeguranca;
 }

 public double getValor() {
 return _dValor;
 }

 public void setValor(double _dValor) {
 this._dValor = _dValor;
 }

 public int getParcela() {
 return _iParcela;
 }

 public void setParcela(int _iParcela) {
 this._iParcela = _iParcela;
 }

 public Calendar getValidade() {
 return _validade;
 }

 public void setValidade(Calendar _validade) {
 this._validade = _validade;
 }

 public FormaPagamento getFormaPagamento() {
 return _formaPag;
 }

 public void setFormaPagamento(FormaPagamento _formaPag) {
 this._formaPag = _formaPag;
 }

}
