/*
 * Mutable holder of an alignment id, three residue numbers, database and PDB residue names, a
 * chain id and a details text, with a setter and a getter for each and no checks on any value.
 */
package org.obnomex.util.middle;

public class DbRefDifBean {
	private int _align_id = 0;
	private int _db_res_num = 0;
	private int _pdb_res_num = 0;
	private int _pdb_auth_res_num = 0;
	private String _pdb_res;
	private String _db_res;
	private String _pdb_chain_id;
	private String _details = "";

	/**
	 * String fields start as empty strings rather than null and the numbers start at zero, so the
	 * getters of a fresh bean never return null.
	 */
	public DbRefDifBean() {
		_pdb_res = "";
		_db_res = "";
		_pdb_chain_id = "";
	}

	public void setAlignId(int align_id) {
		_align_id = align_id;
	}

	public void setDbResNum(int db_res_num) {
		_db_res_num = db_res_num;
	}

	public void setpdbResNum(int pdb_res_num) {
		_pdb_res_num = pdb_res_num;
	}

	public void setpdbAuthResNum(int pdb_res_auth_num) {
		_pdb_auth_res_num = pdb_res_auth_num;
	}

	public void setpdbChainId(String pdb_chain_id) {
		_pdb_chain_id = pdb_chain_id;
	}

	public void setPDBRes(String pdb_res) {
		_pdb_res = pdb_res;
	}

	public void setDBRes(String db_res) {
		_db_res = db_res;
	}

	public void setDetails(String details) {
		_details = details;
	}

	public int getAlignId() {
		return _align_id;
	}

	public int getDbResNum() {
		return _db_res_num;
	}

	public int getPDBResNum() {
		return _pdb_res_num;
	}

	public String getPDBRes() {
		return _pdb_res;
	}

	/**
	 * Returns the number set by setpdbAuthResNum.
	 */
	public int getPDBAuthRes() {
		return _pdb_auth_res_num;
	}

	public String getPDBChainId() {
		return _pdb_chain_id;
	}

	public String getDBRes() {
		return _db_res;
	}

	public String getDetails() {
		return _details;
	}
}
