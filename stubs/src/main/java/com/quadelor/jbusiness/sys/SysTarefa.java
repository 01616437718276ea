/*
 * Stand-in for the task engine of Quadelor's ERP, which is not rebuilt here. Running a task prints
 * one line naming the task and the parameters it received.
 */
package com.quadelor.jbusiness.sys;

import java.util.Map;

public class SysTarefa {

	public static void executaTarefa(SysConexao conexao, Integer tarefaId, Map<String, Object> parametros) {
		System.out.println("Tarefa " + tarefaId + " executada com " + parametros);
	}
}
