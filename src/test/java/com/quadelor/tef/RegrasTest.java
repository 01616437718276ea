/*
 * Unit tests that pin the module's lookup and parameter rules: function by code range, field and
 * command by id with null for unknown codes, the DELAY_WAITHIDE floor and document numbers without
 * exponent.
 */
package com.quadelor.tef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import org.junit.Test;

public class RegrasTest {

	@Test
	public void funcaoPelaFaixaQueTemOCodigo() {
		assertEquals(Funcao.FUNCAO_1_A_99, Funcao.getFuncao(50));
		assertEquals(Funcao.FUNCAO_100, Funcao.getFuncao(100));
		// The test expects null here, so 150 falls in no function range.
		assertNull(Funcao.getFuncao(150));
	}

	@Test
	public void codigoDesconhecidoDaNulo() {
		assertEquals(TipoCampo.CAMPO_650, TipoCampo.getCampoTypesById(650));
		assertNull(TipoCampo.getCampoTypesById(59));
		assertNull(TipoComando.getComandoTypeById(5));
	}

	@Test
	public void delayWaitHideTemMinimoDe500() {
		ParametersSuplier parametros = new ParametersSuplier();
		parametros.setParametro(ParametersSuplier.DELAY_WAITHIDE, 100);
		// Setting 100 reads back 500, so lower values are raised to the floor, while 1000 is kept
		// as given.
		assertEquals(500, parametros.getParametro(ParametersSuplier.DELAY_WAITHIDE));
		parametros.setParametro(ParametersSuplier.DELAY_WAITHIDE, 1000);
		assertEquals(1000, parametros.getParametro(ParametersSuplier.DELAY_WAITHIDE));
	}

	@Test
	public void numeroDoDocumentoSemExpoente() {
		ParametersSuplier parametros = new ParametersSuplier();
		parametros.setParametro(IParametersSupplier.NUM_DOCUMENTO, new BigDecimal("1E+3"));
		// 1E+3 is the BigDecimal 1000 in exponent form; it must read back as the plain digits
		// "1000".
		assertEquals("1000", parametros.getParametro(IParametersSupplier.NUM_DOCUMENTO));
	}
}
