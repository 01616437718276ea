/*
 * Maps each constant to a fixed two-digit code kept as a char array for use within the package.
 */
package com.quadelor.tef;

public enum ModalidadeNN {

    CHEQUE("00"),
    CARTAO_DEBITO("01"),
    CARTAO_CREDITO("02"),
    CARTAO_VOUCHER("03"),
    DINHEIRO("98"),
    CARTAO_OUTRO("99");

    char[] codigo;

    private ModalidadeNN(String codigo) {
        this.codigo = codigo.toCharArray();
    }
}
