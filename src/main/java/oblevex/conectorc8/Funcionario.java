/*
 * Holds an employee's id, code, name, group and function behind getters and setters. Every field
 * starts at zero or an empty string, so a new instance returns no null until a setter stores one.
 */
package oblevex.conectorc8;

public class Funcionario
{
	private int _iId = 0;
	private int _iCodigo = 0;	
	private String _sNome = "";
	private String _sGrupo = "";
	private String _sFuncao = "";
	
	public int getiId() 
	{
		return _iId;
	}
	
	public void setId(int _iId) 
	{
		this._iId = _iId;
	}
	
	public int getCodigo() 
	{
		return _iCodigo;
	}
	
	public void setCodigo(int _iCodigo) 
	{
		this._iCodigo = _iCodigo;
	}
	
	public String getNome() 
	{
		return _sNome;
	}
	
	public void setNome(String _sNome) 
	{
		this._sNome = _sNome;
	}	
	
	public String getGrupo() 
	{
		return _sGrupo;
	}
	
	public void setGrupo(String _sGrupo) 
	{
		this._sGrupo = _sGrupo;
	}	
	
	public String getFuncao() 
	{
		return _sFuncao;
	}
	
	public void setFuncao(String _sFuncao) 
	{
		this._sFuncao = _sFuncao;
	}
}
