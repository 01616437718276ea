/*
 * Maps each constant to a fixed five-digit code kept as a char array; codes run from 00000 to
 * 00015, skipping 00009.
 */
package com.quadelor.tef;

public enum Bandeira {

    NAO_DEFINIDA("00000"),
    VISA("00001"),
    MASTERCARD("00002"),
    DINERS("00003"),
    AMERICAN_EXPRESS("00004"),
    SOLLO("00005"),
    SIDECARD("00006"),
    PRIVATE_LABEL("00007"),
    REDESHOP("00008"),
    FININVEST("00010"),
    JCB("00011"),
    HIPERCARD("00012"),
    AURA("00013"),
    LOSANGO("00014"),
    SOROCRED("00015");

    /**
     * Package-private, so code in this package reads it directly.
     */
    char[] codigo;

    private Bandeira(String codigo) {
        this.codigo = codigo.toCharArray();
    }
}
