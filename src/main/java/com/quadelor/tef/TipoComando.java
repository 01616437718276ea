/*
 * Maps numeric command identifiers to enum constants, each constant holding its identifier, and
 * finds a constant by a linear scan of all constants.
 */
package com.quadelor.tef;

public enum TipoComando {

	COMANDO_00(0), COMANDO_01(1), COMANDO_02(2), COMANDO_03(3), COMANDO_04(4), COMANDO_11(11), COMANDO_12(12), COMANDO_13(13),
	COMANDO_14(14), COMANDO_20(20), COMANDO_21(21), COMANDO_22(22), COMANDO_23(23), COMANDO_30(30), COMANDO_31(31), 
	COMANDO_34(34), COMANDO_35(35);

	private int comandoId;

	private TipoComando(int comandoId) {
		this.comandoId = comandoId;
	}
	
	public static TipoComando getComandoTypeById(int id) {
		
		for (TipoComando comando : TipoComando.values()) {
			if(comando.comandoId == id) {
				return comando;
			}
		}
		// Returns null for ids with no constant, such as 5 or 10, so callers must check the result
		// before use.
		return null;
	}
}
