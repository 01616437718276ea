/*
 * Names transaction parameters by string key and looks them up by key, returning Object that
 * callers cast to each key's noted type.
 */
package com.quadelor.tef;

public interface IParametersSupplier {

    String NUM_PARCELAS = "Número de Parcelas"; //Integer

    String DT_TRANS = "Data de transação";//String

    String NUM_DOCUMENTO = "Número do documento";// BigDecimal

    String VALOR_TRANS = "Valor de transação";//Float

    String COD_SUPERVISOR = "Código do Supervisor";//String

    public Object getParametro(String nomeParametro);
}
