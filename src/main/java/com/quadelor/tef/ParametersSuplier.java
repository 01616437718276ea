/*
 * Stores transaction parameters written by key through setParametro and reads them back by the
 * same keys through getParametro. Document numbers are stored as plain strings and amounts as
 * floats, so getParametro returns different types than setParametro takes for those keys. Unknown
 * keys are ignored on set and give null on get.
 */
package com.quadelor.tef;

import java.math.BigDecimal;

public class ParametersSuplier implements IParametersSupplier {

    private Integer numParcelas;

    private String dataTransacao;

    private String numDocumentoNsuHost;

    private float valor;

    private String codSupervisor;

    private Integer delayWaitHide;

    public static final String DELAY_WAITHIDE = "DelayWaitHide";

    @Override
    public Object getParametro(String nomeParametro) {
        // nomeParametro must not be null, since equals is called on it.
        if (nomeParametro.equals(NUM_PARCELAS)) {
            return numParcelas;
        }

        if (nomeParametro.equals(DT_TRANS)) {
            return dataTransacao;
        }

        if (nomeParametro.equals(NUM_DOCUMENTO)) {
            return numDocumentoNsuHost;
        }

        if (nomeParametro.equals(VALOR_TRANS)) {
            return valor;
        }

        if (nomeParametro.equals(COD_SUPERVISOR)) {
            return codSupervisor;
        }
        if (nomeParametro.equals(DELAY_WAITHIDE)) {
            // valor mínimo de 500
            if (delayWaitHide == null || delayWaitHide < 500) {
                // Written back, so the raised value stays stored and later reads return it
                // directly.
                delayWaitHide = 500;
            }
            return delayWaitHide;
        }
        return null;
    }

    public void setParametro(String nomeParametro, Object valor) {
        if (nomeParametro.equals(NUM_PARCELAS)) {
            numParcelas = (Integer) valor;
        } else if (nomeParametro.equals(DT_TRANS)) {
            dataTransacao = (String) valor;
        } else if (nomeParametro.equals(NUM_DOCUMENTO)) {
            // Throws ClassCastException if the value is not the type the key expects.
            BigDecimal numDoc = (BigDecimal) valor;
            // Plain form, so a negative scale such as 1E+3 gives 1000.
            numDocumentoNsuHost = (numDoc != null) ? numDoc.toPlainString() : null;
        } else if (nomeParametro.equals(VALOR_TRANS)) {
            BigDecimal valorRecebido = (BigDecimal) valor;
            // A null amount is stored as 0, and getParametro returns the amount as a boxed Float.
            this.valor = (valorRecebido != null) ? valorRecebido.floatValue() : 0f;
        } else if (nomeParametro.equals(COD_SUPERVISOR)) {
            codSupervisor = (String) valor;
        } else if (nomeParametro.equals(DELAY_WAITHIDE)) {
            delayWaitHide = (Integer) valor;
        }
    }
}
