/*
 * Maps each constant to a two-digit code, 00 to 03, kept as a char array.
 */
package com.quadelor.tef;

public enum ModalidadeXX {

    AVISTA("00"),
    PRE_DATADO("01"),
    FINANCIADO_ESTABELECIMENTO("02"),
    FINANCIADO_ADMINISTRADORA("03");

    char[] codigo;

    private ModalidadeXX(String codigo) {
        this.codigo = codigo.toCharArray();
    }
}
