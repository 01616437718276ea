/*
 * Manual check that opens a frame, configures the client from the first argument or a default
 * address, runs one payment synchronously and prints the collected fields.
 */
package com.quadelor.tef;

import com.quadelor.Execucao;

import java.awt.Frame;
import java.util.Date;
import java.util.HashMap;

public class Teste {
	
	public static void main(String[] args) {

		IParametersSupplier iParametersSupplier = new IParametersSupplier() {
			public Object getParametro(String nomeParametro) {
				if (nomeParametro.equals(NUM_PARCELAS)) {
					return new Integer(3);
				}
				return null;
			}
		};

		Tef tef = new Tef();

		Execucao exe = Execucao.getExecucao();
		Frame frame = new Frame("Teste de Tef");
		frame.setVisible(true);

		int iRetorno = tef.configura(frame, (args.length > 0) ? args[0] : "192.168.25.4", "00000000", "SE000006");
		System.out.println("Retorno configura: " + iRetorno);
		
		String paramAdic = "[10;15;27;28;29;31;32;36;45]";
		String produtos = "";
		// The session runs on this thread, so the result map is complete when read below.
		tef.iniciaFuncaoSiTef(Funcao.FUNCAO_0, "000004", 100f, "operador.exemplo", new Date(), paramAdic, produtos);
		
		
		HashMap<TipoCampo, String> resultado = tef.getResultado();
		System.out.println(resultado);

		String tefViaCli = resultado.get(TipoCampo.CAMPO_121);
		String tefViaEstab = resultado.get(TipoCampo.CAMPO_122);

		System.exit(0);
	} 
}
