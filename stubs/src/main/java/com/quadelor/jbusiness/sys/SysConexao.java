/*
 * Stand-in for the database connection of Quadelor's ERP, which is not rebuilt here. It opens no
 * connection; it only holds the one object that getSysConexao hands out.
 */
package com.quadelor.jbusiness.sys;

public class SysConexao {

	private static SysConexao sysConexao;

	public static synchronized SysConexao getSysConexao() {
		if (sysConexao == null) {
			sysConexao = new SysConexao();
		}
		return sysConexao;
	}
}
