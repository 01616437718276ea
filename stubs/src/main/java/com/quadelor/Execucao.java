/*
 * Stand-in for the execution context of Quadelor's ERP, the program around this module, which is
 * not rebuilt here. It only holds the one context that getExecucao hands out.
 */
package com.quadelor;

public class Execucao {

	private static Execucao execucao;

	public static synchronized Execucao getExecucao() {
		if (execucao == null) {
			execucao = new Execucao();
		}
		return execucao;
	}
}
