/*
 * Stand-in for Software Express's CliSiTef Java interface (softwareexpress.sitef.jCliSiTefI), the
 * native library that talks to the SiTef payment server and the PinPad; none of them can be had
 * here. It plays the interactive protocol in memory so that Tef's own code runs end to end: it
 * opens no socket, resolves no name and reads no device. Everything it answers is computed from
 * what Tef sent it.
 */
package softwareexpress.sitef;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class jCliSiTefI {

	private static final int CONTINUA = 10000;
	private static final String PENDENTE = "PENDENTE", CONFIRMADA = "CONFIRMADA", DESFEITA = "DESFEITA",
			CANCELADA = "CANCELADA";
	private static final String CHEQUE = "CHEQUE", DEBITO = "CARTAO DE DEBITO", CREDITO = "CARTAO DE CREDITO",
			CANCELAMENTO = "CANCELAMENTO", RECARGA = "RECARGA";
	private static final String MENU = "1:Cheque;2:Cartao de Debito;3:Cartao de Credito;4:Cancelamento";
	private static final String[] GERENCIAMENTOS = { "Cartao fidelidade", "Cliente", "Senha do pre-pago" };
	private static final String VALOR = "\\d+([.,]\\d{1,2})?";
	private static final String DATA = "(\\d{4})(\\d\\d)(\\d\\d)";

	// Como um só servidor SiTef, as transações servem a todas as instâncias; também são o lock.
	private static final List<Transacao> transacoes = new ArrayList<Transacao>();
	private static int ultimoNsu;

	private String endereco, loja, terminal;
	private boolean configurado;
	private int modalidade, navegacao, confirma;
	private String valor, cupom, data, hora, operador;

	// Sessão: comandos a enviar, o último enviado e as respostas do operador por campo (ou comando).
	private final LinkedList<Comando> fila = new LinkedList<Comando>();
	private final Map<Integer, String> respostas = new HashMap<Integer, String>();
	private Comando atual;
	private String buffer, etapa, tipo;
	private BigDecimal valorTransacao;
	private Transacao venda;
	private Integer fim = -1;

	public void SetEnderecoSiTef(String endereco) {
		this.endereco = endereco;
	}

	public void SetCodigoLoja(String loja) {
		this.loja = loja;
	}

	public void SetNumeroTerminal(String terminal) {
		this.terminal = terminal;
	}

	public void SetConfiguraResultado(int configuraResultado) {
		// Nada a configurar na stand-in.
	}

	/**
	 * Um valor nulo vem da configuração e é aceito.
	 */
	public int ConfiguraIntSiTefInterativo() {
		int retorno = 0;
		// Only the format of the store and terminal codes and the absence of spaces in the address
		// are checked here, and a null value passes as configured; the real library also has to
		// reach the configured address before it reports success.
		if ((endereco != null) && (endereco.trim().isEmpty() || endereco.contains(" "))) {
			retorno = 1;
		} else if ((loja != null) && !loja.matches("\\d{8}")) {
			retorno = 2;
		} else if ((terminal != null) && !terminal.matches("[A-Za-z0-9]{8}")) {
			retorno = 3;
		}
		configurado = (retorno == 0);
		return retorno;
	}

	public void SetModalidade(int modalidade) {
		this.modalidade = modalidade;
	}

	public void SetValor(String valor) {
		this.valor = valor;
	}

	public void SetNumeroCuponFiscal(String cupom) {
		this.cupom = cupom;
	}

	public void SetDataFiscal(String data) {
		this.data = data;
	}

	public void SetHorario(String hora) {
		this.hora = hora;
	}

	public void SetOperador(String operador) {
		this.operador = operador;
	}

	public void SetParametrosAdicionais(String parametrosAdicionais) {
		// Nenhum fluxo da stand-in depende deles.
	}

	public void SetProdutos(String produtos) {
		// Nenhum fluxo da stand-in depende deles.
	}

	public int IniciaFuncaoSiTefInterativo() {
		if (!configurado) {
			return -1;
		}
		synchronized (transacoes) {
			fila.clear();
			respostas.clear();
			atual = null;
			venda = null;
			fim = null;
			valorTransacao = numero(valor);
			if (!inicia()) {
				return encerra(-3);
			}
		}
		return CONTINUA;
	}

	public int ContinuaFuncaoSiTefInterativo() {
		synchronized (transacoes) {
			if ((atual != null) && atual.aguarda) {
				if (navegacao == -1) {
					return encerra(-2);
				}
				responde(atual, buffer);
			}
			while (fila.isEmpty() && (fim == null)) {
				avanca();
			}
			if (fila.isEmpty()) {
				return encerra(fim);
			}
			atual = fila.removeFirst();
			buffer = atual.texto;
		}
		// The real library waits while the PinPad reads the card; here each of the ten
		// card-reading prompts only sleeps 200 ms and completes with whatever buffer the caller
		// sends back.
		if (atual.comando == 23) {
			// O PinPad "lê o cartão".
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return CONTINUA;
	}

	public int GetProximoComando() {
		return atual.comando;
	}

	public int GetTipoCampo() {
		return atual.campo;
	}

	public int GetTamanhoMinimo() {
		return atual.minimo;
	}

	public int GetTamanhoMaximo() {
		return atual.maximo;
	}

	public String GetBuffer() {
		return buffer;
	}

	public void SetBuffer(String buffer) {
		this.buffer = buffer;
	}

	public void SetContinuaNavegacao(int navegacao) {
		this.navegacao = navegacao;
	}

	public void SetConfirma(int confirma) {
		this.confirma = confirma;
	}

	public void FinalizaTransacaoSiTefInterativo() {
		synchronized (transacoes) {
			finaliza(confirma == 1);
		}
	}

	public int ObtemQuantidadeTransacoesPendentes() {
		synchronized (transacoes) {
			return pendentes().size();
		}
	}

	/**
	 * The real library asks the attached PinPad whether it is present; here the answer is 1
	 * whenever the last configuration succeeded, and no device is read.
	 */
	public int VerificaPresencaPinPad() {
		return configurado ? 1 : 0;
	}

	/**
	 * Enfileira os primeiros comandos da modalidade; false quando ela não é servida.
	 */
	private boolean inicia() {
		switch (modalidade) {
		case 0:
			emite(4, -1, "Selecione a forma de pagamento");
			pergunta(21, -1, 0, 0, MENU, "[1-4]");
			emite(14, -1, "");
			etapa = "menu";
			break;
		case 100:
		case 111:
			reimprime(ultima(null));
			break;
		case 115:
			reimprime(ultima(RECARGA));
			break;
		case 110:
			List<Transacao> pendentes = pendentes();
			for (Transacao t : pendentes) {
				emite(0, 121, t.vias[0]);
				emite(0, 122, t.vias[1]);
			}
			emite(22, -1, pendentes.size() + " comprovante(s) pendente(s)");
			fim = 0;
			break;
		case 112:
		case 116:
			Transacao u = ultima(null);
			emite(22, -1, (u == null) ? "Nenhuma transacao"
					: u.tipo + " " + reais(u.valor) + " NSU " + nsu(u) + " AUT " + u.autorizacao + " " + u.estado);
			fim = 0;
			break;
		case 113:
			emite(3, -1, "PinPad conectado");
			emite(13, -1, "");
			fim = 0;
			break;
		case 114:
			emite(22, -1, finaliza(false) + " transacao(oes) desfeita(s)");
			fim = 0;
			break;
		case 200:
		case 201:
		case 202:
			pergunta(30, 512, 13, 19, "Numero do cartao", "\\d{13,19}");
			etapa = "cartao";
			break;
		case 203:
			pergunta(30, 512, 13, 19, "Numero do cartao", "\\d{13,19}");
			pergunta(34, 130, 1, 12, "Valor da recarga", VALOR);
			etapa = "recarga";
			break;
		case 300:
			leCheque();
			etapa = "consulta";
			break;
		default:
			if ((modalidade < 1) || (modalidade > 99)) {
				return false;
			}
			leCheque();
			tipo = CHEQUE;
			etapa = "aprova";
		}
		return true;
	}

	/**
	 * Chamado com a fila vazia: segue a etapa com as respostas recebidas.
	 */
	private void avanca() {
		switch (etapa) {
		case "menu":
			String forma = respostas.get(21);
			if (forma.equals("1")) {
				leCheque();
				tipo = CHEQUE;
				etapa = "aprova";
			} else if (forma.equals("4")) {
				tipo = CANCELAMENTO;
				pergunta(30, 500, 1, 8, "Codigo do supervisor", null);
				pergunta(30, 515, 8, 8, "Data da transacao (DDMMAAAA)", null);
				pergunta(30, 516, 1, 12, "Numero do documento", null);
				pergunta(34, 146, 1, 12, "Valor da transacao", VALOR);
				etapa = "cancelamento";
			} else {
				tipo = forma.equals("2") ? DEBITO : CREDITO;
				if (CREDITO.equals(tipo)) {
					pergunta(30, 505, 1, 2, "Numero de parcelas", "[1-9]|1[0-2]");
				}
				emite(3, -1, "Insira ou passe o cartao");
				for (int i = 0; i < 10; i++) {
					pergunta(23, -1, 0, 0, "", null);
				}
				emite(13, -1, "");
				emite(2, -1, "Digite a senha no PinPad");
				emite(12, -1, "");
				pergunta(20, -1, 0, 0, "Confirma o valor de " + reais(valorTransacao) + "?", null);
				emite(1, -1, "Aguarde, transacao em andamento");
				emite(11, -1, "");
				etapa = "aprova";
			}
			break;
		case "cancelamento":
			venda = procuraVenda();
			if (venda == null) {
				fim = 11;
			} else {
				valorTransacao = venda.valor;
				pergunta(20, -1, 0, 0, "Confirma o cancelamento de " + reais(valorTransacao) + "?", null);
				etapa = "aprova";
			}
			break;
		case "recarga":
			tipo = RECARGA;
			valorTransacao = numero(respostas.get(130));
			pergunta(20, -1, 0, 0, "Confirma a recarga de " + reais(valorTransacao) + "?", null);
			etapa = "aprova";
			break;
		case "cartao":
			String cartao = respostas.get(512);
			emite(22, -1, GERENCIAMENTOS[modalidade - 200] + ": cartao final " + cartao.substring(cartao.length() - 4));
			fim = 0;
			break;
		case "consulta":
			emite(22, -1, "Cheque " + respostas.get(35).substring(2, 10) + " sem restricoes");
			fim = 0;
			break;
		default:
			aprova();
		}
	}

	/**
	 * Lê a resposta do operador ao comando; uma resposta fora do padrão repete a pergunta.
	 */
	private void responde(Comando comando, String resposta) {
		if ((comando.padrao != null) && ((resposta == null) || !resposta.matches(comando.padrao))) {
			fila.addFirst(comando);
		} else if ((comando.comando == 20) && !"0".equals(resposta)) {
			encerra(-2);
		} else {
			respostas.put((comando.campo == -1) ? comando.comando : comando.campo, resposta);
		}
	}

	private void leCheque() {
		emite(31, -1, "Leitura do cheque");
		pergunta(35, -1, 30, 30, "Leia ou digite o CMC-7 do cheque", "0:\\d{30}");
	}

	private void aprova() {
		Transacao t = new Transacao();
		t.tipo = tipo;
		t.valor = valorTransacao;
		t.data = data;
		// The NSU and authorization code are produced here and not returned by an authorizer. NSUs
		// count up from 1 within the process, and the code is (NSU × 7919 + value in cents) mod
		// 1000000. For the first sale of R$ 100,00 that gives 7919 + 10000 = 17919, shown as
		// "017919".
		t.nsu = ++ultimoNsu;
		t.autorizacao = String.format("%06d", (t.nsu * 7919L + valorTransacao.movePointRight(2).longValue()) % 1000000);
		if (venda != null) {
			t.bandeira = venda.bandeira;
			t.venda = venda;
			t.estadoVenda = venda.estado;
			venda.estado = CANCELADA;
		} else {
			t.bandeira = CREDITO.equals(tipo) ? "00001" : DEBITO.equals(tipo) ? "00002" : "00000";
		}
		String parcelas = CREDITO.equals(tipo) ? respostas.get(505) : null;
		t.vias = new String[] { comprovante(t, parcelas, "VIA CLIENTE"), comprovante(t, parcelas, "VIA ESTABELECIMENTO") };
		transacoes.add(t);

		emite(0, 132, t.bandeira);
		emite(0, 133, nsu(t));
		emite(0, 134, nsu(t));
		emite(0, 135, t.autorizacao);
		if (parcelas != null) {
			emite(0, 505, parcelas);
		}
		emite(0, 121, t.vias[0]);
		emite(0, 122, t.vias[1]);
		emite(22, -1, "Transacao aprovada");
		fim = 0;
	}

	private String comprovante(Transacao t, String parcelas, String via) {
		return t.tipo + " - " + via
				+ "\nLOJA " + Objects.toString(loja, "") + " TERMINAL " + Objects.toString(terminal, "")
				+ "\nVALOR " + reais(t.valor)
				+ ((parcelas != null) ? "\nPARCELAS " + parcelas : "")
				+ "\nDATA " + data.replaceAll(DATA, "$3/$2/$1") + " " + hora.replaceAll("(\\d\\d)(\\d\\d)(\\d\\d)", "$1:$2:$3")
				+ "\nCUPOM " + cupom + " OPERADOR " + operador
				+ "\nNSU " + nsu(t) + " AUT " + t.autorizacao;
	}

	private void reimprime(Transacao t) {
		if (t == null) {
			emite(22, -1, "Nao ha transacao para reimprimir");
			fim = 11;
		} else {
			emite(0, 121, t.vias[0]);
			emite(0, 122, t.vias[1]);
			fim = 0;
		}
	}

	private Transacao procuraVenda() {
		for (Transacao t : transacoes) {
			if (!CANCELAMENTO.equals(t.tipo) && !RECARGA.equals(t.tipo) && !CANCELADA.equals(t.estado)
					&& !DESFEITA.equals(t.estado) && t.data.replaceAll(DATA, "$3$2$1").equals(respostas.get(515))
					&& mesmoNumero(respostas.get(516), new BigDecimal(t.nsu)) && mesmoNumero(respostas.get(146), t.valor)) {
				return t;
			}
		}
		return null;
	}

	private static List<Transacao> pendentes() {
		List<Transacao> pendentes = new ArrayList<Transacao>();
		for (Transacao t : transacoes) {
			if (PENDENTE.equals(t.estado)) {
				pendentes.add(t);
			}
		}
		return pendentes;
	}

	/**
	 * A última transação, do tipo dado quando não é nulo.
	 */
	private static Transacao ultima(String tipo) {
		for (int i = transacoes.size() - 1; i >= 0; i--) {
			if ((tipo == null) || tipo.equals(transacoes.get(i).tipo)) {
				return transacoes.get(i);
			}
		}
		return null;
	}

	/**
	 * Confirma ou desfaz as pendentes, das mais novas às mais antigas; um cancelamento desfeito
	 * devolve a venda ao estado que ela tinha.
	 */
	private static int finaliza(boolean confirmar) {
		int pendentes = 0;
		for (int i = transacoes.size() - 1; i >= 0; i--) {
			Transacao t = transacoes.get(i);
			if (PENDENTE.equals(t.estado)) {
				pendentes++;
				t.estado = confirmar ? CONFIRMADA : DESFEITA;
				if (!confirmar && (t.venda != null)) {
					t.venda.estado = t.estadoVenda;
				}
			}
		}
		return pendentes;
	}

	private int encerra(int codigo) {
		fila.clear();
		atual = null;
		fim = codigo;
		return codigo;
	}

	private void emite(int comando, int campo, String texto) {
		fila.add(new Comando(comando, campo, 0, 0, texto, null, false));
	}

	private void pergunta(int comando, int campo, int minimo, int maximo, String texto, String padrao) {
		fila.add(new Comando(comando, campo, minimo, maximo, texto, padrao, true));
	}

	/**
	 * O valor chega formatado pelo locale padrão: vírgula ou ponto separam os decimais.
	 */
	private static BigDecimal numero(String texto) {
		return new BigDecimal(texto.trim().replace(',', '.'));
	}

	private static boolean mesmoNumero(String texto, BigDecimal numero) {
		try {
			return numero(texto).compareTo(numero) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String reais(BigDecimal valor) {
		return String.format(new Locale("pt", "BR"), "R$ %,.2f", valor);
	}

	private static String nsu(Transacao t) {
		return String.format("%06d", t.nsu);
	}

	private static class Comando {
		final int comando, campo, minimo, maximo;
		final String texto, padrao;
		final boolean aguarda;

		Comando(int comando, int campo, int minimo, int maximo, String texto, String padrao, boolean aguarda) {
			this.comando = comando;
			this.campo = campo;
			this.minimo = minimo;
			this.maximo = maximo;
			this.texto = texto;
			this.padrao = padrao;
			this.aguarda = aguarda;
		}
	}

	private static class Transacao {
		String tipo, data, bandeira, autorizacao, estado = PENDENTE, estadoVenda;
		BigDecimal valor;
		int nsu;
		String[] vias;
		Transacao venda;
	}
}
