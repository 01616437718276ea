package com.quadelor.tef;

public enum Funcao {

    FUNCAO_0(0),
    /**
     * Covers the range 1 to 99.
     */
    FUNCAO_1_A_99(1, 99), //Iniciar Transação Financeira de Cartão
    FUNCAO_100(100), //Reimprimir Último Cupom Fiscal
    FUNCAO_110(110), //Imprimir Comprovantes Incompletos
    FUNCAO_111(111), //Reimpressão de Cupom do Cartão
    FUNCAO_112(112), //Consulta Última Transação
    FUNCAO_113(113), //Status do Pinpad
    FUNCAO_114(114), //Desfaz Transação Não Confirmada
    FUNCAO_115(115), //Reimprime Ultima Recarga
    FUNCAO_116(116), //Consulta Benefícios Pedido
    FUNCAO_200(200), //Gerenciamento de Cartões de Fidelidade
    FUNCAO_201(201), //Gerenciamento do Cliente
    FUNCAO_202(202), //Gerenciamento de Senha do Pré-Pago
    FUNCAO_203(203), //Recarga de Cartão Pré-Pago
    FUNCAO_300(300); //Gerenciamento de Cheque

    int funcaoId;
    int funcaoEndId;

    /**
     * For single-code functions, start and end are equal.
     */
    private Funcao(int funcaoId) {
        this(funcaoId, funcaoId);
    }

    private Funcao(int funcaoId, int funcaoEndId) {
        this.funcaoId = funcaoId;
        this.funcaoEndId = funcaoEndId;
    }

    public int getFuncaoId() {
        return funcaoId;
    }

    /**
     * Returns the constant whose range holds the code, so 50 gives FUNCAO_1_A_99. Unknown codes
     * return null.
     */
    public static Funcao getFuncao(int funcaoId) {
        for (Funcao funcaoI : Funcao.values()) {
            if ((funcaoId >= funcaoI.funcaoId) && (funcaoId <= funcaoI.funcaoEndId)) {
                return funcaoI;
            }
        }
        return null;
    }
}
