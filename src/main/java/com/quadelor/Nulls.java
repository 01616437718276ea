package com.quadelor;

public class Nulls {

	/**
	 * Devolve o valor, ou o padrão quando o valor é nulo.
	 */
	public static <T> T isNull(T valor, T padrao) {
		return (valor == null) ? padrao : valor;
	}
}
